/*
 * Exposes the ids of the check box and OK button, for looking them up in the inflated layout.
 */
package tvremote.resources;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/** The views of DialogUnderstant. */
public class DialogViewIds {
    public static final int understandCheckBox = R.id.understand_check;
    public static final int okButton = R.id.understand_ok;
}
