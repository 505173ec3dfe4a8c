/*
 * A plain three-field entity that NoteDao maps to the NOTE table, with id as the primary key; the
 * no-argument constructor and the setters let NoteDao refill an existing instance from a cursor.
 */
package com.greendao.gendao;

/**
 * A draft comment on a neighbourhood post, kept until it is sent: one per post, keyed by the
 * post's sid. Shaped as greenDAO's generator writes entities.
 */
public class Note {

    /** The post's sid. */
    private String id;
    /**
     * The draft text; a null value is stored as SQL NULL.
     */
    private String content;
    /** The sid of the user the draft replies to; null for a comment on the post itself. */
    private String atOwnerSid;

    public Note() {
    }

    public Note(String id, String content, String atOwnerSid) {
        this.id = id;
        this.content = content;
        this.atOwnerSid = atOwnerSid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAtOwnerSid() {
        return atOwnerSid;
    }

    public void setAtOwnerSid(String atOwnerSid) {
        this.atOwnerSid = atOwnerSid;
    }
}
