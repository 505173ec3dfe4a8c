/*
 * An immutable pair of a server IP and a port, both kept as strings exactly as given and returned
 * through getters; nothing validates or parses them.
 */
package com.ixnotia.utils;

/**
 * 服务器地址（IP 和端口）
 */
public class ServerContainer {
    private final String serverIp;
    private final String serverPort;

    public ServerContainer(String serverIp, String serverPort) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getServerPort() {
        return serverPort;
    }
}
