/*
 * Builds the translation request URL from resource-held scheme, host and path. It sends the text
 * as URL-encoded Base64, plus the app id and a ten-character MD5 pair key computed over the plain
 * text, a resource key, the app id and the app name.
 */
package com.sylano.translator.controllers;

import android.content.res.Resources;
import android.util.Base64;

import com.sylano.translator.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Controller Translating dari API
 */
public class ControllerTranslatorAPI {
	
	private static String UTF_8 = "UTF-8";
	
	/**
	 * Menyusun URL request API translasi; teks dikirim dalam Base64.
	 */
	public static String getAPIRequestURL(
		Resources res, String keyF, String keyT, String text){
		// Null codes fall back to fixed defaults and null text becomes empty, so hashing and
		// encoding always get a value.
		if (keyF == null)
			keyF = "id";
		if (keyT == null)
			keyT = "en";
		if (text == null)
			text = "";

		String appUUID = ControllerAppUUID.getAppUUID();

		// The pair key is taken over the plain text, so it must be computed before the next step
		// replaces text with Base64.
		String pairKey = getPairKey(text, res.getString(R.string.ref_key), appUUID, res.getString(R.string.app_name));

		try {
			text = Base64.encodeToString(text.getBytes(UTF_8), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {}

		String apiURL = null;
		try {
			// Base64 output can hold '+', '/', '=' and line breaks, hence the URL encoding; if
			// anything here throws, apiURL stays null and null is returned.
			apiURL = new StringBuilder()
			.append(res.getString(R.string.api_scheme)).append("://")
			.append(res.getString(R.string.api_host)).append("/").append(res.getString(R.string.api_path))
			.append("?from=").append(keyF)
			.append("&to=").append(keyT)
			.append("&text=").append(URLEncoder.encode(text, UTF_8))
			.append("&pair_key=").append(URLEncoder.encode(pairKey, UTF_8))
			.append("&app_uniq_id=").append(URLEncoder.encode(appUUID, UTF_8))
			.toString();
		} catch (Exception e){
		}
		
		return apiURL;
		
	}

	/**
	 * 
	 * PairKey 
	 * Dibuat sebagai pasangan dari pairKey yang di kirimkan ke server 
	 * oleh aplikasi, dan nantinya dicek terhadap server kalau memang 
	 * keabsahan data yang dikirimkan memiliki pasangan yang bisa dikenali.
	 */
	public static String getPairKey(
		String text, String key,
		String appUUID, String appName) {

		String pairText = new StringBuilder()
				.append(text).append(key)
				.append(appUUID).append(appName)
				.toString();
		
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] result = digest.digest(pairText.getBytes(UTF_8));				
			StringBuilder buff = new StringBuilder();
			for (byte b1 : result) {
				// & 0xFF maps the signed byte to 0..255 and the loop pads it to two hex digits, so
				// -1 gives "ff" and 10 gives "0a".
				String conversion = Integer.toString(b1 & 0xFF, 16);
				while (conversion.length() < 2) {
					conversion = "0" + conversion;
				}
				buff.append(conversion);
			}
			// Ten hex characters cover the first five digest bytes.
			return buff.substring(0, 10);
		} catch(NoSuchAlgorithmException e){
			return null;
		} catch(UnsupportedEncodingException e){
			return null;
		}
		
	}

}
