/*
 * Reads a whole INI file into memory when it is built, mapping each section name to a map of its
 * keys and values. Lookups then fall back to defaults the caller supplies. Section names, keys and
 * values are trimmed. A repeated section header starts a new, empty map that replaces the earlier
 * one.
 */
package com.cm.kinfoc;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * An INI file: "[section]" lines, then "key=value" lines; ";" and "#" start comments.
 */
public class IniFile {
    private final HashMap<String, HashMap<String, String>> sections = new HashMap<String, HashMap<String, String>>();

    public IniFile(String path) throws IOException {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            HashMap<String, String> section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = new HashMap<String, String>();
                    // The brackets are stripped and the name is trimmed, so "[ main ]" becomes
                    // section "main".
                    sections.put(line.substring(1, line.length() - 1).trim(), section);
                } else if (section != null && line.indexOf('=') > 0) {
                    int eq = line.indexOf('=');
                    section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
    }

    public String getString(String section, String key, String defValue) {
        HashMap<String, String> values = sections.get(section);
        String value = values == null ? null : values.get(key);
        return value == null ? defValue : value;
    }

    /** The default stands for a missing or non-numeric value. */
    public int getInt(String section, String key, int defValue) {
        try {
            return Integer.parseInt(getString(section, key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
