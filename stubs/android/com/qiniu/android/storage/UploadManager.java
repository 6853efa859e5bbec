// Stand-in for the Qiniu upload SDK (Qiniu's storage is not reachable here): sends the file with its key and token
// to the stub server (stubs/server), which stores it and serves it at QiniuBaseUrl + key. A missing file or a
// refused token is not OK. The answer comes on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import stubserver.StubServer;

public class UploadManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        put(filePath == null ? null : new File(filePath), key, token, handler, options);
    }

    /**
     * Options are ignored here, while Qiniu's SDK applies their params, MIME type, and progress
     * and cancel handlers.
     */
    public void put(final File file, final String key, final String token, final UpCompletionHandler handler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    if (file == null || !file.isFile()) {
                        throw new java.io.FileNotFoundException(String.valueOf(file));
                    }
                    // Key and token go in the query of a raw POST to the stub server, while
                    // Qiniu's SDK sends them as multipart form fields to Qiniu's upload hosts.
                    HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.BASE + "upload?key="
                            + URLEncoder.encode(String.valueOf(key), "UTF-8") + "&token=" + URLEncoder.encode(String.valueOf(token), "UTF-8")).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(Files.readAllBytes(file.toPath()));
                    }
                    int status = connection.getResponseCode();
                    try (InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream()) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        in.transferTo(body);
                        response = new JSONObject(body.toString("UTF-8"));
                    }
                    info = new ResponseInfo(status, status == 200 ? null : response.optString("error"));
                } catch (Exception e) {
                    info = new ResponseInfo(-1, e.toString());
                }
                final ResponseInfo result = info;
                final JSONObject json = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, json);
                    }
                });
            }
        }).start();
    }
}
