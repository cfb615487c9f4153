/*
 * Shows three preference checkboxes and two buttons. Ticking a box saves its new value through
 * UserSetting at once, the delete button removes all history from the database, and OK pops the
 * back stack. The current settings are also copied into a private shared preferences file whenever
 * the fragment saves its state.
 */
package com.sylano.translator.controllers.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.sylano.translator.R;
import com.sylano.translator.models.DatabaseHelper;
import com.sylano.translator.util.UserSetting;

public class FragmentSettings extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private Context mContext;

    public static Fragment newInstance() {
        Fragment f = new FragmentSettings();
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
    public void onSaveInstanceState(Bundle outState) {
        // The editor collects changes, so each commit writes everything put so far, and the last
        // commit leaves all three values stored.
        SharedPreferences pref = mContext.getSharedPreferences(getString(R.string.sharedpref_1), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(getString(R.string.auto_clear_history), UserSetting.getAutoDeleteHistory());
        editor.commit();
        editor.putBoolean(getString(R.string.alert_on_result), UserSetting.getAlertOnResult());
        editor.commit();
        editor.putBoolean(getString(R.string.auto_text_to_speech), UserSetting.getAutoTTS());
        editor.commit();

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_auto_delete_history);
        // The listener is attached before setChecked, so a box whose layout state differs fires
        // onCheckedChanged and writes the value it was just read from; for example, a stored true
        // on an unchecked box calls setAutoDeleteHistory(true, mContext).
        checkBox.setOnCheckedChangeListener(this);
        if (UserSetting.getAutoDeleteHistory())
            checkBox.setChecked(true);
        else
            checkBox.setChecked(false);

        checkBox = (CheckBox) view.findViewById(R.id.check_auto_text_to_speech);
        checkBox.setOnCheckedChangeListener(this);
        if (UserSetting.getAutoTTS())
            checkBox.setChecked(true);
        else
            checkBox.setChecked(false);

        checkBox = (CheckBox) view.findViewById(R.id.check_alert_on_translate_result);
        checkBox.setOnCheckedChangeListener(this);
        if (UserSetting.getAlertOnResult())
            checkBox.setChecked(true);
        else
            checkBox.setChecked(false);

        View btnDelete = view.findViewById(R.id.btn_delete_history);
        btnDelete.setOnClickListener(this);

        View btnOk = view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Boxes are told apart by view id, and a change from any other id is ignored.
        int id = buttonView.getId();
        if (id == R.id.check_alert_on_translate_result) {
            UserSetting.setAlertOnResult(isChecked, mContext);
        } else if (id == R.id.check_auto_delete_history) {
            UserSetting.setAutoDeleteHistory(isChecked, mContext);
        } else if (id == R.id.check_auto_text_to_speech) {
            UserSetting.setAutoTTS(isChecked, mContext);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_delete_history) {
            // perform database transaction to delete all record
            DatabaseHelper helper = DatabaseHelper.getInstance(mContext.getApplicationContext());
            // The delete runs synchronously on the calling thread against the shared helper, which
            // is fetched with the application context.
            SQLiteDatabase db = helper.getWritableDatabase();
            helper.deleteAllTransaction(db);

            // show toast message to indicate the deletion has been successful
            Toast.makeText(mContext, R.string.text_history_deleted, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.btn_ok) {
            // Leaves the screen by popping the top back stack entry.
            getFragmentManager().popBackStack();
        }
    }
}
