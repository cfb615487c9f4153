/*
 * Drives the translation screen's secondary screens and dialogs through the same views and menu
 * items a user touches, after each test starts a later run with the local translation API server.
 * Helpers open a menu item, confirm the newest alert dialog or count table rows straight from the
 * database, and the first two idle the main looper so posted fragment transactions and dialog
 * callbacks finish before any assertion. Tests cover the language picker, the copy and delete
 * dialogs, the settings screen with its stored preferences, and the About toggle.
 */
package com.sylano.translator;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sylano.translator.controllers.adapters.TranslationAdapter;
import com.sylano.translator.controllers.fragments.FragmentAbout;
import com.sylano.translator.controllers.fragments.FragmentSettings;
import com.sylano.translator.models.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ScreensTest extends AppTestBase {

    @Before
    public void startTranslationScreen() throws Exception {
        // Storing an app ID first makes start open the translation screen instead of the
        // first-time screen.
        storeAppId();
        startWithApiServer();
    }

    private void menu(int itemId) {
        actionBarMenu().performIdentifierAction(itemId, 0);
        // Idling runs whatever the menu action posted, such as a fragment transaction, before the
        // caller looks for fragments.
        ShadowLooper.idleMainLooper();
    }

    private void confirmLatestDialog() {
        // The positive button reaches the dialog fragment's OK listener; idling then lets work it
        // posted to the main thread run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int count(String table) {
        // Counts rows in the table itself rather than in the list, so it shows what was really
        // deleted.
        return DatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery("SELECT * FROM " + table, null).getCount();
    }

    @Test
    public void pickingLanguageSetsLabelAndListPair() {
        translate("selamat pagi");
        translationView().findViewById(R.id.lang_from).performClick();
        ShadowLooper.idleMainLooper();
        Fragment picker = fragment(R.string.fragment_dialog_choose_language);
        ListView languages = (ListView) picker.getView().findViewById(R.id.listview);
        // The picker fills its list in the background, so the test waits for both languages;
        // English is at position 0.
        waitFor(() -> languages.getAdapter().getCount() == 2);
        assertEquals("English", ((TextView) languages.getAdapter().getView(0, null, languages)).getText().toString());

        languages.performItemClick(null, 0, languages.getAdapter().getItemId(0));
        ShadowLooper.idleMainLooper();
        assertEquals("English", ((TextView) translationView().findViewById(R.id.lang_from)).getText().toString());
        // The new pair has no history yet, so the list reloads empty; the earlier Indonesian row
        // belongs to the old pair.
        waitForRows(0, 0);
        translate("good morning");
        // Answers come back as the text prefixed by the target code in brackets.
        assertEquals("[en] good morning", rowText(0, R.id.text_translate_answer));
    }

    @Test
    public void longPressOnTextCopiesItToClipboard() {
        translate("selamat pagi");
        // A long press on the answer text opens the copy dialog.
        row(0).findViewById(R.id.text_translate_answer).performLongClick();
        ShadowLooper.idleMainLooper();
        confirmLatestDialog();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the whole answer, prefix included.
        assertEquals("[en] selamat pagi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.text_text_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOnRowDeletesItsTransaction() {
        translate("selamat pagi");
        translate("apa kabar");
        ListView list = listView();
        // Calls the list's long-click listener directly with row 0 and its adapter id, as the list
        // would on a long press.
        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, list.getAdapter().getItemId(0));
        ShadowLooper.idleMainLooper();
        confirmLatestDialog();
        assertEquals(activity.getString(R.string.text_text_deleted), ShadowToast.getTextOfLatestToast());
        // The list reloads with only the second translation left.
        waitForRows(1, TranslationAdapter.TYPE_ANSWERED);
        assertEquals("apa kabar", rowText(0, R.id.text_translate_question));
        // Each translation added one row to each of the three tables, and deleting the first
        // removed its three, leaving one in each.
        assertEquals(1, count("question"));
        assertEquals(1, count("translation"));
        assertEquals(1, count("translation_transac"));
    }

    @Test
    public void settingsAreStoredAndReadBackAndDeleteHistoryEmptiesList() {
        translate("selamat pagi");
        menu(R.id.action_settings);
        Fragment settings = fragment(R.string.fragment_setting);
        assertTrue(settings instanceof FragmentSettings);
        // Settings opens over the translation screen, which is hidden rather than removed.
        assertTrue(fragment(R.string.fragment_translation).isHidden());
        int[] boxes = {R.id.check_auto_delete_history, R.id.check_auto_text_to_speech, R.id.check_alert_on_translate_result};
        // Checking a box writes its preference at once, without pressing OK, which the loop below
        // confirms.
        for (int box : boxes) {
            ((CheckBox) settings.getView().findViewById(box)).setChecked(true);
        }
        String[] keys = {activity.getString(R.string.auto_clear_history), activity.getString(R.string.auto_text_to_speech),
                activity.getString(R.string.alert_on_result)};
        for (String key : keys) {
            assertTrue(key, activity.getSharedPreferences(activity.getString(R.string.sharedpref_1), Context.MODE_PRIVATE).getBoolean(key, false));
        }
        settings.getView().findViewById(R.id.btn_delete_history).performClick();
        assertEquals(activity.getString(R.string.text_history_deleted), ShadowToast.getTextOfLatestToast());
        // OK removes the settings fragment and shows the translation screen again, whose list is
        // now empty.
        settings.getView().findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(fragment(R.string.fragment_setting));
        assertFalse(fragment(R.string.fragment_translation).isHidden());
        waitForRows(0, 0);

        // A full destroy and fresh start proves the checkboxes are read back from shared
        // preferences, not kept in memory.
        controller.pause().stop().destroy();
        start();
        waitForRows(0, 0);
        menu(R.id.action_settings);
        for (int box : boxes) {
            assertTrue(((CheckBox) fragment(R.string.fragment_setting).getView().findViewById(box)).isChecked());
        }
        // A second press of the same menu item closes settings instead of opening another.
        menu(R.id.action_settings);
        assertNull(fragment(R.string.fragment_setting));
    }

    /**
     * The About item acts as a toggle over the translation screen.
     */
    @Test
    public void aboutOpensOverHiddenTranslationScreenAndClosesOnSecondPress() {
        menu(R.id.action_about);
        assertTrue(fragment(R.string.fragment_about) instanceof FragmentAbout);
        assertTrue(fragment(R.string.fragment_translation).isHidden());
        menu(R.id.action_about);
        assertNull(fragment(R.string.fragment_about));
        assertFalse(fragment(R.string.fragment_translation).isHidden());
    }
}
