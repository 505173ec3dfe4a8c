/*
 * Holds the title, text, image link and download link used when sharing through WeChat, as public
 * static fields that callers could reassign.
 */
package com.mivilia.ihome.app.config;

public class ShareConfig {
    public static String WE_CHAT_IMAGE_URL = "https://app.community-share.example/ihome_qr_code.png";
    public static String WE_CHAT_TEXT_TITLE = "爱家微社区,等你回家";
    public static String WE_CHAT_TEXT_CONTENT = "爱家微社区,等你回家！http://www.download-portal.example/mdownload.html";
    public static String WE_CHAT_URL = "http://www.download-portal.example/mdownload.html";
}
