// Stand-in for the TopPush push client (its maker's own, not served by any registry): a pushed
// message.
package com.ixnotia.toppush.core;

public class TopPushMessage {

    private final String content;
    private final String platform;

    public TopPushMessage(String content, String platform) {
        this.content = content;
        this.platform = platform;
    }

    public String getContent() {
        return content;
    }

    /** The push channel that carried the message. */
    public String getPlatform() {
        return platform;
    }
}
