package belvira.demos;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders the demos use.
 */
public class Utils {

	/** The app's native library folder, ending in a separator. */
	public static String getSharedLibsPath(Context context) {
		String dir = context.getApplicationInfo().nativeLibraryDir;
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	/** The public camera pictures folder (DCIM/Camera), created if missing. */
	public static File getCameraDirectory() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		return dir;
	}
}
