/*
 * Maps a language code to a locale: "id" yields an Indonesian locale, and any other value,
 * including null, falls back to US English.
 */
package com.sylano.translator.util;

import java.util.Locale;

public class LocaleFromLanguage {
	
	public static Locale getLocale(String lang){
		Locale mLocale = null;
		
		if("en".equals(lang)){
			mLocale = Locale.US;
		}else if("id".equals(lang)){
			mLocale = new Locale("ind", "IDN");
		}else{
			mLocale = Locale.US;
		}
		
		return mLocale;
	}

}
