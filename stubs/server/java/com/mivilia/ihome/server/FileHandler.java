package com.mivilia.ihome.server;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The file host: {@code GET /files/<name>} serves what was seeded or uploaded (MainApp.getImagePath gives
 * {@code <base>/files/<name>}). Uploads: {@code PUT /files/<name>} with the bytes, {@code POST /files/upload}
 * (multipart "file" [+ "key"], or raw bytes with {@code ?name=}), and {@code POST /} in the shape of the
 * Qiniu form upload (multipart "token", "key", "file"; reply {"key","hash"}) for the upload SDK.
 */
final class FileHandler extends Handler {

    @Override
    protected void routes() {
        get("/files/*", r -> {
            String name = r.path().substring("/files/".length());
            byte[] bytes = store.file(name);
            return bytes == null ? Reply.notFound(r.path()) : new Reply(200, store.fileType(name), bytes);
        });
        put("/files/*", r -> stored(r.path().substring("/files/".length()), r.bytes(), r.contentType()));
        post("/files/upload", r -> {
            Map<String, Request.Part> parts = r.parts();
            Request.Part file = parts.get("file");
            if (file != null) {
                Request.Part key = parts.get("key");
                String name = key != null ? key.text() : file.filename;
                return stored(name, file.content, guessType(name));
            }
            return stored(r.q("name"), r.bytes(), r.contentType());
        });
        post("/", r -> {
            Map<String, Request.Part> parts = r.parts();
            Request.Part file = parts.get("file");
            if (file == null || parts.get("token") == null) {
                return Reply.badRequest("file and token required");
            }
            if (!other(VendorHandler.class).validUploadToken(parts.get("token").text())) {
                return new Reply(401, "application/json", "{\"error\":\"invalid token\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            Request.Part key = parts.get("key");
            return stored(key != null ? key.text() : null, file.content, guessType(file.filename));
        });
    }

    private Object stored(String name, byte[] bytes, String contentType) {
        if (name == null || name.trim().isEmpty()) {
            name = UUID.randomUUID().toString();
        }
        if (name.contains("..") || name.startsWith("/")) {
            return Reply.badRequest("bad file name " + name);
        }
        boolean media = contentType != null && (contentType.startsWith("image/") || contentType.startsWith("audio/"));
        store.putFile(name, bytes, media ? contentType : guessType(name));
        StubServer.log("stored file " + name + " (" + bytes.length + " bytes)");
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("key", name);
        reply.put("hash", hash(bytes));
        return reply;
    }

    private static String guessType(String name) {
        String n = name == null ? "" : name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".wav")) {
            return "audio/wav";
        }
        if (n.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    /**
     * The hash differs from Qiniu's form upload reply. Qiniu returns its own etag, which for a
     * file of up to 4 MB is the URL-safe base64 of a 0x16 byte followed by the SHA-1 of the
     * content. This stub returns the URL-safe, unpadded base64 of the bare SHA-1 digest, so its
     * hash is 27 characters long rather than 28. It also has no prefix byte, and every upload
     * route here uses it, not only `POST /`.
     */
    private static String hash(byte[] bytes) {
        try {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
