package com.sylano.translator.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.sylano.translator.MyApplication;
import com.sylano.translator.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * <p>
 * Controller ini berfungsi untuk memanggil AppUUID yang menjadi pembeda 
 * antara pengguna satu dengan lainnya. 
 * Dengan demikian maka kalimat yang ditranslate oleh aplikasi ini 
 * mampu dikenali oleh pengguna menjadi kalimatnya sendiri.
 * </p>
 * @category Controller
 *
 */
public class ControllerAppUUID {
	
	/**
	 * Cached in memory for the life of the process once read or generated.
	 */
	private static String appUUID = null;

	/**
	 * <p>
	 * Method ini berfungsi mengembalikan nilai apString variabel 
	 * AppUUID proses kalau AppUUID nya masih null dan apabila belum 
	 * ditemukan maka AppUUID akan di set ke shared preferences appUUID
	 * </p>
	 * @return string appUUId
	 */
	@SuppressLint("NewApi")
	public static String getAppUUID(){
		if (appUUID == null) {
			// Goes through MyApplication so callers need no Context. That Application object must
			// already exist.
			SharedPreferences pref = MyApplication.getContext().getSharedPreferences(MyApplication.getContext().getString(R.string.sharedpref_1), Context.MODE_PRIVATE);
			appUUID = pref.getString(MyApplication.getContext().getString(R.string.app_uniq_id), null);
			// Nothing stored yet, so readUUID generates and stores an ID and the result is never
			// null past this point.
			if (appUUID==null)
				readUUID(MyApplication.getContext().getResources(), pref);
		}
		return appUUID;
	}
	
	/**<p>
	 * Method ini berfungsi membaca AppUUID yang sudah digeneratKan melalui metode 
	 * generateUUID() dengan menggunakan shared preferences yang berupa 
	 * preference kunci nilai yang akan disimpan di aplikasi
	 * </p>
	 * @param res Resource obyek yang berisi application package environment.
	 * @param pref Preference yang berupa object kunci nilai 
	 * yang di generate lokal oleh aplikasi.
	 */	
	public static void readUUID(Resources res, SharedPreferences pref) {
		// A stored ID always wins; a new one is generated only when the key is absent.
		appUUID = pref.getString(res.getString(R.string.app_uniq_id), null);
		if (appUUID==null) {
			appUUID = generateUUID();
	        SharedPreferences.Editor editor = pref.edit();
	        editor.putString(res.getString(R.string.app_uniq_id), appUUID);
	        // commit() writes synchronously, so the ID is on disk before this returns.
	        editor.commit();
		}
	}

	/**
	 * <p>
	 * Menggenerate 10 digit karakter unik nilai dari hasil generate UUID random. 
	 * Nilai ini ebementara dapat diartikan menjadi UUID milik aplikasi 
	 * Android yang diinstall di perangkat smartphone.
	 * </p>
	 * @return String 10 character length
	 */
	public static String generateUUID() {
		String ran = UUID.randomUUID().toString();
		try {
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			byte[] result = mDigest.digest(ran.getBytes("UTF-8"));
			StringBuilder buff = new StringBuilder();
			for (byte b1 : result) {
				// Masking turns a signed byte into 0..255 and padding keeps two digits, e.g. -1
				// becomes "ff" and 10 becomes "0a". The 16 digest bytes give 32 hex characters.
				String conversion = Integer.toString(b1 & 0xFF, 16);
				while (conversion.length() < 2) {
					conversion = "0" + conversion;
				}
				buff.append(conversion);
			}
			ran = buff.toString();
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
		}
		// Keeps 10 of the 32 hex characters. If hashing fails, ran is still the raw UUID text,
		// whose first 10 characters include its first dash.
		return ran.substring(0, 10);
	}
	
}
