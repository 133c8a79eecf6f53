package com.jalnorex.common.util;

import com.jalnorex.common.logging.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * The Class WmReportIoUtil provides methods for creating input streams for report files. In general
 * the report files can be zip-ed and the encoding may differ. The logic in this class provides the
 * appropriate input source for report files.
 * 
 */
public class WmReportIoUtil {

    static final Logger _logger = LogHelper.getLogger(WmReportIoUtil.class);

    /**
     * Holds only the most recently opened reader; each getInputSource call replaces it without
     * closing the previous one, and close() acts on the latest.
     */
    private UnicodeReader unicodeReader = null;

    /**
     * Used when the stream starts with no recognized byte order mark.
     */
    private static final String DEFAULT_FILE_ENCODING = "ISO-8859-1";
   
    /**
     * Close report stream and log exceptions.
     */
    public final void close() {
        try {
            if (unicodeReader != null) {
                unicodeReader.close();
            } else {
                // Calling close() before anything was opened only logs; it does not throw.
                _logger.error("Closing unicode stream which is not open");
            }
        } catch (IOException e) {
            _logger.error("Exception while closing unicodeReader " + e.getMessage(), e);
        }
    }

    /**
     * Opens ans returns the file and it's Input Source
     * 
     * @param reportFile report file
     * @return
     * @throws IOException if stream cannot be opened
     */
    public InputSource getInputSource(InputStream xmlInStream, File reportFile) throws IOException {

        // reportFile supplies only the name used for zip detection and logging; the data comes
        // from xmlInStream.
        String fileName = reportFile.getName();
        InputSource inputSource = null;

        //check whether the input file is zipped or not. If found that it is zipped
        //open proper input stream. 
        boolean zip = fileName.endsWith(".zip") || fileName.endsWith(".ZIP");

        if (zip) {
            // create input source and open file
            ZipInputStream zipInputStream = new ZipInputStream(xmlInStream);
            // Only the first zip entry is read.
            zipInputStream.getNextEntry();
            unicodeReader = new UnicodeReader(zipInputStream, DEFAULT_FILE_ENCODING);
        }
        else {
            unicodeReader = new UnicodeReader(xmlInStream, DEFAULT_FILE_ENCODING);
        }

        _logger.info("Opening report file: " + fileName + " encoding: " + unicodeReader.getEncoding());

        inputSource = new InputSource(unicodeReader);
        return inputSource;
    }


    /**
     * Opens and returns a file Input Source given the file name.
     * 
     * @param fileName
     * @return
     * @throws IOException
     */
    public InputSource getFileInputSource(String fileName) throws IOException {
        return getFileInputSource(new File(fileName));
    }

    /**
     * Opens and returns a file Input Source given the file reference.
     * 
     * @param file
     * @return
     * @throws IOException
     */
    public InputSource getFileInputSource(File file) throws IOException {

        // A nonexistent file has length 0 and is rejected too.
        if (file == null || file.length() == 0) {
            throw new IllegalArgumentException("getFileInputSource: file is null or empty");
        }

        FileInputStream fileInputStream = new FileInputStream(file);

        try {
            return getInputSource(fileInputStream, file);
        } catch (IOException e) {
            WmIoUtil.close(fileInputStream);
            throw e;
        }
    }

    public java.io.InputStreamReader getFileInputStreamReader(String fileName) throws IOException {
        getFileInputSource(fileName);
        // Returns the inner reader, already positioned past any byte order mark.
        return unicodeReader.internalIn2;
    }

    public static void close(OutputStreamWriter writer) {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            _logger.error("Failed to close output stream ", e);
        }
    }

    /**
     * Finds the BOM (Byteorder Mark) in the file and recognizes it's format.
     */
    private class UnicodeReader extends Reader {
        PushbackInputStream internalIn;

        InputStreamReader internalIn2 = null;

        String defaultEnc;

        /**
         * Four bytes is the longest BOM checked (UTF-32), and the pushback buffer must hold every
         * byte read ahead.
         */
        private static final int BOM_SIZE = 4;

        UnicodeReader(InputStream in, String defaultEnc) throws IOException {
            this.internalIn = new PushbackInputStream(in, BOM_SIZE);
            this.defaultEnc = defaultEnc;
            init();
        }

        public String getDefaultEncoding() {
            return this.defaultEnc;
        }

        public String getEncoding() {
            if (this.internalIn2 == null)
                return null;
            return this.internalIn2.getEncoding();
        }

        /**
         * Read-ahead four bytes and check for BOM marks. Extra bytes are unread back to the stream.
         * Only works for Unicode and UTF encodings.
         * 
         * @throws IOException
         */
        protected void init() throws IOException {
            // Runs once, from the constructor; later calls from read() and close() return here.
            if (internalIn2 != null)
                return;

            byte bomBuffer[] = new byte[BOM_SIZE];
            String encoding;
            int unread;
            // n may be below 4, or -1 at end of stream; slots not filled stay zero and still take
            // part in the checks below.
            int n = internalIn.read(bomBuffer, 0, bomBuffer.length);

            // Check for BOM marks and set the encoding accordingly
            if ((bomBuffer[0] == (byte) 0xEF) && (bomBuffer[1] == (byte) 0xBB)
                    && (bomBuffer[2] == (byte) 0xBF)) {
                encoding = "UTF-8";
                unread = n - 3;
            } else if ((bomBuffer[0] == (byte) 0xFE) && (bomBuffer[1] == (byte) 0xFF)) {
                encoding = "UTF-16BE";
                unread = n - 2;
            } else if ((bomBuffer[0] == (byte) 0x00) && (bomBuffer[1] == (byte) 0x00)
                    && (bomBuffer[2] == (byte) 0xFE) && (bomBuffer[3] == (byte) 0xFF)) {
                encoding = "UTF-32BE";
                unread = n - 4;
            } else if ((bomBuffer[0] == (byte) 0xFF) && (bomBuffer[1] == (byte) 0xFE)
                    && (bomBuffer[2] == (byte) 0x00) && (bomBuffer[3] == (byte) 0x00)) {
                encoding = "UTF-32LE";
                unread = n - 4;
            } else if ((bomBuffer[0] == (byte) 0xFF) && (bomBuffer[1] == (byte) 0xFE)) {
                encoding = "UTF-16LE";
                unread = n - 2;
            } else {
                // Unicode or UTF-BOM is not detected, use default enc.
                encoding = defaultEnc;
                unread = n;
            }

            // Push back the bytes that are not part of the BOM
            if (unread > 0) {
                // Starting at offset n - unread skips the BOM: a UTF-8 BOM with n = 4 pushes back
                // only bomBuffer[3].
                internalIn.unread(bomBuffer, (n - unread), unread);
            } else {
                if (unread < -1) {
                    internalIn.unread(bomBuffer, 0, 0);
                }
            }
            // Use given encoding
            if (encoding == null) {
                internalIn2 = new InputStreamReader(internalIn);
            } else {
                internalIn2 = new InputStreamReader(internalIn, encoding);
            }
            _logger.debug("UnicodeReader: Determined input stream is encoded as: " + encoding);
        }

        /**
         * Closes the pushback stream first, then the reader over it.
         */
        public void close() throws IOException {
            init();
            internalIn.close();
            internalIn2.close();
        }

        public int read(char[] cbuf, int off, int len) throws IOException {
            init();
            return internalIn2.read(cbuf, off, len);
        }
    }

}
