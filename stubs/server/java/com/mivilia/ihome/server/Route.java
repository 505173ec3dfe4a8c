package com.mivilia.ihome.server;

/**
 * One server route: turns a request into the object that goes back as JSON
 * (or a {@link Reply} for anything else).
 */
public interface Route {

    Object handle(Request request) throws Exception;
}
