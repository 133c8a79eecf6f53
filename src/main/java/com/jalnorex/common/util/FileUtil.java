package com.jalnorex.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;

public class FileUtil {
	
	/**
	 * Upper bound on bytes per transferTo call: 0x02000000 is 33554432 bytes, so a 100 MB file
	 * takes at least four calls.
	 */
	private static final int MAX = 0x02000000;

	
	/**
	 * Copies source into a new file. Returns false without copying when source is not a regular
	 * file or the destination already exists. Missing parent directories are created first.
	 */
	public static boolean copyFile(File source, File file) throws IOException { 
		if(!source.exists() || !source.isFile()) {
			return false;
		}

		//check dest file! If the file has existed, return false.
		if(file.exists()) {
			return false;
		}
		
		//check parent of dest file. If it does not exist, then create it.
		File parent = file.getParentFile();
		if(parent != null && !parent.exists()) {
			FileUtil.ensureDirectory(parent);
		}
		
		//copy file contents from one channel to another.
		FileChannel in = null, out = null;
		long position = 0L;
		long count = 0L;
		
		try {
			// Be overwritting destination file
			if (file.exists()) {
				file.delete();
			}
			
			in = new  FileInputStream(source).getChannel();
			out = new FileOutputStream(file).getChannel();
			
			long size = in.size(); 
			// transferTo may move fewer bytes than requested, so the position advances by the
			// returned count until the whole source size has been written.
			while (position < size) { 
				count = in.transferTo(position, MAX, out);
				position += count;
			}    
		} finally {
			//close file channel
			if (in != null) { 
				in.close();
			}
			if (out != null) {
				out.close(); 
			}
		}
		return true;
	} 
	
	/**
	 * Move a specified file to a new location.
	 * @param source the file to move.
	 * @param file the destination file.
	 * @return true iff the move is successful.
	 */
	public static boolean moveFile(File source, File file) { 
		if(!source.exists() || !source.isFile()) {
			return false;
		}

		//check dest file! If the file has existed, return false.
		if(file.exists()) {
			return false;
		}
		
		//check parent of dest file. If it does not exist, then create it.
		File parent = file.getParentFile();
		if(parent != null && !parent.exists()) {
			FileUtil.ensureDirectory(parent);
		}
		// renameTo reports failure by returning false rather than by throwing.
		return source.renameTo(file);
	}
	
	
	/**
	 * Creates the directory if needed.
	 * 
	 * @return true if the path is a directory afterwards
	 */
	public static boolean ensureDirectory(File directory){		
		// The isDirectory result reports the outcome, and is false when a plain file already
		// occupies the path.
		if (!directory.exists()){
			directory.mkdirs();
		}		
		return directory.isDirectory();
	}
	
	
	/**
	 * This "mangles" a filename somewhat to make sure it's not going to cause
	 * problems if we turn around and try to use the string as a file path.
	 */

	public static String encodeFilename(String fname) {

	    // Strips colons, forward slashes and backslashes and keeps every other character, so
	    // "a:b/c\d" becomes "abcd". A null name throws NullPointerException.
	    return fname.replaceAll(":|/|\\\\", "");

	}
	
	
	/**
	 * Gets the date path (year, month, day) joined by the given delimiter.
	 */
	public static String datePath(Calendar c, String delim) {
		// Calendar months start at zero, hence the +1. Parts are not zero-padded: month index 2
		// and day 5 give "<year>/3/5".
		return c.get(Calendar.YEAR) + delim + (c.get(Calendar.MONTH) + 1)
				+ delim + c.get(Calendar.DAY_OF_MONTH);
	}

	
	/**
	 * Gets the date path joined by the platform file separator.
	 */
	public static String datePath(Calendar c) {
		return datePath(c, File.separator);
	}

	
}
