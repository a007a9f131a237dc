/*
 * Wraps a response input stream so that bytes returned by its read methods are also collected as
 * text, and that text goes to the debug log when the stream is closed. Reads pass through to the
 * wrapped stream and append only what was actually returned. Mark, reset, skip and available
 * delegate directly, so skipped bytes are never captured.
 */
package com.bralevo.app.visabuxx.webservice;

import com.bralevo.app.visabuxx.util.DebugLogUtil;

import java.io.IOException;
import java.io.InputStream;

final class LoggingInputStream extends InputStream {
    final InputStream stream;
    /**
     * Holds the text of everything read so far and is never cleared, so it grows to the whole
     * response body by close.
     */
    StringBuilder sb = new StringBuilder();

    LoggingInputStream(InputStream inputStream) {
        this.stream = inputStream;
    }

    public int read() throws IOException {
        int ret = stream.read();
        // A negative result means end of stream, so nothing is appended.
        if (ret >= 0) {
            this.sb.append((char) ret);
        }
        return ret;
    }

    public int read(byte[] b) throws IOException {
        int ret = stream.read(b);
        // Only the filled count is decoded: a 1024-byte buffer that returns 10 appends just
        // b[0..9], and -1 appends nothing.
        if (ret > 0) {
            sb.append(new String(b, 0, ret));
        }
        return ret;
    }

    public int read(byte b[], int off, int len) throws IOException {
        int ret = stream.read(b, off, len);
        if (ret > 0) {
            // Decoding starts at off, so off=100 and ret=20 take the text from b[100..119].
            sb.append(new String(b, off, ret));
        }
        return ret;
    }

    public int available() throws IOException {
        return stream.available();
    }

    public void close() throws IOException {
        // The captured text is logged before the streams are closed, so the response appears once,
        // at close, not as it arrives.
        DebugLogUtil.debug("DGSWebService: Response");
        DebugLogUtil.debug(sb.toString());
        super.close();
        stream.close();
    }

    public void mark(int readlimit) {
        stream.mark(readlimit);
    }

    public boolean markSupported() {
        return stream.markSupported();
    }

    public synchronized void reset() throws IOException {
        stream.reset();
    }

    public long skip(long n) throws IOException {
        return stream.skip(n);
    }
}
