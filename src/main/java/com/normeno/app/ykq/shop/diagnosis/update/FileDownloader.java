/*
 * Saves an HTTP response body as a file in the root of external storage and reports progress to a
 * DownloadListener. If a file of the same name already exists with exactly the response's content
 * length, it reports completion at once and returns that file without reading the body. Otherwise
 * it streams the body in 2 KB chunks, reports each whole-percent step, and returns the file, or
 * null on an I/O error.
 */
package com.normeno.app.ykq.shop.diagnosis.update;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * @自述: 文件下载器
 */
public class FileDownloader {

    public File downloadFile(ResponseBody body, String fileName, DownloadListener mDownloadListener) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        File file = null;
        long fileSizeDownloaded = 0;
        int progress;
        int lastProgress = 0;
        boolean isDone;
        String absPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Negative when the server sends no length; the final branch handles that case.
        long total = body.contentLength();

        try {
            is = body.byteStream();

            file = new File(absPath, fileName);
            // An existing file of a different length is deleted and recreated, so no partial
            // earlier download is appended to.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                // 文件已存在且大小一致则直接返回，否则删除掉，重新下载
                if (file.length() == total) {
                    mDownloadListener.onProgress(total, total, 100, true, file.toString());
                    return file;
                } else {
                    file.delete();
                    file = new File(absPath, fileName);
                    file.createNewFile();
                }
            }

            fos = new FileOutputStream(file);
            // The listener gets a call only when the integer percent rises, not once per chunk.
            // For a total of 10000, the first 2048 bytes give (int) 20.48 = 20, and 4096 gives 40.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                fileSizeDownloaded += len;
                // With a total of -1 this value is negative, so it never exceeds lastProgress (0)
                // and the loop reports nothing.
                progress = (int) (fileSizeDownloaded * 1.0f / total * 100);
                if (progress > lastProgress) {
                    isDone = fileSizeDownloaded == total;
                    mDownloadListener.onProgress(fileSizeDownloaded, total, progress, isDone,file.toString());
                    lastProgress = progress;
                }
            }
            fos.flush();
            // Without a content length (total -1) no progress is known; the end of the stream is done.
            if (total < 0) {
                mDownloadListener.onProgress(fileSizeDownloaded, fileSizeDownloaded, 100, true, file.toString());
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // This runs on the early return and on errors too, so the body is closed even when it
            // was never read.
            try {
                body.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
