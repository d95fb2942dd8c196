/*
 * Turns report values into byte packets for upload. A singleton, configured by
 * InfocSdk.initialize, holds the source id, the public-field table name, the shared common values
 * and the table schemas. loadCommonValues refreshes the public-field schema and merges the
 * callback fields. encodeRecord writes a fixed layout for a few numeric record types, and
 * encodeTable serializes values through a named schema. Both encoders pass the user bytes to
 * buildPacket, which prepends the common fields and a header. The encoders return null after
 * logging when they cannot build a packet; before initialization they throw instead while logging
 * is enabled.
 */
package com.cm.base.infoc.base;

import android.content.ContentValues;

import com.cm.base.infoc.ActivityStats.TableSchema;
import com.cm.base.infoc.InfocSdk;
import com.cm.base.infoc.util.BinarySerializer;
import com.cm.base.infoc.util.DebugLog;
import com.cm.base.infoc.util.PrimitiveEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class DataParseHandler {

    private static DataParseHandler instance;
    /**
     * Keyed by table name. While it is null, encodeTable refuses every table and loadCommonValues
     * skips the schema lookup.
     */
    com.cm.base.infoc.util.SchemaMap<String, TableSchema> tableSchemas;
    public int sourceId;
    public ContentValues commonValues;
    public boolean initialized;
    public String publicName;
    /**
     * The public-field schema, looked up by publicName in loadCommonValues. While it is null,
     * buildPacket falls back to BinarySerializer's default header.
     */
    private TableSchema schema;

    private DataParseHandler() {
    }

    public static DataParseHandler getInstance() {
        if (instance == null) {
            synchronized (DataParseHandler.class) {//双重检查锁单例
                if (instance == null) {
                    instance = new DataParseHandler();
                }
            }
        }
        return instance;
    }

    /*
     * <h6>构建最终数据包</h6>
     * <p>公参与待上报数据拼接后计算crc32校验码，再在前面写入包头：
     * 包长（数据长度+13）、包版本号1、sourceId、数据版本号2、crc32校验码</p>
     *
     * @param userData 待上报数据
     * @return ByteArray，公共字段为空时返回null
     * @throws IOException io异常
     */
    private byte[] buildPacket(byte[] userData) throws IOException {
        ByteArrayOutputStream oStm = new ByteArrayOutputStream();
        byte[] common;
        if (null == schema) {
            DebugLog.info("未解析成功.dat文件公共字段，将加载预置字段");
            common = BinarySerializer.defaultHeader();
        } else {
            if (InfocSdk.getUploadEnabled()) {
                // Writes the time in seconds since the epoch, as an int, and the current session
                // id into the shared map. These entries persist there and are overwritten for each
                // packet.
                commonValues.put("_uptime", (int) (System.currentTimeMillis() / 1000L));
                commonValues.put("_sessionid", ReportManager.getInstance().sessionId);
            }
            common = BinarySerializer.serialize(schema, commonValues);
        }
        // Also reached when serialize returns null for the schema and values.
        if (common == null) {
            DebugLog.error("公共字段为空，不能上报");
            return null;
        }
        oStm.write(common);
        oStm.write(userData);
        oStm.flush();
        int originLen = oStm.size();
        byte[] workBuffer = oStm.toByteArray();
        oStm.close();
        CRC32 crc32 = new CRC32();
        try {
            crc32.update(workBuffer);
        } catch (Exception ex) {
            DebugLog.exception(ex);
            // A failed checksum is written as 0 rather than aborting the packet.
            crc32 = null;
        }
        oStm = new ByteArrayOutputStream();
        // The length field also counts the 13 header bytes. With 40 bytes of common fields and 20
        // bytes of user data, it holds 73.
        originLen += 13;
        // Header order is: length as a short, packet version 1, sourceId, data version 2, then the
        // CRC32 of the common and user bytes taken as an int.
        oStm.write(PrimitiveEncoder.encode(Short.valueOf((short) originLen)));
        oStm.write(PrimitiveEncoder.encode((byte) 1));
        oStm.write(PrimitiveEncoder.encode(sourceId));
        oStm.write(PrimitiveEncoder.encode(Short.valueOf((short) 2)));
        oStm.write(PrimitiveEncoder.encode(crc32 != null ? (int) crc32.getValue() : 0));
        oStm.write(workBuffer);
        oStm.flush();
        byte[] packetData = oStm.toByteArray();
        oStm.close();
        return packetData;
    }

    public final byte[] encodeRecord(int type, ContentValues values) {
        // Before initialize, this throws when DebugLog logging is on; otherwise it logs and
        // returns null.
        if (!initialized) {
            if (DebugLog.logEnabled)
                throw new RuntimeException("init fail ,请确保初始化后调用上报接口 !");
            else DebugLog.logFailure("DataParseHandler ,initJsonData fail");
            return null;
        }
        try {
            ByteArrayOutputStream oStm = new ByteArrayOutputStream();
            // The type is written first, as a short. Types other than 83 to 87 get no body after
            // it.
            oStm.write(PrimitiveEncoder.encode(Short.valueOf((short) type)));
            switch (type) {
                case 83:
                    String open = values.getAsString("extra");
                    BinarySerializer.writeString(oStm, open);
                    break;
                case 84:
                    String close = values.getAsString("extra");
                    BinarySerializer.writeString(oStm, close);
                    break;
                case 85:
                    // getAsInteger returns null for a missing key, and unboxing that null throws.
                    // The catch below turns this into a null result.
                    int errcode = values.getAsInteger("err_code");
                    oStm.write(PrimitiveEncoder.encode(errcode));
                    close = values.getAsString("msg");
                    BinarySerializer.writeString(oStm, close);
                    break;
                case 86:
                    open = values.getAsString("activity_name");
                    BinarySerializer.writeString(oStm, open);
                    // resume_time and pause_time are written as longs after the activity name. A
                    // missing one throws and also yields null.
                    oStm.write(PrimitiveEncoder.encode(values.getAsLong("resume_time").longValue()));
                    oStm.write(PrimitiveEncoder.encode(values.getAsLong("pause_time").longValue()));
                    break;
                case 87:
                    errcode = values.getAsInteger("dataid");
                    oStm.write(PrimitiveEncoder.encode(errcode));
                    open = values.getAsString("expid");
                    BinarySerializer.writeString(oStm, open);
                    open = values.getAsString("event");
                    BinarySerializer.writeString(oStm, open);
                    close = values.getAsString("msg");
                    BinarySerializer.writeString(oStm, close);
                    break;
            }
            oStm.flush();
            oStm.close();
            byte[] userDate = oStm.toByteArray();
            if (userDate == null) {
                DebugLog.error(type + "序列化失败");
                return null;
            }
            return buildPacket(userDate);
        } catch (Exception ex) {
            DebugLog.exception(ex);
        }
        return null;
    }

    public final byte[] encodeTable(String tableName, ContentValues values) {
        if (!initialized) {
            if (DebugLog.logEnabled)
                throw new RuntimeException("init fail ,请确保初始化后调用上报接口 !");
            else DebugLog.logFailure("DataParseHandler ,initJsonData fail");
            return null;
        }
        try {
            // Without any loaded schemas, no table can be encoded.
            if (tableSchemas == null) {
                DebugLog.error("未检查到kfmt.dat文件，不可上报数据，" + tableName);
                return null;
            }
            // This local schema is for the user table and is separate from the public-field schema
            // field that buildPacket uses.
            TableSchema schema = tableSchemas.get(tableName);
            if (schema == null) {
                DebugLog.error("埋点表中未找到" + tableName);
                return null;
            }
            byte[] userDate = BinarySerializer.serialize(schema, values);
            if (userDate == null) {
                DebugLog.error(schema.name + "序列化失败");
                return null;
            }
            return buildPacket(userDate);
        } catch (IOException e) {
            DebugLog.exception(e);
        }
        return null;
    }

    /**
     * 加载公参部分，采用每次加载方式，避免公参更新
     */
    public final void loadCommonValues() {
        if (!initialized) {
            if (DebugLog.logEnabled) {
                throw new RuntimeException("init fail ,please check !");
            } else {
                DebugLog.logFailure("DataParseHandler ,initJsonData fail");
            }
            return;
        }
        // The schema is looked up on every call rather than cached. prepareUpload runs before the
        // callback's common values are read below, but only when schemas are loaded.
        if (tableSchemas != null) {//tableSchemas未初始化则使用默认表字段汇报
            schema = tableSchemas.get(publicName);
            if (schema == null)
                DebugLog.error("公共字段获取为空，请检查时是否放入.dat文件，或者init时传入的publicName是否正确，如果只使用分析功能，不上报数据，可以忽略该条日志");
            // 初始化时可不传公参回调
            if (InfocSdk.getUploadCallback() != null)
                InfocSdk.getUploadCallback().prepareUpload();
        }
        // Callback fields are merged over the common map, replacing entries that have the same
        // key. This requires a callback to be set whenever the upload switch is on.
        if (InfocSdk.getUploadEnabled())
            commonValues.putAll(InfocSdk.getUploadCallback().getCommonValues());
    }
}
