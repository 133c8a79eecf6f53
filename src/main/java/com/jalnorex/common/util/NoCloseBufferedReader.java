package com.jalnorex.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * close does nothing, so the wrapped reader stays open and whoever created it must close it.
 */
public class NoCloseBufferedReader extends BufferedReader {

    public NoCloseBufferedReader(Reader reader) {
        super(reader);
    }
    
    /**
     * empty implementation
     */
    public void close() {
    }

    /**
     * Here we filter out '\0' characters (which can commonly occur in the middle of ASCII text files)
     */
    public int read(char[] cbuf, int off, int len) throws IOException {
        int n = super.read(cbuf, off, len);
        int total = 0;
        // Removes NUL characters from the chunk just read by shifting later characters left.
        // Reading "a\0b" returns 2 with "ab" at off. A chunk of only NULs returns 0, and -1 at end
        // of stream passes through unchanged.
        if (n >= 0) {
            int end = off + n;
            for (int i = off; i < end; ++i) {
                if (cbuf[i] == 0) {
                    ++total;
                }
                else { // reduce the number of copies if there are no 0s yet
                    if (total > 0) {
                        cbuf[i - total] = cbuf[i];
                    }
                }
            }
        }
        return n - total;
    }
}
