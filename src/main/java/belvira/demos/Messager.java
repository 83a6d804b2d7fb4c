/*
 * Shows the demo's message boxes. Each one is built and shown at once by show as an AlertDialog
 * with a title, a message, an OK button that closes it and an optional dismiss listener. The
 * public helpers only pick the title and message strings from resources.
 */
package belvira.demos;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import belvira.internal.Version;

/**
 * The demo's message boxes: each is an AppCompat AlertDialog with an OK button, and the given
 * listener (if any) is called when it is dismissed.
 */
public class Messager {

	public static AlertDialog showKernelExpiredMessage(Activity activity, DialogInterface.OnDismissListener listener) {
		return show(activity, activity.getString(R.string.kernel_expired_title),
				activity.getString(R.string.kernel_expired_message), listener);
	}

	public static AlertDialog showErrorLoadingLibsMessage(Activity activity, String error, DialogInterface.OnDismissListener listener) {
		// The error text is passed as the format argument of the message resource.
		return show(activity, activity.getString(R.string.err_loading_libs_title),
				activity.getString(R.string.err_loading_libs_message, error), listener);
	}

	/** A null title shows as "Error". */
	public static AlertDialog showError(Context context, String message, String title) {
		return show(context, title != null ? title : context.getString(R.string.err_error), message, null);
	}

	public static AlertDialog showAboutDialog(Activity activity, String appName, DialogInterface.OnDismissListener listener) {
		// The version is shown as MAJOR.MINOR, so 3 and 1 give "3.1".
		return show(activity, appName,
				activity.getString(R.string.about_message, Version.MAJOR + "." + Version.MINOR), listener);
	}

	static AlertDialog show(Context context, String title, String message, DialogInterface.OnDismissListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.setOnDismissListener(listener)
				.create();
		// The dialog is already showing when it is returned, so a caller can keep it to dismiss it
		// later.
		dialog.show();
		return dialog;
	}
}
