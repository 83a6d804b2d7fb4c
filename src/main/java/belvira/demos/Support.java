package belvira.demos;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import belvira.RasterSupport;

/**
 * Licence and privacy helpers of the demos.
 */
public class Support {
	private static final String TAG = "Support";

	/**
	 * Reads the licence file from the raw resource and hands it with the developer key to the
	 * kernel. A refused or unreadable licence is logged, not thrown: the caller then finds the
	 * kernel expired.
	 */
	public static void setLicense(Context context, int rawId, String developerKey) {
		try (InputStream in = context.getResources().openRawResource(rawId)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			RasterSupport.setLicense(out.toByteArray(), developerKey);
		} catch (Exception e) {
			Log.w(TAG, "Licence not set: " + e.getMessage());
		}
	}

	public static boolean isKernelExpired() {
		return RasterSupport.isKernelExpired();
	}

	public static void showPrivacyPolicy(Context context) {
		Messager.show(context, context.getString(R.string.privacy_policy),
				context.getString(R.string.privacy_policy_message), null);
	}
}
