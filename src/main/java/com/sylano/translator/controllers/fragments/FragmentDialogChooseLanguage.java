/*
 * Shows a retained, untitled dialog that lists languages from the database and reports the tapped
 * one to the target fragment. A background thread queries the language cursor and passes it
 * through the handler to handleMessage, which puts it into the list adapter. The fragment then
 * keeps that cursor for as long as the instance lives and closes it in onDestroy. The caller must
 * set a target fragment and request code before showing the dialog, because the click handler
 * delivers its result through them.
 */
package com.sylano.translator.controllers.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylano.translator.MyApplication;
import com.sylano.translator.R;
import com.sylano.translator.models.DatabaseHelper;
import com.sylano.translator.util.HandlerListener;
import com.sylano.translator.util.MyHandler;

public class FragmentDialogChooseLanguage extends DialogFragment implements HandlerListener {

    private Context mContext;
    private MyHandler handler;
    private Cursor c;
    private SimpleCursorAdapter adapter;

    public static DialogFragment newInstance() {
        DialogFragment f = new FragmentDialogChooseLanguage();
        // Retaining the instance keeps the loaded cursor across activity recreation, so a
        // recreated view reuses it instead of querying again.
        f.setRetainInstance(true);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDetach() {
        mContext = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MyHandler(this);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.myDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.setCanceledOnTouchOutside(true);
        return d;
    }

    @Override
    public void onDestroy() {
        // Queued replies are dropped before the cursor is closed, so none of them installs a new
        // cursor after teardown.
        handler.removeCallbacksAndMessages(null);
        if (c != null) c.close(); // close cursor or you have mem leak
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_language, container, false);

        String[] mArrayOfCols = new String[]{"lang"};
        int[] mArrayOfItemsGlobal = new int[]{R.id.textview1};

        // On first creation c is still null, so the list starts empty until handleMessage swaps in
        // the loaded cursor; on later views the retained cursor fills it at once.
        adapter = new SimpleCursorAdapter(mContext, R.layout.item_text_lang, c, mArrayOfCols, mArrayOfItemsGlobal, 0);

        TextView t = (TextView) view.findViewById(R.id.textview);
        t.setText(R.string.text_choose_language);

        ListView lView = (ListView) view.findViewById(R.id.listview);
        lView.setAdapter(adapter);

        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position maps directly to the cursor row, and id is the row id the
                // adapter reads from the cursor; if the move fails, the dialog is still dismissed
                // but no result is sent.
                if (c.moveToPosition(position)) {
                    String lang = c.getString(c.getColumnIndex("lang"));
                    String langCode = c.getString(c.getColumnIndex("lang_code"));

                    Intent data = new Intent();
                    data.putExtra("lang", lang);
                    data.putExtra("lang_code", langCode);
                    data.putExtra("_id", id);

                    // The result goes straight to the target fragment's onActivityResult with
                    // RESULT_OK; cancelling the dialog sends nothing.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                }
                dismiss();
            }
        });

        // A query starts only while no cursor has arrived yet.
        if (c == null) searchDb();

        return view;
    }


    @Override
    public void onDestroyView() {
        Dialog d = getDialog();
        // Clearing the dismiss message means that tearing down the dialog along with the view does
        // not dismiss the retained fragment.
        if (d != null && getRetainInstance())
            d.setDismissMessage(null);
        super.onDestroyView();
    }

    private void searchDb() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper dbHelper = DatabaseHelper.getInstance(MyApplication.getContext());
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // This local cursor shadows the field; the field is set only when handleMessage
                // receives it.
                Cursor c = dbHelper.getLanguage(db);

                Message msg = handler.obtainMessage();
                msg.obj = c;
                handler.sendMessage(msg);
            }
        });
        t.start();
    }

    @Override
    public void handleMessage(Message msg) {
        // A reply that arrives after the dialog is gone comes after onDestroy, so it is closed here.
        if (mContext == null) {
            if (msg.obj != null) ((Cursor) msg.obj).close();
            return;
        }
        // changeCursor also closes any cursor the adapter held before.
        c = (Cursor) msg.obj;
        adapter.changeCursor(c);
    }
}
