/*
 * Gson target with three string fields read only through getters; nothing in this class decodes
 * them.
 */
package org.elnono.gobang.file;

/**
 * GetWebInfo 的结果，各项均为 Base64：网址、底部按钮列表、转到外部的网址列表
 */
public class WebInfoModel {
    private String url_address;
    private String bottom;
    private String out;

    public String getUrl_address() {
        return url_address;
    }

    public String getBottom() {
        return bottom;
    }

    public String getOut() {
        return out;
    }
}
