package belvira.demos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveFileDialogFragmentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public static class Host extends AppCompatActivity implements SaveFileDialogFragment.SaveFileDialogListener {
		String saved;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.AppTheme);
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onFileSaved(String fileName) {
			saved = fileName;
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SaveFileDialogFragment show(Host host) {
		SaveFileDialogFragment fragment = new SaveFileDialogFragment();
		Bundle args = new Bundle();
		args.putString(FileBrowserDialogFragment.KEY_DIRECTORY, tmp.getRoot().getPath());
		fragment.setArguments(args);
		fragment.show(host.getSupportFragmentManager(), "save");
		idle();
		return fragment;
	}

	@Test
	public void savesANameIntoTheFolderShown() throws Exception {
		assertTrue(tmp.newFile("existing.txt").isFile());
		tmp.newFolder("sub");
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		String dir = tmp.getRoot().getPath() + File.separator;

		SaveFileDialogFragment fragment = show(host);
		EditText name = (EditText) fragment.mRootView.findViewById(R.id.et_filename);
		Button save = (Button) fragment.mRootView.findViewById(R.id.btn_save_file);
		ListView list = (ListView) fragment.mRootView.findViewById(R.id.lv_files);
		assertEquals("Save File", ((TextView) fragment.mRootView.findViewById(R.id.tv_title)).getText().toString());

		// Save is enabled only with a name.
		assertFalse(save.isEnabled());
		name.setText("a");
		assertTrue(save.isEnabled());
		name.setText("");
		assertFalse(save.isEnabled());

		// "../", "sub/", "existing.txt": a folder is entered, a file fills the name.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals(dir + "sub" + File.separator, fragment.getCurrentDirectory());
		list.performItemClick(null, 0, 0);
		assertEquals(dir, fragment.getCurrentDirectory());
		list.performItemClick(null, 2, 2);
		assertEquals("existing.txt", name.getText().toString());

		// An existing name asks before replacing: No keeps the dialog, Yes saves.
		save.performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(host.saved);
		assertTrue(fragment.getDialog().isShowing());
		save.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(dir + "existing.txt", host.saved);
		assertNull(fragment.getDialog());

		// A new name is saved straight away.
		fragment = show(host);
		((EditText) fragment.mRootView.findViewById(R.id.et_filename)).setText("new.txt");
		fragment.mRootView.findViewById(R.id.btn_save_file).performClick();
		idle();
		assertEquals(dir + "new.txt", host.saved);
	}
}
