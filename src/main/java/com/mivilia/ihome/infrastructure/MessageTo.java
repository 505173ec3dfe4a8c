/*
 * Generic serializable server reply; Lombok @Data generates accessors, equals, hashCode and
 * toString, and data is typed by T.
 */
package com.mivilia.ihome.infrastructure;

import java.io.Serializable;

import lombok.Data;

/**
 * Reply envelope of the server: success 0 means ok, otherwise message says why.
 */
@Data
public class MessageTo<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int success;
    private String message;
    private T data;
    private Object tag;
}
