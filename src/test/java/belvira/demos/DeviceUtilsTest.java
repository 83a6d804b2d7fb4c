package belvira.demos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

	/** The app-themed host of the save dialog's test, which takes a picked file too. */
	public static class Host extends SaveFileDialogFragmentTest.Host implements OpenFileDialog.OnFileSelectedListener {
		final List<String> picked = new ArrayList<String>();

		@Override
		public void onFileSelected(String fileName) {
			picked.add(fileName);
		}
	}

	/** A host activity with mounted external storage and the given permissions. */
	private static Host start(String... granted) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		shadowOf(host.getApplication()).grantPermissions(granted);
		return host;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cameraCheckCountsAFrontCamera() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(DeviceUtils.hasCamera(activity));
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		assertTrue(DeviceUtils.hasCamera(activity));
	}

	@Test
	public void aDeniedPermissionIsRequestedAndAGrantedOneIsNot() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(DeviceUtils.checkCameraPermission(activity, 7));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(7, request.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, request.requestedPermissions);

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		assertTrue(DeviceUtils.checkCameraPermission(activity, 8));
		assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void captureImageHandsTheCameraAProviderUriOfANewJpegInTheCameraFolder() {
		Host host = start(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA);
		assertNull(DeviceUtils.captureImage(host, 3));
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("No camera found", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
		assertNull(shadowOf(host).getNextStartedActivity());

		// A device keeps the public folders, DCIM among them, inside the external storage folder.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Uri uri = DeviceUtils.captureImage(host, 3);
		assertEquals("content", uri.getScheme());
		assertEquals("belvira.creditcarddemo.provider", uri.getAuthority());
		String name = uri.getLastPathSegment();
		assertTrue(name, name.matches("belvira\\.creditcarddemo_\\d{8}_\\d{6}\\.jpg"));
		assertEquals("/camera/DCIM/Camera/" + name, uri.getPath());
		assertTrue(Utils.getCameraDirectory().isDirectory());

		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(3, started.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(uri, started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	/** External storage holds sub/c.txt, b.txt, a.png and the hidden .d.txt. */
	private static Host startWithFiles() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		assertTrue(new File(root, "sub").mkdirs());
		for (String name : new String[] { "sub/c.txt", "b.txt", "a.png", ".d.txt" })
			assertTrue(new File(root, name).createNewFile());
		return start(Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	private static List<String> entries(ListView list) {
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			entries.add((String) list.getAdapter().getItem(i));
		return entries;
	}

	@Test
	public void pickFileListsFoldersThenFilteredFilesAndHandsThePickedFileToTheListener() throws Exception {
		Host host = startWithFiles();
		List<String> picked = new ArrayList<String>();
		DeviceUtils.pickFile(host, 5, (dir, name) -> name.endsWith(".txt"), picked::add);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.lv_files);
		assertEquals(List.of("../", "sub/", "b.txt"), entries(list));

		list.performItemClick(null, 1, 1);
		assertEquals(List.of("../", "c.txt"), entries(list));
		list.performItemClick(null, 1, 1);
		idle();
		assertEquals(List.of(new File(Environment.getExternalStorageDirectory(), "sub/c.txt").getPath()), picked);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void pickFileInAFragmentHandsThePickedFileToTheActivity() throws Exception {
		Host host = startWithFiles();
		DeviceUtils.pickFile(host, 6);
		idle();
		OpenFileDialogFragment fragment = (OpenFileDialogFragment) host.getSupportFragmentManager()
				.findFragmentByTag("OpenFileDialog");
		ListView list = (ListView) fragment.mRootView.findViewById(R.id.lv_files);
		assertEquals(List.of("../", "sub/", "a.png", "b.txt"), entries(list));

		list.performItemClick(null, 3, 3);
		idle();
		assertEquals(List.of(new File(Environment.getExternalStorageDirectory(), "b.txt").getPath()), host.picked);
		assertNull(host.getSupportFragmentManager().findFragmentByTag("OpenFileDialog"));
	}
}
