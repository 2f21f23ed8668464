/*
 * Static helpers that read a whole file as UTF-8 text and write a byte array to a file. Both log
 * I/O errors instead of throwing them.
 */
package com.bratavik.android.truck.superfleet.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

	private FileUtils() {
		// disabled.
	}

	private static final String TAG = "FileUtils";

	/**
	 * Returns "" when the file is missing, is a directory, or cannot be read.
	 */
	public static String readFileToString(File file) {
		String result = "";
		if (file.exists() && file.isFile()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				// The buffer is sized from available() and filled by a single read call.
				int length = in.available();
				byte[] buffer = new byte[length];
				in.read(buffer);
				result = new String(buffer, "UTF-8");
				in.close();
			} catch (IOException ioe) {
				TruckLogger.logException(TAG, ioe);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ioex) {
						TruckLogger.logException(TAG, ioex);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Overwrites saveFile. Returns that same File on success, or null if opening or writing throws
	 * any exception.
	 */
	public static File writeBytesToFile(byte[] content, File saveFile) {
		FileOutputStream os = null;
		BufferedOutputStream bos = null;
		try {
			os = new FileOutputStream(saveFile);
			bos = new BufferedOutputStream(os);
			bos.write(content);
			bos.flush();
		} catch (Exception ex) {
			TruckLogger.logError(TAG, ex.getMessage());
			return null;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					TruckLogger.logError(TAG, e.getMessage());
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					TruckLogger.logError(TAG, e.getMessage());
				}
			}
		}
		return saveFile;
	}
}
