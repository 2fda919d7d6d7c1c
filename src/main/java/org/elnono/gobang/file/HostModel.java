package org.elnono.gobang.file;

/**
 * GetIPList 的结果：host 为 HostListMode 列表的 JSON
 */
public class HostModel {
    private String host;

    public String getHost() {
        return host;
    }
}
