/*
 * Shows a file browser in an AlertDialog that starts at the external storage directory and has
 * only a cancel button. show() inflates the browser layout and hands it to a FolderList. The
 * FolderList's click callback points the list at a picked folder. For a picked file, it dismisses
 * the dialog and passes the file's path to the listener, if one was given.
 */
package belvira.demos;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A dialog that browses from the external storage folder and reports the file picked.
 */
public class OpenFileDialog {
	public interface OnFileSelectedListener {
		void onFileSelected(String fileName);
	}

	private final Activity mActivity;
	private final FilenameFilter mFilter;
	private final OnFileSelectedListener mListener;

	public OpenFileDialog(Activity activity, FilenameFilter filter, OnFileSelectedListener listener) {
		mActivity = activity;
		mFilter = filter;
		mListener = listener;
	}

	public void show() {
		View root = mActivity.getLayoutInflater().inflate(R.layout.dialog_file_browser, null);
		((TextView) root.findViewById(R.id.tv_title)).setText(R.string.open_file);
		final AlertDialog dialog = new AlertDialog.Builder(mActivity)
				.setView(root)
				.setNegativeButton(R.string.cancel, null)
				.create();
		// A one-element array lets the lambda reach the FolderList it is passed to, which is only
		// assigned once the constructor returns.
		final FolderList[] list = new FolderList[1];
		list[0] = new FolderList(root, Environment.getExternalStorageDirectory(), mFilter, file -> {
			if (file.isDirectory()) {
				list[0].setDirectory(file);
			} else {
				dialog.dismiss();
				if (mListener != null)
					mListener.onFileSelected(file.getPath());
			}
		});
		dialog.show();
	}
}
