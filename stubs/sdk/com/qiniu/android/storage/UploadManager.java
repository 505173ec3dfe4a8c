// Stand-in for the Qiniu Android SDK's UploadManager (com.qiniu:qiniu-android-sdk): the served SDK
// asks Qiniu's query server (a fixed https address) for the upload host, and no setting reaches
// that, so this one sends the form upload (multipart "token", "key", "file" to "/") to the host of
// the configuration's zone or, made without one, to the host in the string resource
// qiniu_upload_host. The upload runs on its own thread; complete() is called on the main thread with
// the host's JSON reply ({"key","hash"}).
package com.qiniu.android.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class UploadManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Configuration config;

    public UploadManager() {
        this(null);
    }

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /**
     * Every file goes up as one form upload, whatever its size, and options is ignored. The Qiniu
     * SDK switches to chunked, resumable upload above its put threshold, which is 4 MB by default.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject reply = null;
                // A null token or handler fails only once the thread runs: a null token gives
                // status -1, and a null handler fails later on the main thread. The Qiniu SDK
                // checks both before connecting; it throws for a missing handler and reports an
                // invalid token through complete.
                try {
                    byte[] bytes = read(new File(filePath));
                    HttpURLConnection c = (HttpURLConnection) new URL(host() + "/").openConnection();
                    String boundary = UUID.randomUUID().toString();
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream out = c.getOutputStream();
                    part(out, boundary, "token", null, token.getBytes(StandardCharsets.UTF_8));
                    if (key != null) {
                        part(out, boundary, "key", null, key.getBytes(StandardCharsets.UTF_8));
                    }
                    part(out, boundary, "file", new File(filePath).getName(), bytes);
                    out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                    out.close();
                    int code = c.getResponseCode();
                    InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                    String body = in == null ? "" : new String(read(in), StandardCharsets.UTF_8);
                    info = new ResponseInfo(code, code == 200 ? null : body);
                    if (code == 200) {
                        reply = new JSONObject(body);
                    }
                } catch (Exception e) {
                    info = new ResponseInfo(-1, String.valueOf(e));
                }
                final ResponseInfo result = info;
                final JSONObject response = reply;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, response);
                    }
                });
            }
        }).start();
    }

    private String host() throws Exception {
        if (config != null && config.zone != null) {
            return (config.useHttps ? "https://" : "http://") + config.zone.upHost();
        }
        Context context = (Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        int id = context.getResources().getIdentifier("qiniu_upload_host", "string", context.getPackageName());
        return context.getString(id);
    }

    private static void part(OutputStream out, String boundary, String name, String filename, byte[] content)
            throws IOException {
        StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (filename != null) {
            head.append("; filename=\"").append(filename).append("\"\r\nContent-Type: application/octet-stream");
        }
        head.append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(content);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return read(in);
        } finally {
            in.close();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
