/*
 * Downloads HTTP content to local files and fetches small text responses. The two download methods
 * open an HttpURLConnection and pass its stream to a save method. Each save method recreates the
 * target with createFreshFile, copies in 4 KB chunks and deletes the file on failure. The
 * downloads return 0 on success and -1 otherwise, printing any exception instead of throwing it.
 * The progress path reports cumulative bytes to a DownloadListener2 and polls it for cancellation
 * after each chunk, and httpGetString performs an Apache HttpClient GET and returns the body as
 * UTF-8 text.
 */
package com.telbenex.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FileDownloader {
    /**
     * Returns 0 only when saveStreamToFile produced a file; a null file, a bad URL or an I/O error
     * all fall through to -1.
     */
    public static int downloadFile(String fileUrl, String filePath) {
        InputStream inputStream = null;
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection input = (HttpURLConnection) url
                    .openConnection();
            inputStream = input.getInputStream();
            File file = saveStreamToFile(filePath, inputStream);
            if (file != null) {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * onProgress receives bytes so far and the expected total, onFinish fires only after a
     * complete write, and isCancelled is polled after every chunk.
     */
    public interface DownloadListener2 {
        public void onProgress(int position ,int count);
        public void onFinish();
        public boolean isCancelled();
    }

    public static int downloadFileWithProgress(String fileUrl, String filePath, DownloadListener2 downLoadListener2) {
        InputStream inputStream = null;
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
            // Identity encoding keeps the body uncompressed, so getContentLength matches the bytes
            // actually read and progress can reach the total.
            httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
            httpURLConnection.connect();
            inputStream = httpURLConnection.getInputStream();
            // getContentLength is -1 when the server sends no length, and the listener then gets
            // -1 as the count.
            File file = saveStreamWithProgress(filePath, inputStream,downLoadListener2,httpURLConnection.getContentLength());
            if (file != null) {
                if( downLoadListener2 !=null){
                    downLoadListener2.onFinish();
                }
                return 0;
            }else{
                // A cancelled download also returns here, because the save method returns null, so
                // onFinish is not called for it.
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }


    /**
     * Returns the written file, or null after deleting any partial output if creating, copying,
     * flushing or closing failed; the input stream is left for the caller to close.
     */
    public static File saveStreamToFile(String filePath, InputStream inputStream) {
        boolean isSuccess = false;
        OutputStream out = null;
        File file = null;
        byte[] buf = new byte[1024 * 4];
        try {
            file = createFreshFile(filePath);
            out = new FileOutputStream(file);

            int readLength = 0;
            while ((readLength = inputStream.read(buf)) > 0) {
                out.write(buf, 0, readLength);
            }
            out.flush();

            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // a file that could not be closed is not counted as written
                    isSuccess = false;
                    e.printStackTrace();
                }
            }
        }
        if (!isSuccess) {
            if (file != null && file.exists()) {
                file.delete();
            }
            file = null;
        }
        return file;
    }



    /**
     * Follows the same write and clean-up rules as saveStreamToFile; totalCount is only passed on
     * to onProgress. For example, a 10000-byte body read in 4096-byte chunks reports 4096, 8192
     * and then 10000.
     */
    public static File saveStreamWithProgress(String filePath, InputStream inputStream,DownloadListener2 downloadListener2,int totalCount) {
        boolean isSuccess = false;
        OutputStream out = null;
        File file = null;
        byte[] buf = new byte[1024 * 4];
        try {
            file = createFreshFile(filePath);
            out = new FileOutputStream(file);

            int readLength = 0;
            int progress = 0;
            // The loop runs until read returns -1; a zero-length read writes nothing and skips the
            // progress call.
            while ((readLength = inputStream.read(buf)) > -1) {
                out.write(buf, 0, readLength);


                if( downloadListener2 != null && readLength>0){
                    progress = progress + readLength;
                    downloadListener2.onProgress(progress, totalCount);
                }
                // a cancelled download keeps the partial file
                if (downloadListener2 != null && downloadListener2.isCancelled()) {
                    return null;
                }
            }
            out.flush();

            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // a file that could not be closed is not counted as written
                    isSuccess = false;
                    e.printStackTrace();
                }
            }
        }
        if (!isSuccess) {
            if (file != null && file.exists()) {
                file.delete();
            }
            file = null;
        }
        return file;
    }

    /**
     * Any failure, including a response without an entity, yields null; once the client exists,
     * its connection manager is shut down on every path.
     */
    public static String httpGetString(String url) {
        String responseString = null;
        HttpClient httpClient = null;
        try {
            HttpGet request = new HttpGet(url);
            httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            responseString = EntityUtils.toString(entity, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return responseString;
    }

    /**
     * Deletes any existing file so old content never mixes with the new bytes; createNewFile
     * throws IOException if the parent directory is missing.
     */
    public static File createFreshFile(String filePath) throws IOException {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

}
