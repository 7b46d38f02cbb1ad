/*
 * Runnable that posts one prepared JSON body to the monitoring report url and reports the outcome
 * to its UploadCallback, on whichever thread runs it. The url is read from callback.env at run
 * time, so a missing diagnosis.server property ends the task at once with onError. HTTP 200 calls
 * onComplete; any other code, including other 2xx codes, and any exception call onError.
 */
package app.upload;

import app.report.sdk.UploadCallback;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 上报一批监控记录：把 JSON 数组 POST 到上报地址，结果交给回调（HTTP 200 为成功）
 */
public class LogUploadTask implements Runnable {

    public final String body;
    public final UploadCallback callback;

    public LogUploadTask(String body, UploadCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = callback.env.getReportUrl();
        if (url == null) {
            callback.onError("no report url");
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // onComplete runs inside the try. An exception thrown by its delete is caught below
            // and reported through onError as well.
            if (code == HttpURLConnection.HTTP_OK) {
                callback.onComplete();
            } else {
                callback.onError("HTTP " + code);
            }
        } catch (Exception e) {
            // String.valueOf gives the exception's class name and message, and is never null even
            // when the message is null.
            callback.onError(String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
