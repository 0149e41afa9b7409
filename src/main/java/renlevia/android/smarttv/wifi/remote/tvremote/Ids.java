package renlevia.android.smarttv.wifi.remote.tvremote;

import renlevia.wifitv.tvremote.smarttv.remotecontrol.tv.remote.control.R;

/** The ids of the Android TV remote's views, by the names RemoteActivity_Android uses. */
public class Ids {
    public static final int Ok_left_android = R.id.Ok_left_android;
    public static final int ad_body = R.id.ad_body;
    public static final int ad_call_to_action = R.id.ad_call_to_action;
    public static final int ad_headline = R.id.ad_headline;
    public static final int ad_media = R.id.ad_media;
    public static final int adsContainer_android = R.id.adsContainer_android;
    public static final int back_button_android = R.id.back_button_android;
    public static final int btn_dialpad2_android = R.id.btn_dialpad2_android;
    public static final int btn_mouse_android = R.id.btn_mouse_android;
    public static final int button0_android = R.id.button0_android;
    public static final int button1_android = R.id.button1_android;
    public static final int button2_android = R.id.button2_android;
    public static final int button3_android = R.id.button3_android;
    public static final int button4_android = R.id.button4_android;
    public static final int button5_android = R.id.button5_android;
    public static final int button6_android = R.id.button6_android;
    public static final int button7_android = R.id.button7_android;
    public static final int button8_android = R.id.button8_android;
    public static final int button9_android = R.id.button9_android;
    public static final int buttonHome_android = R.id.buttonHome_android;
    public static final int buttonInput_android = R.id.buttonInput_android;
    public static final int channel_down_android = R.id.channel_down_android;
    public static final int channel_up_android = R.id.channel_up_android;
    public static final int content = R.id.content;
    public static final int content_parent = R.id.content_parent;
    public static final int fforward_android = R.id.fforward_android;
    public static final int fragmentandroid = R.id.fragmentandroid;
    public static final int freverse_android = R.id.freverse_android;
    public static final int hint = R.id.hint;
    public static final int ime_intercept = R.id.ime_intercept;
    public static final int keyboard_android = R.id.keyboard_android;
    public static final int ll_bar2_android = R.id.ll_bar2_android;
    public static final int ll_circle_android = R.id.ll_circle_android;
    public static final int ll_dialpad_android = R.id.ll_dialpad_android;
    public static final int ll_left_android = R.id.ll_left_android;
    public static final int ll_mouse_android = R.id.ll_mouse_android;
    public static final int ll_right_android = R.id.ll_right_android;
    public static final int llmain1_android = R.id.llmain1_android;
    public static final int mic_btn_android = R.id.mic_btn_android;
    public static final int mute = R.id.mute;
    public static final int next_android = R.id.next_android;
    public static final int ok_android = R.id.ok_android;
    public static final int ok_down_android = R.id.ok_down_android;
    public static final int ok_right_android = R.id.ok_right_android;
    public static final int ok_up_android = R.id.ok_up_android;
    public static final int play_button_android = R.id.play_button_android;
    public static final int powerOff_android = R.id.powerOff_android;
    public static final int previous_android = R.id.previous_android;
    public static final int trackpad_android = R.id.trackpad_android;
    public static final int tv_android = R.id.tv_android;
    public static final int volume_down_android = R.id.volume_down_android;
    public static final int volume_up_android = R.id.volume_up_android;
    // wifi_tv_android also serves the newer RemoteActivity, whose names for these two views the layout uses
    public static final int apps_android = R.id.apps;
    public static final int fl_adplaceholder_lg = R.id.fl_adplaceholder_android;
}
