package renlevia.android.smarttv.wifi.remote.tvremote;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/** The layouts of the Android TV remote. */
public class Layouts {
    public static final int wifi_tv_android = R.layout.wifi_tv_android;
    public static final int ime_intercept_android = R.layout.ime_intercept_android;
    public static final int ad_unified_gto_android = R.layout.ad_unified_gto_android;
}
