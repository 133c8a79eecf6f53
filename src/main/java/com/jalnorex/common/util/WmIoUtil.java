package com.jalnorex.common.util;

import com.jalnorex.common.logging.LogHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.channels.FileLock;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class WmIoUtil {
    static final Logger _logger = LogHelper.getLogger(WmIoUtil.class);

	/**
	 * Close input stream, and catch any exception
	 * 
	 * @param inputStream
	 */
	public final static void close(InputStream inputStream) {
		// IOException is logged and swallowed, so callers can close in finally blocks without
		// their own try.
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
		    _logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Close output stream, and catch any exception
	 * 
	 * @param outputStream
	 */
	public final static void close(OutputStream outputStream) {
		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (IOException e) {
		    _logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Close reader, and catch any exception
	 * 
	 * @param reader
	 */
	public final static void close(Reader reader) {
		try {
		    if(reader != null){
		        reader.close();
		    }
		} catch (IOException e) {
		    _logger.error(e.getMessage(), e);
		}
	}

	/**
     * Close output writer, and catch any exception
     * 
     * @param writer
     */
    public final static void close(Writer writer) {
        try {
            if(writer != null){
                writer.close();
            }
        } catch (IOException e) {
            _logger.error(e.getMessage(), e);
        }
    }

    /**
     * Close output stream entry, and catch any exception
     * 
     * @param zos
     */
    public final static void closeEntry(ZipOutputStream zos) {
        // Ends only the current zip entry; the ZipOutputStream itself stays open.
        try {
            if(zos != null){
                zos.closeEntry();
            }
        } catch (IOException e) {
            _logger.error(e.getMessage(), e);
        }
    }

    /**
     * Deletes file with file name given
     * 
     * @param fileName
     * @return true if file deleted successfully
     */
    public final static boolean deleteFile(String fileName) {
        boolean deleteSuccess = false;
        // A null or empty name returns false without touching the file system.
        if (fileName != null && fileName.length() > 0) {
            deleteSuccess = delete(new File(fileName));
        }
        return deleteSuccess;
    }

    public final static boolean delete(File fileToDelete){
        boolean deleteSuccess = false;
        if (fileToDelete != null) {
            try {
                // File.delete reports failure by returning false; the catch covers runtime
                // exceptions such as SecurityException.
                deleteSuccess = fileToDelete.delete();
            } catch (Exception e) {
                _logger.error(" while deleting file: " + fileToDelete.getAbsolutePath() + ": "
                        + e.getMessage(), e);
            }
        }
        return deleteSuccess;
    }

    /**
     * Releases File Lock
     * 
     * @param lock
     */
    public static final void release(FileLock lock) {
        if (lock != null) {
            try {
                lock.release();
            } catch (Exception e) {
                _logger.error("while releasing lock: " + e.getMessage(), e);
            } 
        }
    }

    /**
     * Returns a new input stream acording to whether the input stream is a zip stream or not
     * 
     * @param inputStream
     * @param isZipStream
     * @return
     * @throws IOException
     */
    public static InputStream getInputStream(InputStream inputStream, boolean isZipStream) throws IOException {
        InputStream inputStr = null;
        if (isZipStream) {
            // The stream is positioned at the first entry, so reads return only that entry's
            // bytes, and a zip with no entries reads nothing. The caller owns and closes the
            // returned stream.
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            zipInputStream.getNextEntry();
            inputStr = zipInputStream;
        }
        else {
            inputStr = new BufferedInputStream(inputStream);
        }
        
        return inputStr;
    }

    /** returns and InputStream for the given File reference */
    public static InputStream getFileInputStream(File file) throws IOException {
        boolean zip = false;
        // A missing file also has length 0, so it is rejected here with IllegalArgumentException
        // rather than FileNotFoundException.
        if (file == null || file.length() == 0) {
            throw new IllegalArgumentException("getXmlInputStream: file is null or empty");
        }
        // Only ".zip" or ".ZIP" count as zip; other casings such as ".Zip" are read as plain
        // files.
        if (file.getName().endsWith(".zip") || file.getName().endsWith(".ZIP")) {
            zip = true;
        }
        InputStream inputStream = new FileInputStream(file);
        try {
            return getInputStream(inputStream, zip);
        } catch (IOException e) {
            close(inputStream);
            throw e;
        }
    }

    /** returns and InputStream for the given file name */
    public static InputStream getFileInputStream(String fileName) throws IOException {
        boolean zip = false;
        // Unlike the File variant, an empty existing file passes this check.
        if (fileName == null || fileName.length() == 0) {
            throw new IllegalArgumentException("getXmlInputStream: fileName is null or empty");
        }
        if (fileName.endsWith(".zip") || fileName.endsWith(".ZIP")) {
            zip = true;
        }
        InputStream inputStream = new FileInputStream(fileName);
        try {
            return getInputStream(inputStream, zip);
        } catch (IOException e) {
            close(inputStream);
            throw e;
        }
    }
    
}
