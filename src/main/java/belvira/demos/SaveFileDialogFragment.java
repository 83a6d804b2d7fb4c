/*
 * Turns the file browser dialog into a save dialog. It retitles the layout, reveals a file-name
 * field and a Save button, and reports the chosen full path to the host activity through
 * SaveFileDialogListener. Picking an existing file in the browser copies its name into the field.
 * Save joins the current directory with that name, asks for confirmation if the file already
 * exists, then notifies the listener and closes the dialog. The host activity must implement the
 * listener, or onAttach throws.
 */
package belvira.demos;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

public class SaveFileDialogFragment extends FileBrowserDialogFragment {

    private EditText mFileNameEditTxt;
    private Button mSaveBtn;

    private SaveFileDialogListener mListener;

    public interface SaveFileDialogListener {
       void onFileSaved(String fileName);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The superclass builds the dialog first, because the view lookups below read mRootView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        TextView titleTextView = (TextView)mRootView.findViewById(R.id.tv_title);
        titleTextView.setText("Save File");
        
        mRootView.findViewById(R.id.save_area).setVisibility(View.VISIBLE);

        mFileNameEditTxt = (EditText)mRootView.findViewById(R.id.et_filename);
        mSaveBtn = (Button)mRootView.findViewById(R.id.btn_save_file);

        mFileNameEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled only for a non-empty name; the setEnabled(false) below covers the
                // initial empty field, since the watcher fires only on changes.
                if (s.length() > 0) {
                    mSaveBtn.setEnabled(true);
                } else {
                    mSaveBtn.setEnabled(false);
                }
            }
        });

        mSaveBtn.setEnabled(false);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed name is appended to getCurrentDirectory() directly; no separator is
                // added here.
                final String fileName = getCurrentDirectory() + mFileNameEditTxt.getText();

                File file = new File(fileName);
                if (file.exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(String.format("%s already exists, do you want to replace it?", fileName));
                    AlertDialog alertDialog = builder.create();
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only Yes saves. No falls through, and the alert simply closes,
                            // leaving the save dialog open for another name.
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    onFileNameSelected(fileName);
                                    break;
                            }
                        }
                    };
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", listener);
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", listener);
                    alertDialog.show();
                } else {
                    onFileNameSelected(fileName);
                }
            }
        });

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time if the host activity cannot receive onFileSaved.
            mListener = (SaveFileDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SaveFileDialogFragment.SaveFileDialogListener");
        }
    }

    @Override
    protected void onFileSelected(final String fileName) {

        final File file = new File(fileName);
        // A regular file fills the name field, which also enables Save through the text watcher,
        // and the cursor moves to the end of the name. Anything else, such as a directory, is
        // passed to the superclass.
        if (file.isFile()) {
            mFileNameEditTxt.setText(file.getName());
            mFileNameEditTxt.setSelection(mFileNameEditTxt.getText().toString().length());
        } else {
            super.onFileSelected(fileName);
        }
    }

    private void onFileNameSelected(String fileName)  {
        if(mListener != null) {
            mListener.onFileSaved(fileName);
        }

        // dismiss runs even when no listener is set, so the dialog always closes once a name is
        // confirmed.
        dismiss();
    }
}
