/*
 * Gson target for one bottom-bar button: its label, plus an action type and the value that goes
 * with it.
 */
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

    public String getAction_type() {
        return action_type;
    }

    public String getAction_value() {
        return action_value;
    }
}
