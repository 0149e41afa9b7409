/*
 * A wrapper whose only behaviour of its own is a fixed size hint. Read position, marking and
 * skipping all stay with the source, and closing the wrapper closes the source too.
 */
package stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Delegates every call to the wrapped stream, but reports a fixed byte count from available().
 */
public class LimitedInputStream extends InputStream {
    private final InputStream source;
    private final int limit;

    public LimitedInputStream(InputStream source, int limit) {
        this.source = source;
        this.limit = limit;
    }

    @Override
    public int read() throws IOException {
        return this.source.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return this.source.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return this.source.read(buffer, offset, length);
    }

    @Override
    public int available() {
        // This returns the constructor's limit on every call, however many bytes the source still
        // holds or have been read. A caller sizing a buffer from available() therefore always gets
        // limit, even at end of stream.
        return this.limit;
    }

    @Override
    public void close() throws IOException {
        this.source.close();
    }

    @Override
    public void mark(int readLimit) {
        this.source.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return this.source.markSupported();
    }

    @Override
    public void reset() throws IOException {
        this.source.reset();
    }

    @Override
    public long skip(long count) throws IOException {
        return this.source.skip(count);
    }
}
