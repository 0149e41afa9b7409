/*
 * Lets the keyboard side read the TV field's editor attributes and current text through two plain
 * getters.
 */
package renlevia.android.smarttv.wifi.remote.tvremote.androidauth;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;

/** Gives the phone's keyboard the TV's text field: its editor info and its text. */
public interface InputStateProvider {
    EditorInfo getEditorInfo();

    ExtractedText getExtractedText();
}
