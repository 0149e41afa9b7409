/*
 * An immutable result: three final fields set once, and toString gives a one-line form for logs.
 */
package events;

/**
 * The outcome of the last remote action: whether it went out, an HTTP-like code and the action's
 * name (for example "VolumeIncreased"). The empty event stands for no action yet.
 */
public class AnalyticsEvent {
    public final boolean success;
    public final int code;
    public final String message;

    public AnalyticsEvent() {
        // A false success, a code of 0 and an empty message mark the placeholder.
        this(false, 0, "");
    }

    public AnalyticsEvent(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // Example: new AnalyticsEvent(true, 200, "VolumeIncreased") prints "VolumeIncreased (ok,
        // 200)".
        return message + " (" + (success ? "ok" : "failed") + ", " + code + ")";
    }
}
