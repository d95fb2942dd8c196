/*
 * Loads theme files from the file system: bitmap decoding with density handling and an
 * out-of-memory fallback, lookup of density-specific copies, and plain text or stream reading.
 * decodeBitmapForDensity first asks densityVariantPath for a density subfolder copy, then hands
 * decoding to decodeBitmapWithRetry, as decodeBitmapUnscaled does too. Missing files and decode
 * failures yield null, or the text read so far, instead of a thrown exception.
 */
package com.welrovan.theme.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceUtils
{

    public ResourceUtils()
    {
    }

    public static Bitmap decodeBitmapForDensity(Context context, String fileName, int originDensity)
    {
        android.graphics.BitmapFactory.Options opt;
        int targetDensity;
        opt = new android.graphics.BitmapFactory.Options();
        targetDensity = context.getResources().getDisplayMetrics().densityDpi;
        String density = densityVariantPath(fileName, targetDensity);
        // A variant was found, so its pixels already suit the screen and scaling is switched off
        // by making source and target density equal. Example: originDensity 320 on a 480 dpi
        // screen scales by 1.5 without an xxhdpi copy, and by 1 with one.
        if (!density.equals(fileName))
        {
            fileName = density;
            originDensity = targetDensity;
        }
        opt.inDensity = originDensity;
        opt.inTargetDensity = targetDensity;
        return decodeBitmapWithRetry(fileName, opt);
    }

    public static Bitmap decodeBitmapUnscaled(String fileName)
    {
        android.graphics.BitmapFactory.Options opt = new android.graphics.BitmapFactory.Options();
        // inScaled false keeps the file's pixel size, and inMutable lets callers draw into the
        // result.
        opt.inScaled = false;
        opt.inMutable = true;
        return decodeBitmapWithRetry(fileName, opt);
    }

    // On out-of-memory, retries with a doubled sample size until it exceeds 4.
    public static Bitmap decodeBitmapWithRetry(String fileName, android.graphics.BitmapFactory.Options opt)
    {
        // Callers may pass null and get default options with no subsampling.
        if (opt == null)
        {
            opt = new android.graphics.BitmapFactory.Options();
            opt.inSampleSize = 1;
        }
        Bitmap bitmap = null;
        while (bitmap == null)
            try
            {
                bitmap = BitmapFactory.decodeFile(fileName, opt);
                // A null decode means the file could not be read or decoded; it is returned at
                // once and not retried.
                if (bitmap == null)
                    return null;
            }
            catch (OutOfMemoryError e)
            {
                // Mutates the caller's options. Starting from 0 or 1, the sample sizes tried are
                // 1, 2 and 4, and the next failure (giving 8) returns null, so there are at most
                // three decodes.
                opt.inSampleSize = Math.max(opt.inSampleSize, 1) * 2;
                if (opt.inSampleSize > 4)
                    return null;
            }
        return bitmap;
    }

    public static String resolveDensityPath(Context context, String path, String gripName)
    {
        String pose;
        // Only screens at or below 240 dpi look for an hdpi copy, and a null context skips the
        // lookup. The existence check joins path and pose by plain concatenation, so path needs
        // its own trailing separator. Example: gripName img/a.png at 160 dpi becomes
        // img/hdpi/a.png if path plus that name exists; the result is returned without path.
        if (context != null && context.getResources().getDisplayMetrics().densityDpi <= 240)
        {
            String gripBaseName = gripName.substring(gripName.lastIndexOf("/") + 1);
            pose = gripName.replace(gripBaseName, (new StringBuilder()).append("hdpi/").append(gripBaseName).toString());
        } else
        {
            pose = gripName;
        }
        if (!(new File((new StringBuilder()).append(path).append(pose).toString())).exists())
            pose = gripName;
        return pose;
    }

    public static String readTextFile(String fileName)
    {
        // Each line is appended with a newline, including the last one; on any failure the text
        // read so far, possibly empty, is returned.
        String ret = "";
        FileInputStream inputStream = null;
        BufferedReader reader = null;
        try
        {
            inputStream = new FileInputStream(fileName);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String strLine;
            while ((strLine = reader.readLine()) != null)
            {
                ret = ret + strLine;
                ret = ret + "\n";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (inputStream != null)
                try
                {
                    inputStream.close();
                }
                catch (IOException E) { }
            if (reader != null)
                try
                {
                    reader.close();
                }
                catch (IOException e) { }
        }
        return ret;
    }

    /**
     * Returns null when the file is missing; otherwise the caller owns the open stream and must
     * close it.
     */
    public static InputStream openInputStream(String path)
    {
        InputStream is;
        try
        {
            is = new FileInputStream(path);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        return is;
    }

    // Uses the hdpi/ or xxhdpi/ variant of the file for the given density when it exists.
    public static String densityVariantPath(String fileName, int density)
    {
        String variantFileName = fileName;
        // Between 241 and 479 dpi no variant is tried and the name comes back unchanged. Example:
        // a/b.png at 480 dpi becomes a/xxhdpi/b.png when that file exists, and a bare b.png at 160
        // dpi becomes hdpi/b.png.
        if (density <= 240)
        {
            String fileBaseName = fileName.substring(fileName.lastIndexOf("/") + 1);
            variantFileName = fileName.replace(fileBaseName, (new StringBuilder()).append("hdpi/").append(fileBaseName).toString());
        } else
        if (density >= 480)
        {
            String fileBaseName = fileName.substring(fileName.lastIndexOf("/") + 1);
            variantFileName = fileName.replace(fileBaseName, (new StringBuilder()).append("xxhdpi/").append(fileBaseName).toString());
        }
        if (!(new File(variantFileName)).exists())
            variantFileName = fileName;
        return variantFileName;
    }
}
