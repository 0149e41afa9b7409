/*
 * Maps each remote button to the key name read through getCode; the constant names differ from the
 * codes (INTANT_REPLAY sends "InstantReplay", BACK sends "Back"), so callers send getCode(), not
 * name().
 */
package roku;

/** Keys of a Roku's External Control Protocol: each code is the name posted to /keypress/. */
public enum RemoteKey {
    BACKSPACE("Backspace"),
    LIT_("Lit_"),
    POWER_OFF("PowerOff"),
    INPUTTUNER("InputTuner"),
    INPUTAV1("InputAV1"),
    INPUTHDMI1("InputHDMI1"),
    INPUTHDMI2("InputHDMI2"),
    INPUTHDMI3("InputHDMI3"),
    INPUTHDMI4("InputHDMI4"),
    BACK("Back"),
    UP("Up"),
    HOME("Home"),
    LEFT("Left"),
    SELECT("Select"),
    RIGHT("Right"),
    INTANT_REPLAY("InstantReplay"),
    DOWN("Down"),
    INFO("Info"),
    REV("Rev"),
    PLAY("Play"),
    FWD("Fwd"),
    VOLUME_UP("VolumeUp"),
    VOLUME_DOWN("VolumeDown"),
    VOLUME_MUTE("VolumeMute"),
    CHANNELDOWN("ChannelDown"),
    CHANNELUP("ChannelUp");

    /**
     * Fixed per constant at class load; there is no setter.
     */
    private final String code;

    RemoteKey(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
