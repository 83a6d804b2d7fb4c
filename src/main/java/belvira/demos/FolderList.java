package belvira.demos;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The listing behind OpenFileDialog and FileBrowserDialogFragment, over the views of layout
 * dialog_file_browser: the folder's path, then "../" (unless at the root), its sub-folders (ending
 * in "/") and the files the filter accepts, each group sorted; hidden entries are left out. A click
 * hands the picked file or folder (the parent for "../") to the callback.
 */
class FolderList {
	interface OnPickListener {
		void onPick(File file);
	}

	private static final String PARENT = "../";
	private final TextView mPathView;
	private final ArrayAdapter<String> mAdapter;
	private final FilenameFilter mFilter;
	private File mDirectory;

	FolderList(View root, File directory, FilenameFilter filter, final OnPickListener listener) {
		mPathView = (TextView) root.findViewById(R.id.tv_path);
		ListView listView = (ListView) root.findViewById(R.id.lv_files);
		mAdapter = new ArrayAdapter<String>(root.getContext(), android.R.layout.simple_list_item_1);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			String entry = mAdapter.getItem(position);
			listener.onPick(entry.equals(PARENT) ? mDirectory.getParentFile() : new File(mDirectory, entry));
		});
		mFilter = filter;
		setDirectory(directory);
	}

	File getDirectory() {
		return mDirectory;
	}

	void setDirectory(File directory) {
		mDirectory = directory.getAbsoluteFile();
		List<String> folders = new ArrayList<String>();
		List<String> files = new ArrayList<String>();
		File[] entries = mDirectory.listFiles();
		if (entries != null) {
			for (File entry : entries) {
				if (entry.getName().startsWith("."))
					continue;
				if (entry.isDirectory())
					folders.add(entry.getName() + "/");
				else if (mFilter == null || mFilter.accept(mDirectory, entry.getName()))
					files.add(entry.getName());
			}
		}
		Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
		Collections.sort(files, String.CASE_INSENSITIVE_ORDER);
		mAdapter.clear();
		if (mDirectory.getParentFile() != null)
			mAdapter.add(PARENT);
		mAdapter.addAll(folders);
		mAdapter.addAll(files);
		mPathView.setText(mDirectory.getPath());
	}
}
