/*
 * Shows the first-run screen, where a FragmentFirstTimeHelper runs three startup checks (database,
 * ads and text-to-speech), and its let-me-in button leads on to the translation screen. The
 * instance is retained, so the helper made in onCreate keeps its done flags across activity
 * recreation. Each new view is handed to the helper in onCreateView, and onActivityCreated then
 * starts or re-reports the checks against that view. The helper enables the button once all three
 * are done. A click swaps in the translation fragment and, when a menu was supplied, inflates the
 * main action bar menu into it.
 */
package com.sylano.translator.controllers.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.sylano.translator.MyApplication;
import com.sylano.translator.R;
import com.sylano.translator.util.AdmobUtil;

public class FragmentFirstTime extends Fragment implements View.OnClickListener {

    /**
     * Read from a boolean resource in onCreate and again in onStart; until then it is false and no
     * debug logging happens.
     */
    private Boolean isDebugMode = false;
    private View fragmentView;
    private Context mContext;
    private Activity mActivity;
    private Boolean isAdsLoaded = false;
    private AdView adView;
    private FragmentFirstTimeHelper fTHelper;
    private Menu actionBarMenu;

    /**
     * Used when the system restores this fragment after the process was killed.
     */
    public FragmentFirstTime() {
    }

    /**
     * The activity is kept for its menu inflater in onClick; onAttach sets it again after recreation.
     */
    public FragmentFirstTime(Activity mA) {
        mActivity = mA;
    }

    public static Fragment newInstance(Activity mA) {
        Fragment f = new FragmentFirstTime(mA);
        f.setRetainInstance(true);
        return f;
    }

    /**
     * Holds the menu that onClick inflates into; onDetach clears it.
     */
    public void setActionBarMenu(Menu menu) {
        actionBarMenu = menu;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mActivity = activity;
        // This is reset on every attach, so onActivityCreated builds and adds a new ad view after
        // each re-attach, destroying the old one.
        isAdsLoaded = false;
        if (isDebugMode) Log.v("fragment first time", "on attach -- debug = " + isDebugMode.toString());
    }

    @Override
    public void onDetach() {
        // The activity and its menu are released, since this retained instance outlives them.
        mContext = null;
        mActivity = null;
        actionBarMenu = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAttach has already run, so mContext is set here; because the instance is retained,
        // onCreate and so the helper run only once per fragment, before super.onCreate.
        fTHelper = new FragmentFirstTimeHelper();
        isDebugMode = mContext.getResources().getBoolean(R.bool.is_debug_mode);
        fTHelper.setIsDebugMode(isDebugMode);

        super.onCreate(savedInstanceState);
        if (isDebugMode) Log.v("fragment first time", "on create -- debug = " + isDebugMode.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        isDebugMode = mContext.getResources().getBoolean(R.bool.is_debug_mode);
        if (isDebugMode) Log.v("fragment first time", "on start -- debug = " + isDebugMode.toString());
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
        if (isDebugMode) Log.v("fragment first time", "on pause -- debug = " + isDebugMode.toString());
    }

    @Override
    public void onResume() {
        if (adView != null) adView.resume();
        super.onResume();
        if (isDebugMode) Log.v("fragment first time", "on resume -- debug = " + isDebugMode.toString());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isDebugMode) Log.v("fragment first time", "on stop -- debug = " + isDebugMode.toString());
    }

    @Override
    public void onDestroy() {
        // onDestroy runs only when the retained fragment is really removed, so the ad view and
        // helper are released here rather than with each view.
        if (adView != null) adView.destroy();
        adView = null;
        fTHelper = null;
        super.onDestroy();
        if (isDebugMode) Log.v("fragment first time", "on destroy -- debug = " + isDebugMode.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_first_time, container, false);
        fragmentView.findViewById(R.id.btn_let_me_in).setOnClickListener(this);

        if (isDebugMode) Log.v("fragment first time", "on create view -- debug = " + isDebugMode.toString());
        // The helper finds its status widgets and button in this view, so it must get the new one
        // before onActivityCreated starts the checks.
        fTHelper.setFragmentView(fragmentView);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (isAdsLoaded == false) {
            if (fragmentView != null) {
                // The ad view of the view before a re-attach is no longer shown.
                if (adView != null) adView.destroy();
                adView = AdmobUtil.getInstance("banner", mContext);
                LinearLayout layout = (LinearLayout) fragmentView.findViewById(R.id.adView);
                // The banner stays hidden until the helper's ad task makes it visible after
                // building the request.
                adView.setVisibility(View.GONE);
                layout.addView(adView);
                fTHelper.adsChecking(adView);
            }
            isAdsLoaded = true;
        }

        // Once a check has finished, calling it again only shows its row as OK and reports done
        // again, so a recreated view gets its status back without repeating the work.
        if (fragmentView != null) {
            fTHelper.databaseChecking();
            fTHelper.checkTTS(MyApplication.getContext());
        }

        super.onActivityCreated(savedInstanceState);
        if (isDebugMode) Log.v("fragment first time", "on activity created -- debug = " + isDebugMode.toString());
    }

    @Override
    public void onDestroyView() {
        fragmentView = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_let_me_in) {
            View btn = fragmentView.findViewById(R.id.btn_let_me_in);
            // The helper enables the button only after all three checks report done, so taps
            // before that do nothing.
            if (btn.isEnabled()) {
                if (isDebugMode) Log.v("--- btn let me in", "clicked");
                FragmentTransaction t;
                FragmentManager manager = getFragmentManager();
                String tag = getString(R.string.fragment_translation);

                // fT.getId() is the id of the container this fragment sits in, so the translation
                // fragment takes its place there; when a translation fragment already exists, its
                // manager's back stack is popped instead.
                if (manager.findFragmentByTag(tag) == null) {
                    t = manager.beginTransaction();
                    Fragment fT = manager.findFragmentByTag(getString(R.string.fragment_first_time));
                    t.replace(fT.getId(), FragmentTranslation.newInstance(), getString(R.string.fragment_translation));
                    t.commit();
                } else {
                    manager.findFragmentByTag(tag).getFragmentManager().popBackStack();
                }

                // A recreated activity was not started as a first run and already shows the main
                // menu, so it hands no menu to this fragment.
                if (actionBarMenu != null)
                    mActivity.getMenuInflater().inflate(R.menu.menu_main_top, actionBarMenu);
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }
}
