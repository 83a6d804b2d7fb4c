package belvira.demos;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.io.File;

/**
 * A dialog fragment that lists a folder (the argument KEY_DIRECTORY, or the external storage
 * folder), enters a picked folder and hands every pick to onFileSelected.
 */
public class FileBrowserDialogFragment extends DialogFragment {
	public static final String KEY_DIRECTORY = "key_directory";

	protected View mRootView;
	private FolderList mFolderList;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mRootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_file_browser, null);
		Bundle args = getArguments();
		String directory = args != null ? args.getString(KEY_DIRECTORY) : null;
		mFolderList = new FolderList(mRootView,
				directory != null ? new File(directory) : Environment.getExternalStorageDirectory(), null,
				file -> onFileSelected(file.getPath()));
		return new AlertDialog.Builder(getActivity())
				.setView(mRootView)
				.setNegativeButton(R.string.cancel, null)
				.create();
	}

	/** The folder shown, ending in a separator. */
	protected String getCurrentDirectory() {
		String path = mFolderList.getDirectory().getPath();
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	/** A picked folder is entered; what a picked file does is up to the subclass. */
	protected void onFileSelected(String path) {
		File file = new File(path);
		if (file.isDirectory())
			mFolderList.setDirectory(file);
	}
}
