/*
 * Static helpers that check device features, storage state and runtime permissions before
 * launching a camera, gallery or file-picking action. Each action runs its checks in turn and
 * returns early when one fails. The permission checks all go through requestPermission, which asks
 * only for the permissions still denied and returns false while that request is pending. The same
 * requestId is passed both to the permission request and to startActivityForResult, so the calling
 * activity must tell the two apart by which callback fires, and must repeat the action once access
 * is granted.
 */
package belvira.demos;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceUtils {

	/**
	 * True if a back camera exists; on Gingerbread and later, a device with only a front camera
	 * also counts.
	 */
	public static boolean hasCamera(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		boolean result = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		if (!result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			result = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);

		return result;
	}

	public static boolean isMediaMounted() {
		// The state string is compared case-insensitively with MEDIA_MOUNTED, so a read-only
		// mount, which reports a different state, yields false.
		return Environment.getExternalStorageState().compareToIgnoreCase(Environment.MEDIA_MOUNTED) == 0;
	}

	public static String getExternalStorageDirectory() {
		String result = Environment.getExternalStorageDirectory().getPath();
		// A trailing slash is added so a file name can be appended directly, e.g. "/storage/x"
		// becomes "/storage/x/".
		if (!result.endsWith("/"))
			result += "/";

		return result;
	}

	public static boolean requestPermission(Activity context, String[] permissions, int requestId) {

		// Before Android M, permissions are granted at install time, so there is nothing to ask.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;

		List<String> permissionsToGrant = new ArrayList<String>();
		// Only permissions still denied are collected, so a partly granted set asks just for the
		// rest.
		for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
			if (permissionCheck == PackageManager.PERMISSION_DENIED)
				permissionsToGrant.add(permission);
		}
		if (permissionsToGrant.size() == 0)
			return true;

		// The request is asynchronous: the answer reaches the activity's permission-result
		// callback under requestId, and the false return tells the caller to stop for now.
		ActivityCompat.requestPermissions(context, permissionsToGrant.toArray(new String[permissionsToGrant.size()]), requestId);

		return false;
	}

	public static boolean checkReadStoragePermission(Activity context, int requestId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;

		return requestPermission(context, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, requestId);
	}

	public static boolean checkWriteStoragePermission(Activity context, int requestId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;

		return requestPermission(context, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestId);
	}

	public static boolean checkRWStoragePermission(Activity context, int requestId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;

		return requestPermission(context, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestId);
	}

	public static boolean checkCapturePermission(Activity context, int requestId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;

		return requestPermission(context, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, requestId);
	}

	public static boolean checkCameraPermission(Activity context, int requestId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;

		return requestPermission(context, new String[]{ Manifest.permission.CAMERA }, requestId);
	}

	public static boolean checkInternetPermission(Activity context, int requestId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;

		return requestPermission(context, new String[]{ Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET }, requestId);
	}

	public static void pickImageFromGallery(Activity context, int requestId) {
		if (!checkReadStoragePermission(context, requestId))
			return;

		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		context.startActivityForResult(intent, requestId);
	}

	public static Uri captureImage(Activity context, int requestId) {
		if (!isMediaMounted()) {
			Messager.showError(context, context.getString(R.string.err_no_external_storage), null);
			return null;
		}

		if (!hasCamera(context)) {
			Messager.showError(context, context.getString(R.string.err_no_camera), null);
			return null;
		}

		if (!checkCapturePermission(context, requestId))
			return null;

		String packageName = context.getPackageName();
		// The name is the package name, an underscore, a timestamp to the second and ".jpg", so
		// two captures within the same second get the same name.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date now = new Date();
		String fileName = packageName + "_" + formatter.format(now) + ".jpg";

		File cameraDir = Utils.getCameraDirectory();
        File file = new File(cameraDir, fileName);
        Uri outputFileUri;
        // From Android N, handing a file Uri to another app throws FileUriExposedException, so a
        // content Uri from FileProvider is used, with the package name plus ".provider" as its
        // authority.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            outputFileUri = Uri.fromFile(file);
        } else {
            outputFileUri = FileProvider.getUriForFile(context, packageName + ".provider", file);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        context.startActivityForResult(intent, requestId);

		// The Uri is returned so the caller can find the photo the camera app writes there; null
		// means a check failed or a permission request is still pending.
		return outputFileUri;
	}

	public static void pickFile(Activity context, int requestId, FilenameFilter filter, OpenFileDialog.OnFileSelectedListener listener) {
		if (!isMediaMounted()) {
			Messager.showError(context, context.getString(R.string.err_no_external_storage), null);
			return;
		}

		if (!checkReadStoragePermission(context, requestId))
			return;

		// Reached only when storage is mounted and read permission is already held; the chosen
		// file is reported to the listener.
		OpenFileDialog openFileDialog = new OpenFileDialog(context, filter, listener);
		openFileDialog.show();
	}

	public static void pickFile(AppCompatActivity context, int requestId) {
		if (!isMediaMounted()) {
			Messager.showError(context, context.getString(R.string.err_no_external_storage), null);
			return;
		}

		if (!checkReadStoragePermission(context, requestId))
			return;

		// This overload shows a fragment through the support fragment manager instead, with no
		// filter or listener passed in.
		OpenFileDialogFragment openFileDialog = new OpenFileDialogFragment();
		openFileDialog.show(context.getSupportFragmentManager(), "OpenFileDialog");
	}
}
