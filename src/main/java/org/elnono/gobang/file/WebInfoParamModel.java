package org.elnono.gobang.file;

/**
 * 网页底部的一个按钮：Go_Url、Go_Refresh、Go_Back 或 Go_Clean
 */
public class WebInfoParamModel {
    private String title;
    private String action_type;
    private String action_value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getAction_value() {
        return action_value;
    }

    public void setAction_value(String action_value) {
        this.action_value = action_value;
    }
}
