/*
 * Pairs each remote button with the key string sent to the TV; senders use getCode, because the
 * constant names do not match the codes.
 */
package control;

/** The keys of the Samsung remotes, each with the key code that a Samsung TV takes in "ms.remote.control". */
public enum RemoteKey {
    TvPower("KEY_POWER"),
    Source("KEY_SOURCE"),
    HdmiSource("KEY_HDMI"),
    Mute("KEY_MUTE"),
    VolumeUp("KEY_VOLUP"),
    VolumeDown("KEY_VOLDOWN"),
    ChannelUp("KEY_CHUP"),
    ChannelDown("KEY_CHDOWN"),
    button_123("KEY_MORE"),
    Menu("KEY_MENU"),
    Home("KEY_HOME"),
    Guide("KEY_GUIDE"),
    Tools("KEY_TOOLS"),
    Up("KEY_UP"),
    Down("KEY_DOWN"),
    Left("KEY_LEFT"),
    Right("KEY_RIGHT"),
    DpadCenter("KEY_ENTER"),
    /**
     * Exit sends the return key, not a separate exit code.
     */
    Exit("KEY_RETURN"),
    Play("KEY_PLAY"),
    Pause("KEY_PAUSE"),
    Rewind("KEY_REWIND"),
    Forward("KEY_FF"),
    /**
     * Prev and Next have codes of their own, apart from the ones Rewind and Forward send.
     */
    Prev("KEY_REWIND_"),   // skip back
    Next("KEY_FF_");       // skip forward

    private final String code;

    RemoteKey(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
