/*
 * Exercises translation end to end against the local API server: sending text, the loading,
 * answered and error rows, switching and restoring the language pair, speech, and the settings
 * that act on each new answer. Each test starts as a later run, and starts the server and app
 * itself because some must write preferences or database rows first. Helpers read screen labels
 * and count unfinished transactions straight from the database helper.
 */
package com.sylano.translator;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.TextView;

import com.sylano.translator.controllers.ControllerTranslatorAPI;
import com.sylano.translator.controllers.adapters.TranslationAdapter;
import com.sylano.translator.controllers.adapters.XTranslationLoader;
import com.sylano.translator.models.DatabaseHelper;
import com.sylano.translator.models.Language;
import com.sylano.translator.models.Question;
import com.sylano.translator.models.Translation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TranslationTest extends AppTestBase {

    @Before
    public void startLaterRun() throws Exception {
        // Only the app ID is stored here; starting is left to each test.
        storeAppId();
    }

    private String label(int id) {
        return ((TextView) translationView().findViewById(id)).getText().toString();
    }

    private DatabaseHelper db() {
        return DatabaseHelper.getInstance(MyApplication.getContext());
    }

    private int pending() {
        // Counts transactions the database helper still lists as uncompleted, meaning sent but not
        // yet answered.
        return db().getUncompletedTransaction(db().getReadableDatabase()).getCount();
    }

    @Test
    public void restartLoadsLastLanguagePairAndItsHistory() throws Exception {
        startWithApiServer();
        // With no stored pair, the app starts on Indonesian to English.
        assertEquals("Indonesian", label(R.id.lang_from));
        assertEquals("English", label(R.id.lang_to));

        // Switching swaps the pair before translating, so the restart must restore English to
        // Indonesian.
        translationView().findViewById(R.id.switch_lang).performClick();
        translate("good morning");
        controller.pause().stop().destroy();

        // The restart loads the last pair and that pair's one row of history.
        start();
        waitForRows(1, TranslationAdapter.TYPE_ANSWERED);
        assertEquals("English", label(R.id.lang_from));
        assertEquals("Indonesian", label(R.id.lang_to));
        assertEquals("good morning", rowText(0, R.id.text_translate_question));
    }

    @Test
    public void sendShowsLoadingRowThenAnswers() throws Exception {
        startWithApiServer();
        // Empty text sends nothing, so no pending transaction is created.
        send("");
        assertEquals(0, pending());

        send("selamat pagi");
        // While the screen is paused the answer waits, so the loading row stays in view.
        controller.pause();
        // The question shows at once in a loading row, before any answer.
        waitForRows(1, TranslationAdapter.TYPE_LOADING);
        assertEquals("selamat pagi", rowText(0, R.id.text_translate_question));
        // Resuming lets the held answer through, turning the loading row into an answered one.
        controller.resume();
        waitForRows(1, TranslationAdapter.TYPE_ANSWERED);
        // Quotes, an ampersand and angle brackets must survive the round trip through the request
        // and reply unchanged.
        translate("saya suka \"kopi\" & teh <panas>");

        assertEquals("[en] selamat pagi", rowText(0, R.id.text_translate_answer));
        assertEquals("saya suka \"kopi\" & teh <panas>", rowText(1, R.id.text_translate_question));
        assertEquals("[en] saya suka \"kopi\" & teh <panas>", rowText(1, R.id.text_translate_answer));
    }

    @Test
    public void failedRequestsBecomeErrorRows() throws Exception {
        // A server expecting another key rejects the app's requests, and the error row shows the
        // server's message.
        startApiServer("another-ref-key");
        start();
        waitForRows(0, 0);
        send("selamat pagi");
        waitForRows(1, TranslationAdapter.TYPE_ERROR);
        assertEquals("Pair key does not match", rowText(0, R.id.text_translate_answer));

        // Nulling the field stops the teardown from stopping the server a second time.
        apiServer.stop();
        apiServer = null;
        send("apa kabar");
        waitForRows(2, TranslationAdapter.TYPE_ERROR);
        // With nothing listening, the request fails to connect and the row shows the connection
        // error text.
        assertEquals("Internet Error - 0", rowText(1, R.id.text_translate_answer));
    }

    @Test
    public void requestUrlDefaultsToIndonesianToEnglishAndEmptyText() {
        // All arguments null gives the default pair and an empty text.
        String url = ControllerTranslatorAPI.getAPIRequestURL(MyApplication.getContext().getResources(), null, null, null);
        assertTrue(url, url.startsWith("http://localhost:18080/translate?from=id&to=en&text=&pair_key="));
    }

    @Test
    public void switchShowsOtherPairsHistoryAndHint() throws Exception {
        startWithApiServer();
        translate("selamat pagi");

        translationView().findViewById(R.id.switch_lang).performClick();
        // The swapped pair has no history, so the list empties.
        waitForRows(0, 0);
        assertEquals("English", label(R.id.lang_from));
        assertEquals("Indonesian", label(R.id.lang_to));
        // The hint names the new source language.
        assertEquals("Write English text here..",
                ((EditText) translationView().findViewById(R.id.edittext_question)).getHint().toString());

        translationView().findViewById(R.id.switch_lang).performClick();
        // Switching back brings the first pair's row back.
        waitForRows(1, TranslationAdapter.TYPE_ANSWERED);
    }

    @Test
    public void soundButtonsSpeakTheirTextInItsLanguage() throws Exception {
        startWithApiServer();
        translate("selamat pagi");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // The answer button speaks the answer text.
        row(0).findViewById(R.id.btn_sound_answer).performClick();
        assertEquals("[en] selamat pagi", tts.getLastSpokenText());

        // No Indonesian voice is installed, so the question is spoken in US English.
        row(0).findViewById(R.id.btn_sound_question).performClick();
        assertEquals("selamat pagi", tts.getLastSpokenText());
        assertEquals(Locale.US, tts.getCurrentLanguage());
        // A button press adds to the speech queue instead of cutting off what is already playing.
        assertEquals(TextToSpeech.QUEUE_ADD, tts.getQueueMode());
    }

    @Test
    public void settingsTakeEffectOnNewTranslations() throws Exception {
        Context app = MyApplication.getContext();
        // Preferences are written before start so the app reads them when it opens.
        app.getSharedPreferences(app.getString(R.string.sharedpref_1), Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.auto_text_to_speech), true)
                .putBoolean(app.getString(R.string.alert_on_result), true)
                .putBoolean(app.getString(R.string.auto_clear_history), true).commit();
        // A notification sound that can play, at a ring volume that can be heard.
        Uri sound = Settings.System.DEFAULT_NOTIFICATION_URI;
        // Registering the notification sound lets the test media player prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo());
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each media player the app creates, to check that one started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // hold is the number of history rows kept when auto-clear is on.
        int hold = app.getResources().getInteger(R.integer.hold_history);
        SQLiteDatabase sql = db().getWritableDatabase();
        // Fills history to the limit with questions that have no answer, so the list starts with
        // hold rows and the newest is still loading.
        for (int i = 0; i < hold; i++) {
            insertQuestion(sql, "old " + i);
        }
        startApiServer();
        start();
        waitForRows(hold, TranslationAdapter.TYPE_LOADING);

        send("selamat pagi");
        // Sending one more gives hold plus 1 rows, so auto-clear drops the oldest: the count stays
        // at hold and row 0 becomes "old 1".
        waitForRows(hold, TranslationAdapter.TYPE_ANSWERED);
        assertEquals("old 1", rowText(0, R.id.text_translate_question));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("[en] selamat pagi", tts.getLastSpokenText());
        // Automatic speech flushes the queue, unlike the button's QUEUE_ADD.
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());
        // The alert option plays the notification sound for the new answer.
        assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
    }

    private void insertQuestion(SQLiteDatabase sql, String text) {
        // Languages are referenced by id only: 2 as the source and 1 as the target, the pair the
        // list loads by default.
        Language id = new Language();
        id.setId(2);
        Language en = new Language();
        en.setId(1);
        Question q = new Question();
        q.setText(text);
        q.setLang(id);
        // The translation has no text, so its row stays a loading row.
        Translation t = new Translation();
        t.setLang(en);
        db().insertTranslateTransaction(sql, q, t, 0);
    }

    @Test
    public void storeDeletesRowsAtPositionsAndListsPendingTransactions() throws Exception {
        startWithApiServer();
        send("selamat pagi");
        // The question is pending right after send and stops being pending once answered.
        assertEquals(1, pending());
        waitForRows(1, TranslationAdapter.TYPE_ANSWERED);
        assertEquals(0, pending());
        translate("apa kabar");

        // The translation fragment keeps its loader under id 0.
        XTranslationLoader loader = (XTranslationLoader) fragment(R.string.fragment_translation).getLoaderManager().<Cursor>getLoader(0);
        // Rows are deleted by list position; position 0 is the older "selamat pagi".
        loader.deleteTranslation(Arrays.asList(0));
        // Forcing a load makes the loader query again, so the list shows the deletion.
        loader.forceLoad();
        waitForRows(1, TranslationAdapter.TYPE_ANSWERED);
        assertEquals("apa kabar", rowText(0, R.id.text_translate_question));
        SQLiteDatabase sql = db().getReadableDatabase();
        // Deleting removed the row's question and its translation from their tables.
        assertEquals(1, sql.rawQuery("SELECT * FROM question", null).getCount());
        assertEquals(1, sql.rawQuery("SELECT * FROM translation", null).getCount());
    }
}
