/*
 * Keeps three boolean user preferences in static fields that act as an in-memory cache of values
 * stored in shared preferences. readUserSetting loads all three from a given preferences object,
 * defaulting to false. Each setter updates its field and writes the value to the preferences file
 * named by a string resource. Getters only read the fields, so they return false until
 * readUserSetting or a setter has run.
 */
package com.sylano.translator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.sylano.translator.R;

public class UserSetting {
	private static boolean isAutoDeleteHistory = false;
	private static boolean isAutoTTS = false;
	private static boolean isAlertOnTranslate = false;
	
	/**
	 * prf should be the same file the setters write to (R.string.sharedpref_1), or values saved by
	 * the setters are not seen here.
	 */
	public static void readUserSetting(Context context, SharedPreferences prf){
		Resources res = context.getResources();
		isAutoDeleteHistory = prf.getBoolean(res.getString(R.string.auto_clear_history), false);
		isAutoTTS = prf.getBoolean(res.getString(R.string.auto_text_to_speech), false);
		isAlertOnTranslate = prf.getBoolean(res.getString(R.string.alert_on_result), false);
	}
	
	public static void setAutoDeleteHistory(boolean b, Context context){
	    isAutoDeleteHistory = b;
	    // The file name and keys come from string resources, so renaming either resource leaves
	    // previously saved values unread.
	    SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.sharedpref_1), Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = pref.edit();
	    editor.putBoolean(context.getString(R.string.auto_clear_history), b);
	    // commit() writes synchronously and blocks the calling thread until the write finishes;
	    // its boolean result is ignored.
	    editor.commit();
	}

	public static boolean getAutoDeleteHistory(){
		return isAutoDeleteHistory;
	}
	
	public static void setAutoTTS(boolean b, Context context){
	    isAutoTTS = b;
	    SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.sharedpref_1), Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = pref.edit();
	    editor.putBoolean(context.getString(R.string.auto_text_to_speech), b);
	    editor.commit();
	}

	public static boolean getAutoTTS(){
		return isAutoTTS;
	}

	
	/**
	 * The field is named for translation but is stored under the alert_on_result key, the same key
	 * readUserSetting reads.
	 */
	public static void setAlertOnResult(boolean b, Context context){
	    isAlertOnTranslate = b;
	    SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.sharedpref_1), Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = pref.edit();
	    editor.putBoolean(context.getString(R.string.alert_on_result), b);
	    editor.commit();
	}

	public static boolean getAlertOnResult(){
		return isAlertOnTranslate;
	}
	
	

}
