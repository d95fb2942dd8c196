/*
 * Parses the schema text line by line into TableSchema objects keyed by table name, so the encoder
 * can find a table's id and its fields' names and types in order. Blank lines and comment lines
 * are skipped. A later line with the same name replaces the earlier table.
 */
package com.cm.base.infoc.util;

import com.cm.base.infoc.ActivityStats.TableSchema;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The report tables by name, read from the schema file: one table a line, "id name
 * field:type,field:type"; "#" starts a comment.
 */
public class SchemaMap<K, V> extends HashMap<K, V> {

    public static SchemaMap<String, TableSchema> read(InputStream in) throws IOException {
        SchemaMap<String, TableSchema> map = new SchemaMap<String, TableSchema>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Words are split on runs of whitespace, so "12 act a:int,b:string" gives id 12, name
            // "act" and two fields in that order. A line with only one word, a non-numeric id or a
            // field without ":" throws, and the whole read fails.
            String[] parts = line.split("\\s+");
            TableSchema schema = new TableSchema();
            schema.id = Short.parseShort(parts[0]);
            schema.name = parts[1];
            if (parts.length > 2) {
                for (String field : parts[2].split(",")) {
                    String[] nameType = field.split(":");
                    schema.fieldNames.add(nameType[0]);
                    schema.fieldTypes.add(nameType[1]);
                }
            }
            map.put(schema.name, schema);
        }
        return map;
    }
}
