package belvira.creditcarddemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CreditCardDemoActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Starts the app with its native library folder at libDir, as the host would install it. */
	private CreditCardDemoActivity start(String libDir) {
		RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = libDir;
		CreditCardDemoActivity activity = Robolectric.buildActivity(CreditCardDemoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static AlertDialog shownDialog() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void dismiss(AlertDialog dialog) {
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void asShippedShowsKernelExpiredAndFinishesWhenDismissed() {
		CreditCardDemoActivity activity = start(System.getProperty("native.dir"));
		AlertDialog dialog = shownDialog();
		assertEquals(activity.getString(R.string.kernel_expired_title), text(dialog, android.support.v7.appcompat.R.id.alertTitle));
		assertEquals(activity.getString(R.string.kernel_expired_message), text(dialog, android.R.id.message));
		assertFalse(activity.isFinishing());

		dismiss(dialog);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptyLibraryFolderShowsTheLoadErrorAndFinishes() {
		CreditCardDemoActivity activity = start(tmp.getRoot().getPath());
		AlertDialog dialog = shownDialog();
		assertEquals(activity.getString(R.string.err_loading_libs_title), text(dialog, android.support.v7.appcompat.R.id.alertTitle));
		String message = text(dialog, android.R.id.message);
		assertTrue(message, message.startsWith(activity.getString(R.string.err_loading_libs_message, "")));
		assertTrue(message, message.contains(tmp.getRoot().getPath()));

		dismiss(dialog);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutBoxShowsAndItsDismissAsksForTheCamera() throws Exception {
		CreditCardDemoActivity activity = start(System.getProperty("native.dir"));
		dismiss(shownDialog());
		// Behind the refused licence onCreate returns before it keeps the camera view, and onAbout
		// stops it first: hand it the layout's view, as onCreate would past the gate.
		Field cameraView = CreditCardDemoActivity.class.getDeclaredField("mCameraView");
		cameraView.setAccessible(true);
		cameraView.set(activity, activity.findViewById(R.id.cameraView));
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);

		activity.onAbout(null);
		AlertDialog about = shownDialog();
		assertEquals(activity.getString(R.string.app_name), text(about, android.support.v7.appcompat.R.id.alertTitle));
		assertTrue(text(about, android.R.id.message).startsWith("Credit card scanning demo"));

		dismiss(about);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, request.requestedPermissions);
	}
}
