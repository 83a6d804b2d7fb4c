/*
 * Shows a modal progress dialog built from a custom layout. It has a title, a message, an optional
 * cancel button, and either a determinate bar with percent and count texts or an indeterminate
 * spinner. onCreateDialog resets every setting to its default, overrides the defaults from the
 * fragment arguments, then pushes them through the public setters, which store each value and
 * update its views. The setters write to views found in onCreateDialog, so callers may only use
 * them once the dialog has been created. The host activity must implement ProgressDialogListener,
 * whose onCanceled runs when the cancel button is tapped.
 */
package belvira.demos;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialogFragment extends DialogFragment {
    /**
     * Argument keys are read only once, in onCreateDialog; later changes must go through the
     * setters.
     */
    public static final String KEY_TITLE         = "key_title";
    public static final String KEY_MESSAGE       = "key_message";
    public static final String KEY_MAX           = "key_max";
    public static final String KEY_INDETERMINATE = "key_indeterminate";
    public static final String KEY_CANCELABLE    = "key_cancelable";

    private ProgressDialogListener mListener;

    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private TextView mProgressPercentTextView;
    private TextView mProgressNumberTextView;
    private TextView mCancelTextView;
    private ProgressBar mProgressBarDeterminate;
    private ProgressBar mProgressBarIndeterminate;

    protected View mRootView;

    /**
     * Upper bound of the determinate bar and denominator of the shown percentage; it is 100 unless
     * a non-zero KEY_MAX argument is given.
     */
    private int mMax; 
    private int mProgress; 

    private String mTitle;
    private String mMessage;

    private boolean mIndeterminate;
    private boolean mCancellable;

    public interface ProgressDialogListener {
        void onCanceled();
    }
                
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
               
        // Defaults are reset on every creation, so values given through the setters before a
        // recreation are lost unless they are also in the arguments.
        mMax = 100;
        mMessage = "";
        mTitle = "";
        mIndeterminate = false;
        mCancellable = false;

        mRootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_progress_styled, null);
        mProgressBarDeterminate = (ProgressBar) mRootView.findViewById(R.id.progress_determinate);
        mProgressBarIndeterminate = (ProgressBar) mRootView.findViewById(R.id.progress_indeterminate);

        // Both bars are tinted with the theme's accent colour; resolveAttribute with resolveRefs
        // true follows references, so data holds the final colour.
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        int color = typedValue.data;
        mProgressBarIndeterminate.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mProgressBarDeterminate.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        mTitleTextView = (TextView) mRootView.findViewById(R.id.tv_title);
        mMessageTextView = (TextView) mRootView.findViewById(R.id.tv_message);
        mProgressPercentTextView = (TextView) mRootView.findViewById(R.id.progress_percent);
        mProgressNumberTextView = (TextView) mRootView.findViewById(R.id.progress_number);
        mCancelTextView = (TextView) mRootView.findViewById(R.id.btn_cancel);
                
        Bundle args = getArguments();
        if (args != null)
        {
            // getInt returns 0 for a missing key, so an absent max and a zero max both leave the
            // default of 100.
            if (args.getInt(KEY_MAX) != 0)
                mMax = args.getInt(KEY_MAX);

            if (args.getString(KEY_MESSAGE) != null)
                mMessage = args.getString(KEY_MESSAGE);

            if (args.getString(KEY_TITLE) != null)
                mTitle = args.getString(KEY_TITLE);

            if (args.getBoolean(KEY_INDETERMINATE))
                mIndeterminate = true;

            if (args.getBoolean(KEY_CANCELABLE))
                mCancellable = true;
        }

        // The setters also set visibility, so an empty title or message hides its view instead of
        // leaving a blank line.
        setTitle(mTitle);
        setMessage(mMessage);
        setIndeterminate(mIndeterminate);
        setCancelable(mCancellable);

        mCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is assigned in onAttach, which throws if the activity does not
                // implement the interface, so it is set before any click can arrive.
                mListener.onCanceled();
            }
        });

        // The max is set before the first setProgress, so the bar and both texts start at 0 of the
        // chosen max.
        mProgressBarDeterminate.setMax(mMax);
        mProgress = 0;
        setProgress(0);

        // Build the dialog              
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(mRootView);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The percent is truncated, not rounded. For example, progress 37 with max 200 gives 0.185,
     * times 100 is 18.5, which is shown as 18% beside 37/200.
     */
    public void setProgress(int progress)
    {
        mProgress = progress;
        mProgressBarDeterminate.setProgress(mProgress);
        mProgressPercentTextView.setText(((int)(((double)mProgress / mMax)*100)) + "%");
        mProgressNumberTextView.setText(mProgress + "/" + mMax);
    }


    public void setMessage(String message)
    {
        mMessage = message;
        mMessageTextView.setText(mMessage);

        // The message must be non-null, because equals is called on it.
        mMessageTextView.setVisibility(mMessage.equals("")?View.GONE:View.VISIBLE);
    }

    public void setTitle(String title)
    {
        mTitle = title;
        mTitleTextView.setText(mTitle);

        mTitleTextView.setVisibility(mTitle.equals("")?View.GONE:View.VISIBLE);
    }

    public boolean isIndeterminate() {
        return mIndeterminate;
    }

    public void setIndeterminate(boolean isIndeterminate)
    {
        mIndeterminate = isIndeterminate;

        // The percent and count texts belong to the determinate bar and share its visibility;
        // exactly one of the two bars is visible at a time.
        mProgressPercentTextView.setVisibility(mIndeterminate?View.GONE:View.VISIBLE);
        mProgressNumberTextView.setVisibility(mIndeterminate?View.GONE:View.VISIBLE);

        mProgressBarIndeterminate.setVisibility(mIndeterminate?View.VISIBLE:View.GONE);
        mProgressBarDeterminate.setVisibility(!mIndeterminate?View.VISIBLE:View.GONE);
    }

   /**
    * Passes the flag to DialogFragment, which governs back-key cancellation, and shows the cancel
    * button only when cancelable. Touches outside never cancel, because onCreateDialog turns that
    * off separately.
    */
   @Override
   public void setCancelable(boolean cancellable) {
        mCancellable = cancellable;
        super.setCancelable(mCancellable);

        mCancelTextView.setVisibility(mCancellable?View.VISIBLE:View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
       super.onAttach(activity);
       // Fails at attach time if the host activity cannot receive onCanceled, rather than later on
       // a cancel tap.
       try {
           mListener = (ProgressDialogListener) activity;
       } catch (ClassCastException e) {
           // The activity doesn't implement the interface, throw an exception
           throw new ClassCastException(activity.toString()
                   + " must implement ProgressDialogFragment.ProgressDialogListener");
       }
   }

}
