/*
 * Reads or writes a whole file as a byte array through java.io streams, and turns any failure into
 * a RasterException after closing the stream.
 */
package belvira.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import belvira.RasterException;

public class Tools {

	public static byte[] readFileAllBytes(File file) {
		FileInputStream fileReadingStream = null;
		try {

			fileReadingStream = new FileInputStream(file);
			// The array is sized from the file length cast to int, and a single read call fills
			// it.
			byte[] dataArray = new byte[(int)file.length()];
			fileReadingStream.read(dataArray);
			fileReadingStream.close();
			fileReadingStream = null;
			return dataArray;
		}
		catch(Throwable e) {
			// The original failure is wrapped first so that it can be rethrown after cleanup; if
			// close also fails, that second failure is thrown instead.
			RasterException ex = RasterException.fromThrowable(e);

			if (fileReadingStream!=null) {
				try {
					fileReadingStream.close();
					fileReadingStream = null;
				}
				catch(Throwable e1) {
					throw RasterException.fromThrowable(e1);
				}
			}

			throw ex;
		}
	}

	public static void writeAllBytes(String filename, byte[] value) {
		FileOutputStream fileWritingStream = null;
		try {

			fileWritingStream = new FileOutputStream(filename);

			fileWritingStream.write(value);
			fileWritingStream.close();
			fileWritingStream = null;
		}
		catch(Throwable e) {
			// The same cleanup is used for writing: wrap the failure, close if the stream was
			// opened, then rethrow.
			RasterException ex = RasterException.fromThrowable(e); 
			if(fileWritingStream!=null) {
				try {
					fileWritingStream.close();
					fileWritingStream = null;
				}
				catch(Throwable e2) {
					throw RasterException.fromThrowable(e2);
				}
			}
			throw ex;
		}
	}
}
