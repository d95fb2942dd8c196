/*
 * Decrypts an input stream into a file with AES/CBC/PKCS5Padding, taking the key and IV as hex
 * strings. decryptStream hands the decrypt mode to processStream. processStream builds the cipher
 * through createCipher and hexToBytes, copies the stream through a CipherInputStream into the
 * output file, and closes the input on every path.
 */
package com.telbenex.launcher.theme.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ThemeCrypto {

    public static final String KEY_HEX = "YOUR_AES_KEY_HEX";
    public static final String IV_HEX = "YOUR_AES_IV_HEX";

    /**
     * Any exception is printed and the cipher built so far is returned, which is null if
     * getInstance itself failed.
     */
    private static Cipher createCipher(int mode, String keyHex, String ivHex) {
        Cipher cipher = null;
        try {
            byte[] key = hexToBytes(keyHex);
            byte[] iv = hexToBytes(ivHex);
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            // Only the first block-size bytes of the IV are used, 16 for AES, so a 32-character
            // hex IV fills it exactly; a shorter one throws.
            IvParameterSpec ivSpec = new IvParameterSpec(iv, 0, cipher.getBlockSize());
            cipher.init(mode, skeySpec, ivSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }

    private static boolean processStream(int mode, InputStream in,
            String outSificeFilePath, String keyHex, String ivHex) {
        boolean ret = false;
        // The mode goes straight to Cipher.init, which works because 1 and 2 are Cipher's own
        // ENCRYPT_MODE and DECRYPT_MODE values; any other mode only closes the input and returns
        // false.
        if (mode == ENCRYPT_MODE || mode == DECRYPT_MODE) {
            Cipher cipher = createCipher(mode, keyHex, ivHex);
            FileOutputStream fos = null;
            try {
                File f = new File(outSificeFilePath);
                // Missing parent directories are created; a path with no parent makes
                // getParentFile null, and the exception that follows is caught and yields false.
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(f);
                InputStream is = new CipherInputStream(in, cipher);
                byte[] buffer = new byte[2048];
                int nbread = 0;
                while ((nbread = is.read(buffer)) >= 0) {
                    fos.write(buffer, 0, nbread);
                }
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    private static final int ENCRYPT_MODE = 1;
    private static final int DECRYPT_MODE = 2;

    public static boolean decryptStream(InputStream in,
            String outSificeFilePath, String keyHex, String ivHex) {
        return processStream(DECRYPT_MODE, in, outSificeFilePath, keyHex, ivHex);
    }

    private static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each pair of hex digits forms one byte, high nibble first: "0aff" gives 0x0A then
            // 0xFF.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
}
