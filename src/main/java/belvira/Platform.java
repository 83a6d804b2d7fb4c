package belvira;

import java.io.File;

/**
 * Loads the native libraries from the folder given to setLibPath.
 */
public class Platform {
	private static String _libPath = "";

	public static void setLibPath(String path) {
		_libPath = path;
	}

	public static String getLibPath() {
		return _libPath;
	}

	/**
	 * A library that cannot be loaded is reported as a RasterException naming the file.
	 */
	public static void loadLibrary(LTLibrary library) {
		File file = new File(_libPath, library.getFileName());
		try {
			System.load(file.getAbsolutePath());
		} catch (Throwable t) {
			throw new RasterException("Cannot load " + file + ": " + t.getMessage());
		}
	}

	public static boolean isWindows() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	public static boolean isMac() {
		return System.getProperty("os.name", "").startsWith("Mac");
	}
}
