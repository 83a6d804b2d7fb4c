package belvira.demos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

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
}
