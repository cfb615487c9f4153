/*
 * Static and instance helpers for a translation screen: playing the default notification sound,
 * checking whether the clipboard wrapper can be used, handing out a shared text-to-speech engine,
 * and loading a banner ad. The text-to-speech engine lives in one static field, so each request
 * for an engine shuts the previous one down first. Ad loading has three steps: it sets the view's
 * listener, builds the request on a background thread, then waits ten seconds on the main thread
 * before loading it.
 */
package com.sylano.translator.controllers.fragments;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sylano.translator.controllers.WrapperClipBoard;

import java.util.Locale;

public class FragmentTranslationHelper {

    /**
     * Shared by all callers and replaced on every getTTSEngine call.
     */
    private static TextToSpeech mTTS;

    public static void playAlertSound(Context mContext) {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Either lookup may yield null, and then nothing is played.
        if (notification != null) {
            Ringtone r = RingtoneManager.getRingtone(mContext, notification);
            if (r != null) {
                r.play();
            }
        }
    }

    public static boolean isNewClipboardAvailable() {
        boolean b = false;
        // Catching Throwable rather than Exception also turns class-loading errors from the
        // wrapper into false, so true is returned only when checkAvailable returns normally.
        try {
            WrapperClipBoard.checkAvailable();
            b = true;
        } catch (Throwable th) {
        }
        return b;
    }

    public static TextToSpeech getTTSEngine(Context mContext) {
        // The earlier engine is released before the field is overwritten, so any caller still
        // holding it is left with a shut-down engine.
        if (mTTS != null) {
            mTTS.stop();
            mTTS.shutdown();
        }
        try {
            mTTS = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // The callback reads the static field, so it sets US English on whatever
                    // engine the field holds when initialisation finishes.
                    if (status != TextToSpeech.ERROR) {
                        mTTS.setLanguage(Locale.US);
                    } else {
                        Log.v("tts", "error");
                    }
                }
            });
        } catch (Exception e) {
            // If the constructor throws, null is returned, and the earlier engine has already been
            // shut down.
            mTTS = null;
        }
        return mTTS;
    }

    public void showAds(final AdView adView, Boolean isDebugMode) {

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorcode) {
                if (isDebugMode) {
                    Log.v("adrequest error", "fail to load");
                }
            }
        });

        AsyncLoadAds runner = new AsyncLoadAds(adView);
        runner.execute(isDebugMode);

    }

    private class AsyncLoadAds extends AsyncTask<Boolean, Boolean, AdRequest> {

        private AdView adView;

        public AsyncLoadAds(AdView adView) {
            this.adView = adView;
        }

        @Override
        protected AdRequest doInBackground(Boolean... isDebugMode) {
            AdRequest adRequest;
            if (isDebugMode[0]) {
                adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();
                Log.v("adrequest", "debug mode");
            } else {
                adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();
                Log.v("adrequest", "live mode");
            }
            return adRequest;
        }

        @Override
        protected void onPostExecute(final AdRequest adRequest) {
            // onPostExecute runs on the main thread, and the request is handed to the view's own
            // handler to load 10000 ms (ten seconds) later.
            adView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adView.loadAd(adRequest);
                }
            }, 10000);
        }
    }
}
