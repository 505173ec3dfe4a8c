package com.mivilia.ihome.server;

/**
 * A reply that is not JSON made from a bean: raw bytes with a content type and a status.
 */
public final class Reply {

    final int status;
    final String contentType;
    final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply notFound(String what) {
        return new Reply(404, "text/plain; charset=utf-8", ("not found: " + what).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static Reply badRequest(String why) {
        return new Reply(400, "text/plain; charset=utf-8", ("bad request: " + why).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
