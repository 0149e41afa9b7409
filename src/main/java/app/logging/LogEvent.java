/*
 * Mutable record of a single logging call: level, source logger, logger name, timestamp, thread
 * name, message, arguments, throwable and markers. Its setters fill these fields, as QueueAppender
 * does for each call it captures. Only the level and source have getters here.
 */
package app.logging;

import java.util.ArrayList;
import java.util.List;

import kb.LogMarker;

import mb.SourceLogger;

public class LogEvent implements RecordedEvent {

    LogLevel level;
    SourceLogger logSource;
    String loggerName;
    long timestamp;
    String threadName;

    // message
    String message;
    Object[] arguments;
    Throwable throwable;
    /**
     * Stays null until the first non-null marker is added, so events without markers allocate no
     * list.
     */
    List markers;

    public void addMarker(LogMarker newMarker) {
        // Null markers are ignored, so the list never contains null.
        if (newMarker == null)
            return;
        if (markers == null) {
            // Created lazily with capacity 2.
            markers = new ArrayList(2);
        }
        markers.add(newMarker);
    }


    public LogLevel getLevel() {
        return level;
    }


    public SourceLogger getSource() {
        return logSource;
    }

    public void setArguments(Object[] newArguments) {
        arguments = newArguments;
    }

    public void setLevel(LogLevel newLevel) {
        level = newLevel;
    }

    public void setSource(SourceLogger newSource) {
        logSource = newSource;
    }
    public void setLoggerName(String newName) {
        loggerName = newName;
    }

    public void setMessage(String newMessage) {
        message = newMessage;
    }
    public void setThreadName(String newName) {
        threadName = newName;
    }
    public void setThrowable(Throwable newThrowable) {
        throwable = newThrowable;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
