package com.sylano.translator;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylano.translator.controllers.adapters.TranslationAdapter;
import com.sylano.translator.models.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import translatorapi.TranslatorApiServer;

import static org.junit.Assert.fail;

/**
 * Starts MainActivity as a user does, and waits for the work that the app hands to other threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected TranslatorApiServer apiServer;

    @Before
    public void forgetOpenedDatabase() {
        // Robolectric keeps static fields from one test to the next, and each test has new files.
        DatabaseHelper.sInstance = null;
    }

    @After
    public void stopApiServer() {
        if (apiServer != null) apiServer.stop();
    }

    /** Starts the translation API stand-in where the app's settings point, with the given ref key. */
    protected void startApiServer(String refKey) throws IOException {
        Context app = MyApplication.getContext();
        String host = app.getString(R.string.api_host);
        apiServer = new TranslatorApiServer(Integer.parseInt(host.substring(host.indexOf(':') + 1)),
                app.getString(R.string.api_path), refKey, app.getString(R.string.app_name));
        apiServer.start();
    }

    protected void startApiServer() throws IOException {
        startApiServer(MyApplication.getContext().getString(R.string.ref_key));
    }

    protected View translationView() {
        return fragment(R.string.fragment_translation).getView();
    }

    protected ListView listView() {
        return (ListView) translationView().findViewById(R.id.listview);
    }

    /** The row at position as the list shows it. */
    protected View row(int position) {
        ListView list = listView();
        return list.getAdapter().getView(position, null, list);
    }

    protected String rowText(int position, int viewId) {
        return ((TextView) row(position).findViewById(viewId)).getText().toString();
    }

    /** Waits until the list has count rows and the newest is of the given adapter type. */
    protected void waitForRows(int count, int newestType) {
        waitFor(() -> listView().getAdapter() != null && listView().getAdapter().getCount() == count
                && (count == 0 || listView().getAdapter().getItemViewType(count - 1) == newestType));
    }

    /** Types text in the question field and presses send. */
    protected void send(String text) {
        ((EditText) translationView().findViewById(R.id.edittext_question)).setText(text);
        translationView().findViewById(R.id.send_text).performClick();
    }

    /** Sends text and waits for its answered row. */
    protected void translate(String text) {
        int count = listView().getAdapter().getCount();
        send(text);
        waitForRows(count + 1, TranslationAdapter.TYPE_ANSWERED);
    }

    /** A start after the first run: an app ID is already stored. */
    protected void storeAppId() {
        Context app = MyApplication.getContext();
        app.getSharedPreferences(app.getString(R.string.sharedpref_1), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.app_uniq_id), "0123456789").commit();
    }

    protected void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Starts the API stand-in and the app, and waits for the translation screen's empty list. */
    protected void startWithApiServer() throws IOException {
        startApiServer();
        start();
        waitForRows(0, 0);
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
