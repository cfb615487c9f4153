/*
 * Tracks three first-run checks, each of which updates a status text and a progress bar in the
 * screen's view and then reports to setTaskDone. Once the database, ads and text-to-speech flags
 * are all true, setTaskDone enables the let-me-in button. The database check runs on an AsyncTask,
 * the ads check builds a request on an AsyncTask and loads it after a delay, and the speech check
 * starts an engine and shuts it down once it initialises. setFragmentView must be given the
 * current view before any check runs; a check whose flag is already set just shows OK and reports
 * again.
 */
package com.sylano.translator.controllers.fragments;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sylano.translator.MyApplication;
import com.sylano.translator.R;
import com.sylano.translator.models.DatabaseHelper;

import java.util.Locale;

public class FragmentFirstTimeHelper {
    private View fragmentView;
    /**
     * Static, so every helper shares one engine reference; the init callback shuts the engine down
     * and clears it.
     */
    private static TextToSpeech mTTS;
    private Boolean isCheckTTSDone = false;
    private Boolean isCheckAdsDone = false;
    private Boolean isCheckDBDone = false;
    private Boolean isDebugMode = false;

    public void setFragmentView(View view) {
        fragmentView = view;
    }

    public void setIsDebugMode(Boolean debugMode) {
        isDebugMode = debugMode;
    }


    /**
     * An unknown task name changes no flag but still re-tests all three. Every call shown passes
     * true, so the flags only ever move to true and the button stays enabled once it has been
     * enabled.
     */
    public void setTaskDone(String taskName, Boolean isDone) {
        if ("check_tts".equals(taskName)) {
            isCheckTTSDone = isDone;
        } else if ("check_db".equals(taskName)) {
            isCheckDBDone = isDone;
        } else if ("check_ads".equals(taskName)) {
            isCheckAdsDone = isDone;
        }

        if (isDebugMode) Log.v("============= check: " + taskName, "done");
        if (isCheckAdsDone == true && isCheckDBDone == true && isCheckTTSDone == true) {
            // The button is looked up in the current fragmentView each time, so a recreated view's
            // button is enabled too.
            Button btn = (Button) fragmentView.findViewById(R.id.btn_let_me_in);
            btn.setText(R.string.text_ok_let_me_in);
            btn.setEnabled(true);
            if (isDebugMode) Log.v("============= btn let me in: " + taskName, "done");
        }
    }

    public void databaseChecking() {
        TextView tView = (TextView) this.fragmentView.findViewById(R.id.dot_installing_database);
        ProgressBar pBar = (ProgressBar) this.fragmentView.findViewById(R.id.progress_bar_installing_database);

        // A repeat call shows OK whatever the first result was, because only the done flag is
        // stored, not whether the check passed.
        if (isCheckDBDone) {
            setTaskDone("check_db", true);
            tView.setVisibility(View.VISIBLE);
            tView.setText(tView.getResources().getString(R.string.text_ok));
            pBar.setVisibility(View.GONE);
            if (isDebugMode) Log.v("--- db checking", "alreday");
        } else {
            // The task captures this view and its status widgets, so its result lands on the view
            // that was current when it started.
            AsyncDatabaseChecking runner = new AsyncDatabaseChecking(fragmentView);
            runner.execute();
        }
    }

    public void adsChecking(AdView adView) {
        TextView tView = (TextView) fragmentView.findViewById(R.id.dot_installing_final);
        ProgressBar pBar = (ProgressBar) fragmentView.findViewById(R.id.progress_bar_installing_final);

        if (isCheckAdsDone) {
            setTaskDone("check_ads", true);
            tView.setVisibility(View.VISIBLE);
            tView.setText(tView.getResources().getString(R.string.text_ok));
            pBar.setVisibility(View.GONE);
            if (isDebugMode) Log.v("--- ads checking", "alreday");
        } else {
            // The listener is set before AsyncLoadAds loads the ad after its delay, so a later
            // failure can overwrite the OK that the task shows.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorcode) {
                    // Only the network error replaces the status with fail. Other errors leave
                    // the OK set in onPostExecute.
                    if (errorcode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                        tView.setVisibility(View.VISIBLE);
                        tView.setText(tView.getResources().getString(R.string.text_fail));
                        pBar.setVisibility(View.GONE);
                    }
                    if (isDebugMode) Log.v("adrequest error", "fail to load: " + Integer.toString(errorcode));
                }

            });
            AsyncLoadAds runner = new AsyncLoadAds(adView, tView, pBar);
            runner.execute(isDebugMode);
        }
    }

    public void checkTTS(Context mContext) {
        TextView tView = (TextView) fragmentView.findViewById(R.id.dot_installing_tts);
        ProgressBar pBar = (ProgressBar) fragmentView.findViewById(R.id.progress_bar_installing_tts);
        if (isCheckTTSDone) {
            setTaskDone("check_tts", true);
            tView.setVisibility(View.VISIBLE);
            tView.setText(tView.getResources().getString(R.string.text_ok));
            pBar.setVisibility(View.GONE);
            if (isDebugMode) Log.v("--- tts", "already");
        } else {
            // The engine reports through onInit some time later; only TextToSpeech.ERROR counts as
            // failure, and any other status counts as success.
            mTTS = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        mTTS.setLanguage(Locale.US);
                        tView.setVisibility(View.VISIBLE);
                        tView.setText(tView.getResources().getString(R.string.text_ok));
                        pBar.setVisibility(View.GONE);
                        if (isDebugMode) Log.v("--- tts", "ok");

                        // The engine is used only to prove it can initialise, so it is stopped and
                        // released as soon as the status is shown.
                        if (mTTS != null) {
                            mTTS.stop();
                            mTTS.shutdown();
                            mTTS = null;
                        }
                    } else {
                        tView.setVisibility(View.VISIBLE);
                        tView.setText(tView.getResources().getString(R.string.text_fail));
                        pBar.setVisibility(View.GONE);
                        if (isDebugMode) Log.v("--- tts", "error");

                        if (mTTS != null) {
                            mTTS.stop();
                            mTTS.shutdown();
                            mTTS = null;
                        }
                    }
                }
            });
            // The check is marked done as soon as the engine is created, before onInit runs, so
            // the button does not wait for the speech result.
            setTaskDone("check_tts", true);
        }
    }

    private class AsyncDatabaseChecking extends AsyncTask<Void, Boolean, Boolean> {
        View fragmentView;
        TextView tView;
        ProgressBar pBar;

        public AsyncDatabaseChecking(View fV) {
            fragmentView = fV;
            tView = (TextView) fragmentView.findViewById(R.id.dot_installing_database);
            pBar = (ProgressBar) fragmentView.findViewById(R.id.progress_bar_installing_database);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(MyApplication.getContext());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Runs on a worker thread with a writable database; the boolean from the database
            // helper's check decides whether OK or fail is shown.
            return dbHelper.doDatabaseChecking(db);
        }

        @Override
        protected void onPostExecute(Boolean isOK) {
            tView.setVisibility(View.VISIBLE);
            pBar.setVisibility(View.GONE);

            if (isOK) {
                tView.setText(tView.getResources().getString(R.string.text_ok));
            } else {
                tView.setText(tView.getResources().getString(R.string.text_fail));
            }

            // Done is reported for both outcomes, so a failed database check still lets the button
            // become enabled.
            setTaskDone("check_db", true);
        }


    }

    private class AsyncLoadAds extends AsyncTask<Boolean, Boolean, AdRequest> {
        private AdView adView;
        private TextView tView;
        private ProgressBar pBar;

        public AsyncLoadAds(AdView adView, TextView tView, ProgressBar pBar) {
            this.adView = adView;
            this.tView = tView;
            this.pBar = pBar;
        }

        @Override
        protected AdRequest doInBackground(Boolean... isDebugMode) {
            AdRequest adRequest;

            // Only the first argument is read; both branches build the same request with the
            // emulator as a test device, and only the logged text differs.
            if (isDebugMode[0]) {
                adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                Log.v("adrequest", "debug mode");
            } else {
                adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                Log.v("adrequest", "live mode");
            }
            return adRequest;
        }

        @Override
        protected void onPostExecute(final AdRequest adRequest) {
            // This reads the enclosing helper's isDebugMode field, not the argument passed to
            // doInBackground.
            if (isDebugMode) Log.v("adrequest", "on post execute");

            // The ad loads 3000 ms after the task finishes, while the banner, the status row and
            // the done flag are updated straight away.
            adView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adView.loadAd(adRequest);
                }
            }, 3000);

            adView.setVisibility(View.VISIBLE);
            tView.setVisibility(View.VISIBLE);
            tView.setText(tView.getResources().getString(R.string.text_ok));
            pBar.setVisibility(View.GONE);

            setTaskDone("check_ads", true);
        }
    }
}
