/*
 * Builds a confirmation dialog that shows the text as its message and reports only an OK choice
 * back to its target fragment; Cancel just dismisses. The text travels in the arguments bundle, so
 * a re-created dialog still has it.
 */
package com.sylano.translator.controllers.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.sylano.translator.R;

/**
 * Asks whether to copy a text. On OK the text goes to the target fragment's onActivityResult as
 * extra "text", with RESULT_OK.
 */
public class FragmentDialogCopyText extends DialogFragment {

    /**
     * Callers must set a target fragment before showing, since OK calls getTargetFragment() with
     * no check.
     */
    public static DialogFragment newInstance(String text) {
        DialogFragment f = new FragmentDialogCopyText();
        Bundle args = new Bundle();
        args.putString("text", text);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Captured as final so the click listener below can hand the same text back.
        final String text = getArguments().getString("text");
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.text_copy_text)
                .setMessage(text)
                .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        data.putExtra("text", text);
                        // Calls the target directly rather than through the activity, so the
                        // result arrives at once with the request code the caller chose.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .create();
    }
}
