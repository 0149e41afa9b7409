/*
 * Names every button the Android TV remotes can press and binds it to a platform KeyEvent code, so
 * screens pass an enum constant and the sender needs only the int.
 */
package keys;

import android.view.KeyEvent;

/** The keys of the Android TV remotes, as the Android key codes the TV receives. */
public enum RemoteKey {
    TvPower(KeyEvent.KEYCODE_TV_POWER),
    Tv(KeyEvent.KEYCODE_TV),
    Input(KeyEvent.KEYCODE_TV_INPUT),
    Allapps(KeyEvent.KEYCODE_ALL_APPS),
    Home(KeyEvent.KEYCODE_HOME),
    /**
     * Exit sends the back key; the enum has no separate exit code.
     */
    Exit(KeyEvent.KEYCODE_BACK),
    Mute(KeyEvent.KEYCODE_VOLUME_MUTE),
    VolumeUp(KeyEvent.KEYCODE_VOLUME_UP),
    VolumeDown(KeyEvent.KEYCODE_VOLUME_DOWN),
    ChannelUp(KeyEvent.KEYCODE_CHANNEL_UP),
    ChannelDown(KeyEvent.KEYCODE_CHANNEL_DOWN),
    Up(KeyEvent.KEYCODE_DPAD_UP),
    Down(KeyEvent.KEYCODE_DPAD_DOWN),
    Left(KeyEvent.KEYCODE_DPAD_LEFT),
    Right(KeyEvent.KEYCODE_DPAD_RIGHT),
    Enter(KeyEvent.KEYCODE_ENTER),
    Play(KeyEvent.KEYCODE_MEDIA_PLAY),
    Pause(KeyEvent.KEYCODE_MEDIA_PAUSE),
    Next(KeyEvent.KEYCODE_MEDIA_NEXT),
    Prev(KeyEvent.KEYCODE_MEDIA_PREVIOUS),
    Rewind(KeyEvent.KEYCODE_MEDIA_REWIND),
    Forward(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD),
    /**
     * KeyEvent's digit codes run in sequence, so Num0.getCode() plus a digit gives that digit's
     * code, for example plus 3 gives Num3's.
     */
    Num0(KeyEvent.KEYCODE_0),
    Num1(KeyEvent.KEYCODE_1),
    Num2(KeyEvent.KEYCODE_2),
    Num3(KeyEvent.KEYCODE_3),
    Num4(KeyEvent.KEYCODE_4),
    Num5(KeyEvent.KEYCODE_5),
    Num6(KeyEvent.KEYCODE_6),
    Num7(KeyEvent.KEYCODE_7),
    Num8(KeyEvent.KEYCODE_8),
    Num9(KeyEvent.KEYCODE_9),
    /**
     * Hdmi1 to Hdmi4 ask for one particular input, while Input sends the general TV input key.
     */
    Hdmi1(KeyEvent.KEYCODE_TV_INPUT_HDMI_1),
    Hdmi2(KeyEvent.KEYCODE_TV_INPUT_HDMI_2),
    Hdmi3(KeyEvent.KEYCODE_TV_INPUT_HDMI_3),
    Hdmi4(KeyEvent.KEYCODE_TV_INPUT_HDMI_4),
    /**
     * Input_1 and Input_2 are composite inputs, not more HDMI ones.
     */
    Input_1(KeyEvent.KEYCODE_TV_INPUT_COMPOSITE_1),
    Input_2(KeyEvent.KEYCODE_TV_INPUT_COMPOSITE_2),
    Button_mode(KeyEvent.KEYCODE_BUTTON_MODE),
    Contents_Menu(KeyEvent.KEYCODE_TV_CONTENTS_MENU),
    Analog(KeyEvent.KEYCODE_TV_TERRESTRIAL_ANALOG),
    Digital(KeyEvent.KEYCODE_TV_TERRESTRIAL_DIGITAL),
    Guide(KeyEvent.KEYCODE_GUIDE);

    /**
     * Set when the constant is made; the ordinal plays no part in what is sent.
     */
    private final int code;

    RemoteKey(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The same code, by the name the older screen calls it. */
    public int getKeyCode() {
        return code;
    }
}
