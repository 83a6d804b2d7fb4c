package belvira.demos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogFragmentTest {

	public static class Host extends AppCompatActivity implements ProgressDialogFragment.ProgressDialogListener {
		int canceled;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.AppTheme);
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onCanceled() {
			canceled++;
		}
	}

	@Test
	public void showsProgressSpinnerAndCancel() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString(ProgressDialogFragment.KEY_TITLE, "Scanning");
		args.putInt(ProgressDialogFragment.KEY_MAX, 3);
		args.putBoolean(ProgressDialogFragment.KEY_CANCELABLE, true);
		fragment.setArguments(args);
		fragment.show(host.getSupportFragmentManager(), "progress");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fragment.getDialog().isShowing());
		View root = fragment.mRootView;

		assertEquals("0%", text(root, R.id.progress_percent));
		fragment.setProgress(2);
		assertEquals("66%", text(root, R.id.progress_percent));
		assertEquals("2/3", text(root, R.id.progress_number));
		assertEquals(View.GONE, root.findViewById(R.id.progress_indeterminate).getVisibility());

		fragment.setIndeterminate(true);
		assertEquals(View.VISIBLE, root.findViewById(R.id.progress_indeterminate).getVisibility());
		for (int id : new int[] { R.id.progress_determinate, R.id.progress_percent, R.id.progress_number })
			assertEquals(View.GONE, root.findViewById(id).getVisibility());

		View cancel = root.findViewById(R.id.btn_cancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		assertEquals(1, host.canceled);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
