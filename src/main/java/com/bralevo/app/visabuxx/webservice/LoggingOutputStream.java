/*
 * Wraps the request output stream so each written byte is appended to a text buffer and passed on
 * unchanged. On close the buffer is logged as the request, then the wrapped stream is closed.
 */
package com.bralevo.app.visabuxx.webservice;

import com.bralevo.app.visabuxx.util.DebugLogUtil;

import java.io.IOException;
import java.io.OutputStream;

final class LoggingOutputStream extends OutputStream {
    final OutputStream stream;
    StringBuilder sb = new StringBuilder();

    LoggingOutputStream(OutputStream outputStream) {
        this.stream = outputStream;
    }

    public void write(int oneByte) throws IOException {
        // A single byte is cast straight to a char rather than decoded like the array writes.
        this.sb.append((char) oneByte);
        stream.write(oneByte);
    }

    public void write(byte b[]) throws IOException {
        sb.append(new String(b));
        stream.write(b);
    }

    public void write(byte b[], int off, int len) throws IOException {
        sb.append(new String(b, off, len));
        stream.write(b, off, len);
    }

    public void flush() throws IOException {
        stream.flush();
    }

    public void close() throws IOException {
        DebugLogUtil.debug("DGSWebService: Request");
        DebugLogUtil.debug(sb.toString());
        stream.close();
    }
}
