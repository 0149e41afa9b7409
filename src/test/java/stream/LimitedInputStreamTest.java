/*
 * Checks that LimitedInputStream passes reads and skips through to the wrapped stream, while
 * available() reports the constructor's count, 42, both before reading and after the end.
 */
package stream;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class LimitedInputStreamTest {
    @Test
    public void handsOnReadsAndSkipsAndReportsTheGivenCount() throws IOException {
        LimitedInputStream in = new LimitedInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}), 42);
        assertEquals(42, in.available());
        assertEquals(1, in.read());
        assertEquals(2, in.skip(2));
        byte[] buffer = new byte[4];
        // One read and two skips leave bytes 4 and 5, so asking for four bytes gives 2.
        assertEquals(2, in.read(buffer, 0, 4));
        assertEquals(4, buffer[0]);
        assertEquals(5, buffer[1]);
        assertEquals(-1, in.read());
        assertEquals(42, in.available());
    }
}
