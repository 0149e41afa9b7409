package com.connectsdk.service.capability;

import com.connectsdk.core.TextInputStatusInfo;
import com.connectsdk.service.command.ResponseListener;
import com.connectsdk.service.command.ServiceSubscription;

/**
 * Stand-in for ConnectSDK's TextInputControl: typing into the TV's focused text field, and the
 * TV's reports of that field gaining and losing focus.
 */
public interface TextInputControl {
    String Send = "TextInputControl.Send";
    String Send_Enter = "TextInputControl.Enter";
    String Send_Delete = "TextInputControl.Delete";
    String Subscribe = "TextInputControl.Subscribe";

    String[] Capabilities = {Send, Send_Enter, Send_Delete, Subscribe};

    interface TextInputStatusListener extends ResponseListener<TextInputStatusInfo> {
    }

    ServiceSubscription<TextInputStatusListener> subscribeTextInputStatus(TextInputStatusListener listener);

    /** Inserts the text at the field's cursor. */
    void sendText(String input);

    void sendEnter();

    /** Deletes the one character before the field's cursor. */
    void sendDelete();
}
