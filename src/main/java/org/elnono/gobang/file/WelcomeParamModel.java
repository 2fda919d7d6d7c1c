/*
 * Gson target read through getters; ads is plain text, so it needs a second parse, for example
 * GsonUtil.fromJsonList(ads, AdModel.class).
 */
package org.elnono.gobang.file;

/**
 * WelcomeHome 的结果：去向和广告（AdModel 列表的 JSON）
 */
public class WelcomeParamModel {
    private String action_type;
    private String action_value;
    private String ads;

    public String getAction_type() {
        return action_type;
    }

    public String getAction_value() {
        return action_value;
    }

    public String getAds() {
        return ads;
    }
}
