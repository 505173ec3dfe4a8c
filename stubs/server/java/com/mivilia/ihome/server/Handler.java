package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.infrastructure.MessageTo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Base of the per-interface handlers: access to the shared state, the reply envelope, paging.
 */
abstract class Handler {

    /** Page length of every paged list (the app pages with a 0-based index). */
    static final int PAGE = 10;

    protected StubServer server;
    protected Store store;

    final void attach(StubServer server, JsonNode seed) {
        this.server = server;
        this.store = server.store;
        seed(seed);
        routes();
    }

    /** Reads this handler's own part of the seed file. */
    protected void seed(JsonNode seed) {
    }

    /** Declares the routes with {@link #get} and {@link #post}. */
    protected abstract void routes();

    /** Sets the bill or order with this sid to paid; false when this handler holds no such thing. */
    boolean markPaid(String sid) {
        return false;
    }

    protected final void get(String path, Route route) {
        server.get(path, route);
    }

    protected final void post(String path, Route route) {
        server.post(path, route);
    }

    protected final void put(String path, Route route) {
        server.put(path, route);
    }

    protected final <H extends Handler> H other(Class<H> type) {
        return server.handler(type);
    }

    static <T> MessageTo<T> ok(T data) {
        MessageTo<T> msg = new MessageTo<>();
        msg.setSuccess(0);
        msg.setData(data);
        return msg;
    }

    static <T> MessageTo<T> ok(T data, Object tag) {
        MessageTo<T> msg = ok(data);
        msg.setTag(tag);
        return msg;
    }

    static <T> MessageTo<T> fail(String message) {
        return fail(1, message);
    }

    static <T> MessageTo<T> fail(int code, String message) {
        MessageTo<T> msg = new MessageTo<>();
        msg.setSuccess(code);
        msg.setMessage(message);
        return msg;
    }

    static String newSid() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    static Date now() {
        return new Date();
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }

    /** Page {@code index} (0-based) of {@code all}. */
    static <T> List<T> page(List<T> all, int index) {
        return page(all, index, PAGE);
    }

    static <T> List<T> page(List<T> all, int index, int size) {
        int from = Math.max(index, 0) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }
}
