/*
 * Builds an OK or Cancel dialog for removing one translation, carrying the row's position and id
 * only in its arguments and handing them back unchanged to the target fragment on OK.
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
 * Asks whether to delete one translation. On OK the row's list position and transaction id go to
 * the target fragment's onActivityResult as extras "position" and "id", with RESULT_OK.
 */
public class FragmentDialogDelete extends DialogFragment {

    /**
     * position is the list row and id the transaction id; keeping both in the arguments lets them
     * survive re-creation of the dialog.
     */
    public static DialogFragment newInstance(int position, long id) {
        DialogFragment f = new FragmentDialogDelete();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putLong("id", id);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.text_delete_text)
                .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        // Copies the whole arguments bundle, so the extras are exactly the keys
                        // set in newInstance; any argument added there also shows up here.
                        data.putExtras(getArguments());
                        // A target fragment must be set before showing, as it is used without a
                        // check.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .create();
    }
}
