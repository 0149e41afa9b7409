package renlevia.android.smarttv.wifi.remote.tvremote;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/** The strings of the Android TV remote. */
public class Strings {
    public static final int native_android_remote_high = R.string.native_android_remote_high;
    public static final int native_android_remote_medium = R.string.native_android_remote_medium;
    public static final int native_android_remote_all_prices = R.string.native_android_remote_all_prices;
    public static final int interstitial_android_high = R.string.interstitial_android_high;
    public static final int interstitial_android_medium = R.string.interstitial_android_medium;
    public static final int interstitial_android_all_prices = R.string.interstitial_android_all_prices;
    public static final int permission_mic_hint_text_android = R.string.permission_mic_hint_text_android;
}
