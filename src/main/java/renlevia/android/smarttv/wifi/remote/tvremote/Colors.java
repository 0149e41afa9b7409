package renlevia.android.smarttv.wifi.remote.tvremote;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/** The colours of the Android TV remote's keyboard hint. */
public class Colors {
    public static final int ime_editor_hint_text_color = R.color.ime_editor_hint_text_color;
    public static final int ime_editor_hint_text_color_unfocused = R.color.ime_editor_hint_text_color_unfocused;
}
