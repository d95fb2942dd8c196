/*
 * Holds a File and a free-form label, and can load the whole file into memory. setFile must be
 * called before getFileName or readBytes, because both dereference file without a null check.
 */
package com.telbenex.launcher.cmbase.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileContentReader {
    private File file;
    private String label;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFileName() {
        return file.getName();
    }

    public String getLabel() {
        return label;
    }

    /**
     * Reads 1024-byte chunks until read returns -1 and returns the collected bytes. It returns
     * null if the file cannot be opened or a read fails.
     */
    public byte[] readBytes() {
        int bufferSize = 1024;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte [] readBuffer = new byte[bufferSize];

        FileInputStream fileInputStream = null;
        try {
            // A null file makes this constructor throw NullPointerException, which is not caught
            // here.
            fileInputStream = new FileInputStream(file);

            try {
                while (true) {
                    int readNumBytes = fileInputStream.read(readBuffer, 0, bufferSize);
                    if (readNumBytes == -1) {
                        break;
                    }
                    // Only the bytes actually read are copied. For example, a 2500-byte file
                    // arrives as 1024, 1024 and 452.
                    outputStream.write(readBuffer, 0, readNumBytes);
                }

                return outputStream.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, so the stream is closed before either return.
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

}
