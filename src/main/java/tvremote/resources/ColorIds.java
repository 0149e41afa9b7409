/*
 * Exposes the checked and unchecked colour resource ids as static constants, for the caller to
 * resolve into colours.
 */
package tvremote.resources;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/** The colours of DialogUnderstant's check box text. */
public class ColorIds {
    public static final int checkedText = R.color.understand_checked_text;
    public static final int uncheckedText = R.color.understand_unchecked_text;
}
