/*
 * Gson target for the reply envelope, with params left as a plain string.
 */
package org.elnono.gobang.file;

/**
 * 服务器的回复：code 100 为成功，params 为结果
 */
public class ResualtModel {
    private int code;
    private String params;

    public int getCode() {
        return code;
    }

    public String getParams() {
        return params;
    }
}
