package belvira.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import belvira.creditcarddemo.CreditCardDemoActivity;

/**
 * Starts the demo app in Robolectric the way the host would, outside the test run (its name
 * matches none of surefire's default includes):
 * mvn -q test-compile surefire:test -Dtest=StartDemo
 * It installs the app's native libraries (the built stand-ins in target/native), grants the camera
 * permission, creates, starts and resumes CreditCardDemoActivity, prints the dialogs shown and
 * saves the screen as target/screenshot.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartDemo {

	@Test
	public void start() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		application.getApplicationInfo().nativeLibraryDir = System.getProperty("native.dir");
		shadowOf(application).grantPermissions(Manifest.permission.CAMERA);

		Activity activity = Robolectric.buildActivity(CreditCardDemoActivity.class)
				.create().start().resume().visible().get();
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		screen.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("Dialog \"" + text(dialog, android.support.v7.appcompat.R.id.alertTitle) + "\": "
					+ text(dialog, android.R.id.message));
			View window = dialog.getWindow().getDecorView();
			if (dialog.isShowing() && window.getWidth() > 0) {
				canvas.save();
				canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
				window.draw(canvas);
				canvas.restore();
			}
		}
		File file = new File("target/screenshot.png");
		try (OutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Activity " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "")
				+ "; screenshot " + shot.getWidth() + "x" + shot.getHeight() + " saved to " + file.getAbsolutePath());
	}

	private static String text(Dialog dialog, int id) {
		TextView view = (TextView) dialog.findViewById(id);
		return view != null ? view.getText().toString() : "";
	}
}
