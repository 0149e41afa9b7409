package renlevia.android.smarttv.wifi.remote.tvremote;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/** The sizes of the Android TV remote's keyboard text. */
public class Dimens {
    public static final int ime_editor_hint_text_size = R.dimen.ime_editor_hint_text_size;
    public static final int ime_editor_text_size = R.dimen.ime_editor_text_size;
    public static final int ime_editor_text_vertical_margin = R.dimen.ime_editor_text_vertical_margin;
}
