package com.cm.base.infoc.util;

import android.content.ContentValues;

import com.cm.base.infoc.ActivityStats.TableSchema;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes a table's values in its schema's order and types: the table id, then each field as
 * byte, short, int, long or string (a short length and UTF-8 bytes). A missing value is 0 or "".
 */
public class BinarySerializer {

    /** The common part of a packet when no common table is known: table id 0 and no fields. */
    public static byte[] defaultHeader() {
        return PrimitiveEncoder.encode(Short.valueOf((short) 0));
    }

    public static byte[] serialize(TableSchema schema, ContentValues values) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PrimitiveEncoder.encode(Short.valueOf(schema.id)));
        for (int i = 0; i < schema.fieldNames.size(); i++) {
            String name = schema.fieldNames.get(i);
            Object value = values.get(name);
            String text = value == null ? "0" : value.toString();
            switch (schema.fieldTypes.get(i)) {
                case "byte":
                    out.write(PrimitiveEncoder.encode(Byte.parseByte(text)));
                    break;
                case "short":
                    out.write(PrimitiveEncoder.encode(Short.valueOf(Short.parseShort(text))));
                    break;
                case "int":
                    out.write(PrimitiveEncoder.encode(Integer.parseInt(text)));
                    break;
                case "long":
                    out.write(PrimitiveEncoder.encode(Long.parseLong(text)));
                    break;
                default:
                    writeString(out, value == null ? "" : text);
                    break;
            }
        }
        return out.toByteArray();
    }

    public static void writeString(ByteArrayOutputStream out, String value) throws IOException {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        out.write(PrimitiveEncoder.encode(Short.valueOf((short) bytes.length)));
        out.write(bytes);
    }
}
