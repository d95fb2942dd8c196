/*
 * Reads and writes whole files in app-private storage, in external storage or in an explicit
 * directory. Each write opens the file in append mode and tries a non-blocking exclusive FileLock,
 * and only once the lock is held does it truncate and write. A file locked by another program is
 * therefore left unchanged, and the method returns false. Reads copy the stream in chunks of at
 * most BUFFER_SIZE bytes into a byte array; the instance methods need the Context given to the
 * constructor, while the static ones do not.
 */
package com.cm.kinfoc;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

public class FileUtil {

    private Context context = null;

    public static final int BUFFER_SIZE = 1024;

    public FileUtil(Context context) {
        this.context = context;
    }

    public static boolean writeExternal(String filePath, byte[] data) throws IOException {
        boolean isOK = false;
        // filePath is resolved relative to the external storage root.
        File f = new File(Environment.getExternalStorageDirectory(), filePath);
        FileOutputStream fos = new FileOutputStream(f, true);
        // tryLock returns null when another program holds an overlapping lock, and the method then
        // skips writing and reports false.
        FileLock fileLock = fos.getChannel().tryLock();
        if (fileLock != null) {
            // Opened for appending, so the file is only emptied once this writer holds the lock.
            fos.getChannel().truncate(0);
            fos.write(data);
            fileLock.release();
            isOK = true;
        }
        fos.close();
        return isOK;
    }

    public boolean writeInternal(String filePath, byte[] data) throws IOException {
        boolean isOK = false;
        // MODE_APPEND keeps openFileOutput from emptying the file before the lock is taken, for
        // the same reason as in writeExternal.
        FileOutputStream fos = this.context.openFileOutput(filePath,
                Context.MODE_PRIVATE | Context.MODE_APPEND);
        FileLock fileLock = fos.getChannel().tryLock();
        if (fileLock != null) {
            fos.getChannel().truncate(0);
            fos.write(data);
            fileLock.release();
            isOK = true;
        }
        fos.close();
        return isOK;
    }

    public String readInternalString(String filePath) throws IOException {
        // Bytes are decoded with the platform default charset.
        return new String(readInternalBytes(filePath));
    }

    public static String readExternalString(String filePath) throws IOException {
        return new String(readExternalBytes(filePath));
    }
    

    public byte[] readInternalBytes(String internalFile) throws IOException {
        FileInputStream fis = this.context.openFileInput(internalFile);
        // The buffer is capped at 1024 bytes, e.g. 3000 available bytes are copied as 1024, 1024
        // and 952. An empty file gives an empty array.
        byte[] buffer = new byte[Math.min(fis.available(), BUFFER_SIZE)];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len;
        // An empty buffer reads 0 bytes, which ends the loop.
        while ((len = fis.read(buffer)) > 0) {
            baos.write(buffer, 0, len);
        }
        fis.close();
        return baos.toByteArray();
    }

    public static byte[] readExternalBytes(String internalFile) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), internalFile);
        FileInputStream fis = new FileInputStream(f);
        byte[] buffer = new byte[Math.min(fis.available(), BUFFER_SIZE)];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len;
        // An empty buffer reads 0 bytes, which ends the loop.
        while ((len = fis.read(buffer)) > 0) {
            baos.write(buffer, 0, len);
        }
        fis.close();
        return baos.toByteArray();
    }
    
    
    public boolean writeFile(final String path, final String fileName, byte[] data) throws IOException {
        boolean isOK = false;
        // path and fileName are joined with the platform separator, followed by the same lock,
        // truncate and write steps as writeExternal.
        File f = new File(path + File.separator + fileName);
        FileOutputStream fos = new FileOutputStream(f, true);
        FileLock fileLock = fos.getChannel().tryLock();
        if (fileLock != null) {
            fos.getChannel().truncate(0);
            fos.write(data);
            fileLock.release();
            isOK = true;
        }
        fos.close();
        return isOK;
    }
    
    public static byte[] readBytes(File src) throws IOException {
        FileInputStream fis = new FileInputStream(src);
        int available = fis.available();
        int bufSize = available > BUFFER_SIZE ? BUFFER_SIZE : available;
        // Unlike the other readers, this one returns null rather than an empty array when the file
        // reports no available bytes.
        if (bufSize <= 0) {
            fis.close();
            return null;
        }
        byte[] buffer = new byte[bufSize];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len;
        // The copy reads until end of stream (-1), so a read that returns 0 bytes does not stop
        // it.
        while ((len = fis.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        fis.close();
        return baos.toByteArray();
    }
    
    
}
