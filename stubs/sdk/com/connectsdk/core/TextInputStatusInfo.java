package com.connectsdk.core;

import org.json.JSONObject;

/**
 * Stand-in for ConnectSDK's TextInputStatusInfo: the TV's report on its text field, sent when a
 * field gains or loses focus.
 */
public class TextInputStatusInfo {

    public enum TextInputType {
        DEFAULT, NUMBER, PHONE_NUMBER, URL, EMAIL
    }

    private final JSONObject status;

    /** Reads the "textInput" report: focused, type, prediction, correction, autoCapitalization, hiddenText, focusChanged. */
    public TextInputStatusInfo(JSONObject status) {
        this.status = status;
    }

    public boolean isFocused() {
        return status.optBoolean("focused");
    }

    public TextInputType getTextInputType() {
        return TextInputType.valueOf(status.optString("type", "DEFAULT"));
    }

    public boolean isPredictionEnabled() {
        return status.optBoolean("prediction");
    }

    public boolean isCorrectionEnabled() {
        return status.optBoolean("correction");
    }

    public boolean isAutoCapitalization() {
        return status.optBoolean("autoCapitalization");
    }

    public boolean isHiddenText() {
        return status.optBoolean("hiddenText");
    }

    public boolean isFocusChanged() {
        return status.optBoolean("focusChanged");
    }
}
