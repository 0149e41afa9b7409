/*
 * Exposes the dialog's layout resource id as one constant for inflation.
 */
package tvremote.resources;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/** The layout of DialogUnderstant. */
public class DialogLayoutIds {
    public static final int dialogUnderstand = R.layout.dialog_understand;
}
