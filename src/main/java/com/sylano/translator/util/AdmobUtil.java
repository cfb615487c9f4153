/*
 * Creates a new ad view for the given context and sets its size, ad unit and view id before
 * returning it.
 */
package com.sylano.translator.util;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobUtil {
	private static final String BANNER_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private static final int AD_TYPE_BANNER = 44471111;
	
	public static final AdView getInstance(String adsType, Context mContext){
		AdView ad = new AdView(mContext);
		// Both branches apply the same smart banner size, unit and id, so every adsType value gets
		// an identical view.
		if(adsType=="banner"){
			ad.setAdSize(AdSize.SMART_BANNER);
			ad.setAdUnitId(BANNER_UNIT_ID);
			ad.setId(AD_TYPE_BANNER);			
		}else{
			ad.setAdSize(AdSize.SMART_BANNER);
			ad.setAdUnitId(BANNER_UNIT_ID);
			ad.setId(AD_TYPE_BANNER);
		}
		return ad;
	}

}
