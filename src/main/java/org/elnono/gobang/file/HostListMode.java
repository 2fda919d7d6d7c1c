/*
 * Gson target for one list entry that has a single host field.
 */
package org.elnono.gobang.file;

/**
 * 一个服务器地址 host:port
 */
public class HostListMode {
    private String host;

    public String getHost() {
        return host;
    }
}
