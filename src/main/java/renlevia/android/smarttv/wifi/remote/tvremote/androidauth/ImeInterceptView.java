/*
 * Routes the phone keyboard's edits to the TV while mirroring them in the on-screen field. A host
 * sets an Interceptor and, whenever the TV's field changes, its EditorInfo. setEditorInfo restarts
 * input, so the keyboard calls onCreateInputConnection again. That method takes the field's own
 * connection, lays the TV's input type, IME options and hint over the attributes, and returns a
 * wrapper around the interceptor. The wrapper applies each editing call to the field before
 * forwarding it. Calls the wrapper does not override, such as text queries and batch edits, go to
 * the interceptor alone, so the keyboard reads the TV's text and not the field's.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.androidauth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The phone's text field for the TV's: the keyboard's input connection goes to the interceptor,
 * and the edits also show in the field itself.
 */
public class ImeInterceptView extends EditText {
    /** Takes every call of the keyboard's input connection. */
    public interface Interceptor extends InputConnection {}

    /**
     * Null until set. While it is null the keyboard gets the field's own connection and nothing
     * reaches the TV.
     */
    private Interceptor interceptor;
    private EditorInfo editorInfo;

    public ImeInterceptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    /** The TV field's kind of input, action and hint; null for none. */
    public void setEditorInfo(EditorInfo editorInfo) {
        this.editorInfo = editorInfo;
        // Without the restart the keyboard keeps the connection and attributes it already has.
        inputMethodManager().restartInput(this);
    }

    public void showKeyboard() {
        // Focus comes first, because the input method manager shows the keyboard for the focused
        // view.
        requestFocus();
        inputMethodManager().showSoftInput(this, 0);
    }

    public void hideKeyboard() {
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * The keyboard shows these as suggestions, and a chosen one comes back through the wrapper's
     * commitCompletion.
     */
    public void setCompletions(CompletionInfo[] completions) {
        inputMethodManager().displayCompletions(this, completions);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Built before outAttrs is overwritten, so the TV's attributes replace the field's own
        // where editorInfo gives them.
        final InputConnection local = super.onCreateInputConnection(outAttrs);
        if (editorInfo != null) {
            outAttrs.inputType = editorInfo.inputType;
            outAttrs.imeOptions = editorInfo.imeOptions;
            outAttrs.hintText = editorInfo.hintText;
        }
        if (interceptor == null) {
            return local;
        }
        // each edit is made in the field first, then handed to the interceptor
        return new InputConnectionWrapper(interceptor, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // The field's result is dropped, so the keyboard always sees the interceptor's
                // answer.
                local.commitText(text, newCursorPosition);
                return super.commitText(text, newCursorPosition);
            }

            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) {
                local.setComposingText(text, newCursorPosition);
                return super.setComposingText(text, newCursorPosition);
            }

            @Override
            public boolean setComposingRegion(int start, int end) {
                local.setComposingRegion(start, end);
                return super.setComposingRegion(start, end);
            }

            @Override
            public boolean finishComposingText() {
                local.finishComposingText();
                return super.finishComposingText();
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                local.deleteSurroundingText(beforeLength, afterLength);
                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            @Override
            public boolean setSelection(int start, int end) {
                local.setSelection(start, end);
                return super.setSelection(start, end);
            }

            @Override
            public boolean commitCompletion(CompletionInfo text) {
                local.commitCompletion(text);
                return super.commitCompletion(text);
            }

            @Override
            public boolean performContextMenuAction(int id) {
                local.performContextMenuAction(id);
                return super.performContextMenuAction(id);
            }

            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Back reaches only the interceptor; every other key also acts on the field.
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    local.sendKeyEvent(event);
                }
                return super.sendKeyEvent(event);
            }
        };
    }
}
