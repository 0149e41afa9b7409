/*
 * The editing methods mirror InputConnection's but return nothing, while the queries return
 * values, so an implementation can stand behind a keyboard connection.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.androidauth;

import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

/**
 * What the remote screen sends to the TV: keys (Android KeyEvent codes, action 0 down and 1 up),
 * the InputConnection edits of its keyboard, and voice. The queries answer from the TV's text as
 * the TV last told it.
 */
public interface RemoteController {
    /**
     * A full press takes two calls with the same key code: action 0, then action 1.
     */
    void sendKey(int keyCode, int action);

    /**
     * Pairs with endBatchEdit around a group of edits.
     */
    void beginBatchEdit();

    void endBatchEdit();

    void commitCompletion(CompletionInfo info);

    void commitText(CharSequence text, int newCursorPosition);

    void deleteSurroundingText(int beforeLength, int afterLength);

    void finishComposingText();

    void performEditorAction(int editorAction);

    void requestCursorUpdates(int cursorUpdateMode);

    void setComposingRegion(int start, int end);

    void setComposingText(CharSequence text, int newCursorPosition);

    void setSelection(int start, int end);

    int getCursorCapsMode(int reqModes);

    ExtractedText getExtractedText(ExtractedTextRequest request, int flags);

    CharSequence getSelectedText(int flags);

    CharSequence getTextAfterCursor(int length, int flags);

    CharSequence getTextBeforeCursor(int length, int flags);

    void startVoice();

    void stopVoice();

    boolean isVoiceActive();
}
