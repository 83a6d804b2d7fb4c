package belvira.demos;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

/**
 * The file browser in open mode: a picked file goes to the host activity, if it implements
 * OpenFileDialog.OnFileSelectedListener, and closes the dialog.
 */
public class OpenFileDialogFragment extends FileBrowserDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		((TextView) mRootView.findViewById(R.id.tv_title)).setText(R.string.open_file);
		return dialog;
	}

	@Override
	protected void onFileSelected(String path) {
		if (!new File(path).isFile()) {
			super.onFileSelected(path);
			return;
		}
		if (getActivity() instanceof OpenFileDialog.OnFileSelectedListener)
			((OpenFileDialog.OnFileSelectedListener) getActivity()).onFileSelected(path);
		dismiss();
	}
}
