/*
 * Checks what the app shows at start: the first-time screen and its stored random app ID on a
 * first run, and the translation screen with its menu once an ID exists. Other tests cover the
 * no-internet dialog, the first-run checks that enable the enter button, restoring the first-time
 * screen from saved state, and adding the ad banner. The helpers read the views of whichever
 * fragment currently fills the container.
 */
package com.sylano.translator;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sylano.translator.controllers.fragments.FragmentFirstTime;
import com.sylano.translator.controllers.fragments.FragmentTranslation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    private View container() {
        // Returns the view of whichever fragment currently fills the container, so the same helper
        // serves both screens.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private String text(int id) {
        return ((TextView) container().findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunShowsFirstTimeScreenAndStoresAppId() {
        start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentFirstTime);
        String id = activity.getSharedPreferences(activity.getString(R.string.sharedpref_1), Context.MODE_PRIVATE)
                .getString(activity.getString(R.string.app_uniq_id), null);
        // The first run stores exactly ten lowercase hex characters; the ID set by storeAppId has
        // the same shape.
        assertTrue(id, id.matches("[0-9a-f]{10}"));
    }

    @Test
    public void laterRunShowsTranslationScreenWithMainMenu() {
        storeAppId();
        start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentTranslation);
        assertNotNull(actionBarMenu().findItem(R.id.action_settings));
        assertNotNull(actionBarMenu().findItem(R.id.action_about));
    }

    @Test
    public void offlineStartWarnsThatInternetIsNeeded() {
        Context app = MyApplication.getContext();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        storeAppId();
        start();
        // The dialog can appear after other work finishes, so the test waits for it instead of
        // checking right away.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_title_need_internet), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.dialog_message_need_internet), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstRunChecksEnableLetMeInWhichOpensTranslationScreen() {
        // Background checks wait here until the test lets them run.
        List<Runnable> checks = new ArrayList<>();
        // AsyncTasks now queue their work in checks instead of running, so the test decides when
        // each check runs.
        ShadowPausedAsyncTask.overrideExecutor(checks::add);
        start();
        Button letMeIn = (Button) container().findViewById(R.id.btn_let_me_in);
        // The button stays disabled until every check has reported.
        assertFalse(letMeIn.isEnabled());

        // Reports a successful text-to-speech start by hand; its row shows OK at once.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(activity.getString(R.string.text_ok), text(R.id.dot_installing_tts));
        // Runs one queued task at a time and idles so its result reaches the screen; a task may
        // queue another, so the loop drains until empty.
        while (!checks.isEmpty()) {
            checks.remove(0).run();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(activity.getString(R.string.text_ok), text(R.id.dot_installing_database));
        assertEquals(activity.getString(R.string.text_ok), text(R.id.dot_installing_final));
        assertTrue(letMeIn.isEnabled());
        assertEquals(activity.getString(R.string.text_ok_let_me_in), letMeIn.getText().toString());

        // The main menu is absent on the first-time screen and only appears once the user is let
        // in.
        assertNull(actionBarMenu().findItem(R.id.action_settings));
        letMeIn.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentTranslation);
        assertNotNull(actionBarMenu().findItem(R.id.action_settings));
    }

    @Test
    public void firstTimeScreenComesBackAfterTheProcessIsKilledAndStillLetsTheUserIn() {
        start();
        Bundle saved = new Bundle();
        // Saving state and then destroying the activity mimics the process being killed in the
        // background.
        controller.saveInstanceState(saved).pause().stop().destroy();
        // setup(saved) re-creates the activity from that state, so the first-time fragment is
        // restored, not created fresh.
        controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
        activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentFirstTime);

        // Advances the main looper's clock by three seconds so messages posted with a delay are
        // delivered.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> container().findViewById(R.id.btn_let_me_in).isEnabled());
        container().findViewById(R.id.btn_let_me_in).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentTranslation);
        assertNotNull(actionBarMenu().findItem(R.id.action_settings));
    }

    @Test
    public void adsStandInIsAddedAndAskedToLoad() {
        start();
        ViewGroup ads = (ViewGroup) container().findViewById(R.id.adView);
        // The ad view is added in code as the first child of the placeholder layout.
        assertTrue(ads.getChildAt(0) instanceof AdView);
        waitFor(() -> container().findViewById(R.id.dot_installing_final).getVisibility() == View.VISIBLE);
        // The stand-in's load fails like one with no network, which the ads row shows.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The final row shows the failure text once the ad load reports its failure.
        assertEquals(activity.getString(R.string.text_fail), text(R.id.dot_installing_final));
        waitFor(() -> container().findViewById(R.id.btn_let_me_in).isEnabled());

        // The translation screen adds its banner once its list has loaded.
        controller.pause().stop().destroy();
        start();
        // The banner appears only after the list loads, so the test waits for the child to be
        // added.
        waitFor(() -> ((ViewGroup) container().findViewById(R.id.adView)).getChildCount() == 1);
        assertTrue(((ViewGroup) container().findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
    }
}
