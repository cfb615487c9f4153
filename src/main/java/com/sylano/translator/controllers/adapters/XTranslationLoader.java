package com.sylano.translator.controllers.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;

import com.sylano.translator.MyApplication;
import com.sylano.translator.R;
import com.sylano.translator.models.DatabaseHelper;
import com.sylano.translator.models.Language;
import com.sylano.translator.util.UserSetting;

import java.util.List;

/**
 * AsyncTask Loader Translation 
 */
public class XTranslationLoader extends AsyncTaskLoader<Cursor> {
	/**
	 * The last delivered cursor. The loader owns it and closes it when it is replaced or on reset.
	 */
	private Cursor mResult;
	private Language from;
	private Language to;
	/**
	 * Maximum number of rows kept when automatic history deletion is on.
	 */
	private int hold = 0;

	/**
	 * Constructor
	 * @param context Context
	 */
	public XTranslationLoader(Context context) {
		super(context);
        hold = context.getResources().getInteger(R.integer.hold_history);
	}

	/**
	 * ====================================
	 * Memperbarui bahasa para pihak
	 * ====================================
	 */
	public void setLanguage(Language from, Language to){
		// This does not start a load, so the caller must restart or force one.
		this.from = from;
		this.to = to;
	}

	/**
	 * ====================================
	 * Memuat transaksi translasi untuk pasangan bahasa. 
	 * Jika penghapusan history otomatis diizinkan dalam {@link UserSetting}, 
	 * data lama di atas batas hold dihapus lalu data dimuat ulang.
	 * ====================================
	 */
	@Override
	public Cursor loadInBackground() {
		
		Cursor cursor = null;
		// If either language is null, no query runs and null is delivered.
		if (from != null && to != null){
			DatabaseHelper dbHelper = DatabaseHelper.getInstance(getContext().getApplicationContext());
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = dbHelper.getTranslateTransaction(db, from, to);
			if (UserSetting.getAutoDeleteHistory()){
				// Example: with hold 50 and 63 rows, diff is 13, so deleteOldHistory gets 13 and
				// the query runs again because the first count is stale.
				int diff = cursor.getCount() - hold;
				if (diff > 0){
					dbHelper.deleteOldHistory(db, diff);
					cursor.close();
					cursor = dbHelper.getTranslateTransaction(db, from, to);
				}
			}
		}

		return cursor;
	}

	/**
	 * ====================================
	 * Metode ini untuk mengirimkan hasil dan menutup cursor lama
	 * ====================================
	 */
	@Override
	public void deliverResult(Cursor data) {
		// After reset nobody wants the result, so it is closed here.
		if (isReset()) {
			if (data != null) {
				data.close();
			}
			return;
		}

		// The new cursor is delivered before the old one is closed, so the client never holds a
		// closed cursor.
		Cursor oldCursor = mResult;
		mResult = data;

		if (isStarted()) {
			super.deliverResult(data);
		}

		// The same cursor is not closed when onStartLoading delivers it again.
		if (oldCursor != null && oldCursor != data) {
			oldCursor.close();
		}
	}

	/**
	 * ====================================
	 * Metode ini untuk memulai background loader
	 * ====================================
	 */
	@Override
	protected void onStartLoading() {
		// The cached result is delivered at once. A reload happens only on a content change or
		// when nothing is cached.
		if (mResult != null) {
			deliverResult(mResult);
		}
		if (takeContentChanged() || mResult == null) {
			forceLoad();
		}
	}

	/**
	 * ====================================
	 * Metode ini ntuk mengakhiri background loader
	 * ====================================
	 */
	@Override
	protected void onStopLoading() {
		// A cancelled load's result goes to onCanceled, which closes it.
		cancelLoad();
	}

	/**
	 * ====================================
	 * Metode ini untuk mengulangi background loader
	 * ====================================
	 */	
	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (mResult != null) {
			mResult.close();
			mResult = null;
		}
	}

	/**
	 * ====================================
	 * Metode ini ntuk menutup background loader list cursor
	 * ====================================
	 */
	@Override
	public void onCanceled(Cursor data) {
		super.onCanceled(data);
		if (data != null) {
			data.close();
		}
	}
	
	/**
	 * ====================================
	 * Metode ini untuk menghapus Translation pada posisi yang diberikan dari database
	 * ====================================
	 */	
	public void deleteTranslation(List<Integer> pos){
		// Positions index into mResult, which must be non-null. Positions outside the cursor are
		// skipped.
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(MyApplication.getContext());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int iPos = 0;

		for(int i = 0, s = pos.size(); i < s; i++){
			iPos = pos.get(i);
			if (mResult.moveToPosition(iPos)){

				long tranId = mResult.getLong(mResult.getColumnIndex("_id"));
				long queId  = mResult.getLong(mResult.getColumnIndex("quest_id"));
				long  tId   = mResult.getLong(mResult.getColumnIndex("trans_id"));

				// The three ids come from the same row. mResult is not requeried, so later
				// positions still refer to the rows as loaded.
				dbHelper.deleteTransaction(db, tranId, queId, tId);
			}
		}
	}
	
}
