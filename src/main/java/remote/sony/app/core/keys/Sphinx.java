package remote.sony.app.core.keys;

/**
 * The Sony TV's IRCC codes of the remote's keys, as the TV takes them in X_SendIRCC: base64 of
 * 13 bytes, 00 00 00 A 00 00 00 B 00 00 00 C 03, with A 01 and B 01 for TV keys, A 02 and B 97
 * for media keys, and C the key's command.
 */
public enum Sphinx {
    VolumeUp("AAAAAQAAAAEAAAASAw=="),
    VolumeDown("AAAAAQAAAAEAAAATAw=="),
    Mute("AAAAAQAAAAEAAAAUAw=="),
    Play("AAAAAgAAAJcAAAAaAw=="),
    Pause("AAAAAgAAAJcAAAAZAw=="),
    Next("AAAAAgAAAJcAAAA9Aw=="),
    Prev("AAAAAgAAAJcAAAA8Aw=="),
    Rewind("AAAAAgAAAJcAAAAbAw=="),
    Forward("AAAAAgAAAJcAAAAcAw=="),
    Input("AAAAAQAAAAEAAAAlAw=="),
    DpadCenter("AAAAAQAAAAEAAABlAw=="),
    Up("AAAAAQAAAAEAAAB0Aw=="),
    Down("AAAAAQAAAAEAAAB1Aw=="),
    Left("AAAAAQAAAAEAAAA0Aw=="),
    Right("AAAAAQAAAAEAAAAzAw=="),
    Exit("AAAAAQAAAAEAAABjAw=="),
    Home("AAAAAQAAAAEAAABgAw=="),
    ChannelUp("AAAAAQAAAAEAAAAQAw=="),
    ChannelDown("AAAAAQAAAAEAAAARAw=="),
    PowerOff("AAAAAQAAAAEAAAAvAw=="),
    WakeUp("AAAAAQAAAAEAAAAuAw=="),
    Num0("AAAAAQAAAAEAAAAJAw=="),
    Num1("AAAAAQAAAAEAAAAAAw=="),
    Num2("AAAAAQAAAAEAAAABAw=="),
    Num3("AAAAAQAAAAEAAAACAw=="),
    Num4("AAAAAQAAAAEAAAADAw=="),
    Num5("AAAAAQAAAAEAAAAEAw=="),
    Num6("AAAAAQAAAAEAAAAFAw=="),
    Num7("AAAAAQAAAAEAAAAGAw=="),
    Num8("AAAAAQAAAAEAAAAHAw=="),
    Num9("AAAAAQAAAAEAAAAIAw==");

    private final String irccCode;

    Sphinx(String irccCode) {
        this.irccCode = irccCode;
    }

    public String getIrccCode() {
        return irccCode;
    }
}
