/*
 * Holds one typed script value. mType is a numeric type code, and the value sits in the field for
 * that type. Most constructors also fill the matching mOrigin* field. The typed constructors set
 * fields directly, while the (String, String) constructor parses a type name and text through
 * typeHandle. TypetoString maps a code back to its name.
 */
package theme_engine.script.CommandParser;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * command 所使用的参数
 */
public class ParameterObject implements Cloneable {
    public static final String FLOAT = "float";
    public static final int FLOAT_TYPE = 0;

    public static final String LONG = "long";
    public static final int LONG_TYPE = 8;

    public static final String STRING = "string";
    public static final int STRING_TYPE = 4;
    public static final String OBJECT = "object";
    public static final int OBJECT_TYPE = 3;

    public static final String BOOLEAN = "boolean";
    public static final int BOOLEAN_TYPE = 1;

    public static final String INT = "int";
    public static final int INT_TYPE = 2;

    public static final String FLOAT_ARRAY = "float[]";
    public static final int FLOAT_ARRAY_TYPE = 5;

    public static final String INT_ARRAY = "int[]";
    public static final int INT_ARRAY_TYPE = 6;

    public static final String REF = "ref";
    public static final int REF_TYPE = 7;

    //属性
    public int mType; // 类型编号
    public float mFValue; // 浮点数值
    public boolean mBValue; // 布尔数值
    public String mSValue; // 字符串数值
    public int[] mIAValue; // int[] 值
    public float[] mFAValue; // float[] 值
    public Object mOValue; // 其他对象
    public long mLValue; // long 变量

    //备份属性
    public int[] mOriginIAValue; // 备份 int[] 值
    public float[] mOriginFAValue; // 备份 float[] 值
    public float mOriginFValue; // 备份 浮点数值
    public boolean mOriginBValue; // 备份 布尔数值
    public String mOriginSValue; // 备份 字符串数值
    public Object mOriginOValue; // 备份 其他对象
    public long mOriginLValue; // 备份 long 变量


    public ParameterObject(float v) {
        mType = FLOAT_TYPE;
        mOriginFValue = mFValue = v;
    }

    /**
     * Int values live as floats in mFValue, which holds every integer exactly only up to 16777216.
     */
    public ParameterObject(int v) {
        mType = INT_TYPE;
        mOriginFValue = mFValue = (float) v;
    }

    public ParameterObject(long v) {
        mType = LONG_TYPE;
        mOriginLValue = mLValue = v;
    }
    public ParameterObject(int[] v) {
        mType = INT_ARRAY_TYPE;
        mIAValue = v;
    }

    public ParameterObject(boolean v) {
        mType = BOOLEAN_TYPE;
        mOriginBValue = mBValue = v;
    }

    /**
     * Both fields refer to the same array object, so writes through mFAValue also show in
     * mOriginFAValue.
     */
    public ParameterObject(float[] v) {
        mType = FLOAT_ARRAY_TYPE;
        mOriginFAValue = mFAValue = v;
    }

    public ParameterObject(String v) {
        mType = STRING_TYPE;
        mOriginSValue = mSValue = v;
    }

    /**
     * Stores any object under a caller-chosen type code; nothing checks that the code matches the
     * object.
     */
    public ParameterObject(int type, Object o) {
        mType = type;
        mOriginOValue = mOValue = o;
    }

    /**
     * A type name that typeHandle does not recognise leaves every field at its default, so mType
     * is 0, the FLOAT_TYPE code.
     */
    public ParameterObject(String type, String value) {
        typeHandle(type, value);
    }

    /**
     * Covers the nine type constants above; any other code throws RuntimeException.
     */
    public static String TypetoString(int type) {
        switch (type) {
            case FLOAT_TYPE:
                return FLOAT;
            case INT_TYPE:
                return INT;
            case STRING_TYPE:
                return STRING;
            case OBJECT_TYPE:
                return OBJECT;
            case BOOLEAN_TYPE:
                return BOOLEAN;
            case FLOAT_ARRAY_TYPE:
                return FLOAT_ARRAY;
            case INT_ARRAY_TYPE:
                return INT_ARRAY;
            case REF_TYPE:
                return REF;
            case LONG_TYPE:
                return LONG;
            default:
                throw new RuntimeException("TypetoString fail!");
        }
    }

    /**
     * 初始化变量信息
     */
    private void typeHandle(String type, String value) {
        // Names are compared exactly and case-sensitively, so "Float" matches no branch.
        if (type.equals(FLOAT)) {
            mType = FLOAT_TYPE;
            mFValue = Float.parseFloat(value);
            mOriginFValue = mFValue;
        }else if (type.equals(LONG)) {
            mType = LONG_TYPE;
            mLValue = Long.parseLong(value);
            mOriginLValue = mLValue;
        } else if (type.equals(BOOLEAN)) {
            mType = BOOLEAN_TYPE;
            mBValue = Boolean.parseBoolean(value);
            mOriginBValue = mBValue;
        } else if (type.equals(INT)) {
            mType = INT_TYPE;
            // Int text goes through parseFloat, so "3.7" is accepted and kept as 3.7.
            mFValue = (float) Float.parseFloat(value);
            mOriginFValue = mFValue;
        } else if (type.equals(STRING)) {
            mType = STRING_TYPE;
            mSValue = value;
            mOriginSValue = mSValue;
        } else if (type.equals(REF)) {
            mType = REF_TYPE;
            mSValue = value;
            mOriginSValue = mSValue;
        } else if(type.contains("[")){
            // An optional size between the brackets is cut out and parsed. "float[3]" gives
            // arr_size "3", type1 "float[]" and length 3, while "int[]" gives an empty size and
            // length 0.
            int arr_left_bracket = type.indexOf("[");
            int arr_right_bracket = type.indexOf("]");
            String arr_size = "";

            if(arr_left_bracket+1 != arr_right_bracket){
                arr_size = type.substring(arr_left_bracket + 1, arr_right_bracket);
            }
            String type1 = type.replace(arr_size, "");
            int arr_length = 0;
            if(arr_size != null && !arr_size.equals("")){
                arr_length = Integer.parseInt(arr_size);
            }

            if (type1.equals(FLOAT_ARRAY)) {
                mType = FLOAT_ARRAY_TYPE;
                // A value with no comma, or no value, gives a zero-filled array of the declared
                // length, which is 0 if no size was given.
                if (TextUtils.isEmpty(value) || value.indexOf(",") == -1) {
                    mFAValue = new float[arr_length];
                    mOriginFAValue = new float[arr_length];
                } else {
                    String[] array = value.split(",");
                    // Without a declared size, the length follows the value count. With one, extra
                    // values are dropped and missing ones stay 0: "float[4]" with "1,2" gives {1,
                    // 2, 0, 0}.
                    if (arr_length <= 0)
                        arr_length = array.length;
                    mFAValue = new float[arr_length];
                    mOriginFAValue = new float[arr_length];
                    for (int i = 0; i < array.length && i < arr_length; i++) {
                        mFAValue[i] = Float.parseFloat(array[i]);
                        mOriginFAValue[i] = mFAValue[i];
                    }
                }
            } else if (type1.equals(INT_ARRAY)) {
                mType = INT_ARRAY_TYPE;
                if (TextUtils.isEmpty(value) || value.indexOf(",") == -1) {
                    mIAValue = new int[arr_length];
                    mOriginIAValue = new int[arr_length];
                } else {
                    String[] array = value.split(",");
                    if (arr_length <= 0) {
                        arr_length = array.length;
                    }
                    mIAValue = new int[arr_length];
                    mOriginIAValue = new int[arr_length];
                    for (int i = 0; i < array.length && i < arr_length; i++) {
                        // Entries starting with 0x become colors: the prefix turns into # for
                        // Color.parseColor, so "0xFF0000" gives the packed ARGB int of opaque red.
                        if(array[i].startsWith("0x")){
                            String v = array[i].replace("0x", "#");
                            mIAValue[i] = Color.parseColor(v);
                            mOriginIAValue[i] = mIAValue[i];
                        }else{
                            mIAValue[i] = Integer.parseInt(array[i]);
                            mOriginIAValue[i] = mIAValue[i];
                        }
                    }
                }
            }
        }
    }

    /**
     * Object.clone makes a shallow copy, so array and object fields are shared with the original.
     * It returns null if cloning throws.
     */
    @Override
    public Object clone() {
        Object val = null;
        try {
            val = super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }
}
