/*
 * Writes and reads ConnectionResult in SafeParcel form. ˉᵢ(value, dest, flags) stores the version,
 * status, PendingIntent and message as fields 1 to 4 inside an object header. ˉᵢ(Parcel) walks the
 * fields up to the header's end in any order, so both sides must keep the same field ids.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class u2c9u1d4e implements Parcelable.Creator
{
    static void ˉᵢ(ConnectionResult value, Parcel dest, int flags)
    {
        // The header holds a size that finishObjectHeader fills in from begin, which lets a reader
        // find where the object ends.
        int begin = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, value.ʼᴵ);
        SafeParcelWriter.writeInt(dest, 2, value.ˊـ());
        SafeParcelWriter.writeParcelable(dest, 3, value.ﾞˏ(), flags, false);
        SafeParcelWriter.writeString(dest, 4, value.ʿ(), false);
        SafeParcelWriter.finishObjectHeader(dest, begin);
    }

    @Override
    public Object createFromParcel(Parcel source)
    {
        return ˉᵢ(source);
    }

    public ConnectionResult ˉᵢ(Parcel source)
    {
        int cur = SafeParcelReader.validateObjectHeader(source);
        // Fields absent from the parcel keep these defaults: zero codes, and a null intent and
        // message.
        int versionCode = 0;
        int statusCode = 0;
        PendingIntent pendingIntent = null;
        String errorMessage = null;
        while (source.dataPosition() < cur)
        {
            int header = SafeParcelReader.readHeader(source);
            switch (SafeParcelReader.getFieldId(header))
            {
                case 1:
                {
                    versionCode = SafeParcelReader.readInt(source, header);
                    break;
                }
                case 2:
                {
                    statusCode = SafeParcelReader.readInt(source, header);
                    break;
                }
                case 3:
                {
                    pendingIntent = SafeParcelReader.createParcelable(source, header, PendingIntent.CREATOR);
                    break;
                }
                case 4:
                {
                    errorMessage = SafeParcelReader.createString(source, header);
                    break;
                }
                default:
                {
                    // Unknown ids are skipped by their encoded size, so parcels that carry extra
                    // fields still load.
                    SafeParcelReader.skipUnknownField(source, header);
                    break;
                }
            }
        }
        // Ending past the header's end means a field claimed more bytes than the object holds, so
        // parsing fails.
        if (source.dataPosition() != cur)
        {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + cur, source);
        }
        return new ConnectionResult(versionCode, statusCode, pendingIntent, errorMessage);
    }

    @Override
    public Object[] newArray(int size)
    {
        return ˉᵢ(size);
    }

    public ConnectionResult[] ˉᵢ(int size)
    {
        return new ConnectionResult[size];
    }
}
