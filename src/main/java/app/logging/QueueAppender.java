/*
 * Logger that records each logging call as a LogEvent and adds it to a queue supplied by the
 * caller, instead of writing output. Every level check returns true, so calls at every level are
 * captured. Each event carries the appender's source and name, the current time in milliseconds,
 * the calling thread's name and the call's arguments.
 */
package app.logging;

import java.util.Queue;

import kb.LogMarker;

import mb.SourceLogger;

public class QueueAppender extends mb.BaseLogger {
    String appenderName;
    SourceLogger source;
    Queue events;

    public QueueAppender(SourceLogger source, Queue queue) {
        this.source = source;
        // The name is read from the source once at construction and reused for every event.
        this.appenderName = source.getName();
        events = queue;
    }

    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public boolean isWarnEnabled() {
        return true;
    }

    @Override
    public String getName() {
        return appenderName;
    }

    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    protected void handleLoggingCall(LogLevel level, LogMarker marker, String message, Object[] arguments, Throwable throwable) {
        LogEvent newEvent = new LogEvent();
        newEvent.setTimestamp(System.currentTimeMillis());
        newEvent.setLevel(level);
        newEvent.setSource(source);
        newEvent.setLoggerName(appenderName);

        // Skipping a null marker keeps the event's marker list unallocated.
        if (marker != null)
            newEvent.addMarker(marker);

        newEvent.setMessage(message);
        newEvent.setThreadName(Thread.currentThread().getName());
        newEvent.setArguments(arguments);
        newEvent.setThrowable(throwable);
        // The queue is shared with whoever supplied it; by the Queue contract, add on a full,
        // capacity-bounded queue throws IllegalStateException.
        events.add(newEvent);
    }


}
