/*
 * Shares the given stream's file descriptor and takes an exclusive lock on the whole file through
 * its channel. close calls WmIoUtil.release on that lock and then closes the descriptor.
 */
package com.jalnorex.common.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

public class LockedFileOutputStream extends FileOutputStream {
    protected FileLock _fileLock;
    
    public LockedFileOutputStream(FileOutputStream fos) throws IOException {
        super(fos.getFD());
        _fileLock = fos.getChannel().lock();
    }

	@Override
    public void close() throws IOException {
        WmIoUtil.release(_fileLock);
        super.close();
    }

}
