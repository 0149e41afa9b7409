/*
 * The shared engine's keyboard text field. showIme and hideIme only call the base showKeyboard and
 * hideKeyboard, and the constructor passes its layout arguments through.
 */
package renlevia.wifi.sony.remote.androidauth;

import android.content.Context;
import android.util.AttributeSet;

/** The Sony remote's names for the keyboard's text field. */
public class ImeInterceptView extends renlevia.android.smarttv.wifi.remote.tvremote.androidauth.ImeInterceptView {
    public ImeInterceptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showIme() {
        showKeyboard();
    }

    public void hideIme() {
        hideKeyboard();
    }
}
