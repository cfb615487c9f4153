package com.sylano.translator;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.sylano.translator.models.DatabaseHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/**
 * Starts MainActivity as a user does, and waits for the work that the app hands to other threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void forgetOpenedDatabase() {
        // Robolectric keeps static fields from one test to the next, and each test has new files.
        DatabaseHelper.sInstance = null;
    }

    /** A start after the first run: an app ID is already stored. */
    protected void storeAppId() {
        Context app = MyApplication.getContext();
        app.getSharedPreferences(app.getString(R.string.sharedpref_1), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.app_uniq_id), "0123456789").commit();
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** The menu that the action bar shows. */
    protected Menu actionBarMenu() {
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    protected Fragment fragment(int tagId) {
        return activity.getSupportFragmentManager().findFragmentByTag(activity.getString(tagId));
    }

    /** Runs the main looper until the condition holds, while other threads finish their work. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
