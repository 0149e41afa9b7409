package renlevia.android.smarttv.wifi.remote.tvremote;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/** The styles of the Android TV remote. */
public class Styles {
    public static final int DialogStyleAndroid = R.style.DialogStyleAndroid;
}
