/*
 * Data access over a bundled SQLite database of translation history. It has four tables: question
 * for source text, translation for the result, translation_transac linking the two with both
 * language ids and an error flag, and a language lookup table. getInstance hands out one shared
 * instance, and every operation works on the SQLiteDatabase the caller passes in. A translation is
 * first written as three rows by insertTranslateTransaction with no result text, is later
 * completed by insertTranslationResult, and until then is listed by getUncompletedTransaction.
 * Read methods return cursors the caller must close, and SQL failures show up as null cursors, 0
 * or -1 ids, or skipped writes rather than thrown exceptions.
 */
package com.sylano.translator.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHelper extends SQLiteAssetHelper {

    // Database Info
    private static final String DATABASE_NAME = "sylano_translator.db";
    /**
     * SQLiteAssetHelper opens the database shipped with the app under this name and version
     * instead of creating the schema in code.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Created lazily by getInstance and then reused, so all callers share this one object.
     */
    public static DatabaseHelper sInstance = null;

    //singleton pattern
    private DatabaseHelper(Context context) {
        super(context,
                DATABASE_NAME,
                null,
                DATABASE_VERSION);
        setForcedUpgrade(0);
    }

    public static DatabaseHelper getInstance(Context context) throws SQLException {
        try {
            // Only the first call's context is used; later calls return the existing instance and
            // ignore their argument. If construction throws SQLException, the field stays null and
            // null is returned.
            if (sInstance == null) {
                sInstance = new DatabaseHelper(context);
            }
        } catch (SQLException e) {
        }

        return sInstance;
    }

    /**
     * Runs SQLite's integrity check and reads the first column of the first result row. Returns
     * true only when that reads "ok", and false when the query throws.
     */
    public boolean doDatabaseChecking(SQLiteDatabase db) throws SQLException {
        try {
            // Starting from an empty string means a null cursor leads to false below instead of a
            // NullPointerException on equals.
            String r = "";
            String query = "pragma integrity_check";
            Cursor c = db.rawQuery(query, null);
            if (c != null) {
                c.moveToFirst();
                r = c.getString(0);
                c.close();
            }
            Log.v("pragma integrity", r);

            // SQLite's integrity check yields a single "ok" row when the database is sound and
            // rows describing problems otherwise, so only the first row needs reading.
            if(r.equals("ok"))
                return true;
            else
                return false;
        }
        catch (SQLException sqe){
            return false;
        }
    }

    /*======== WRITE OPS ========*/

    /*=== insert ops ===*/

    public TranslateTransaction insertTranslateTransaction(
            SQLiteDatabase db,
            Question q,
            Translation t,
            int isError) throws SQLException {
        // Create a new map of values of question
        ContentValues values = new ContentValues();
        // Writes three rows in order: the question, then a translation row carrying only its
        // language, then the linking transaction, which needs both new ids. The ids are then
        // copied into q and t, and a new TranslateTransaction wraps all three objects. Each insert
        // stands alone, so rows written before a failing insert remain.
        values.put(XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_TEXT, q.getText());
        values.put(XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_TIME, q.getTime());
        values.put(XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_LANG, q.getLang().getId());

        // Insert the new row, returning the primary key value of the new row in question table
        long idQ=0;
        try {
            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing. idQ is
            // therefore -1 after a failed insert, stays 0 only if an SQLException escapes, and is
            // stored in the transaction row as it is.
            idQ = db.insert(XTranslatorContract.QuestionEntry.TABLE_NAME, null, values);
        }
        catch (SQLException sqe){}
        // The same ContentValues is reused, so it must be cleared or the question columns would be
        // carried into the translation insert.
        values.clear();

        // Create a new map of values of translation
        values.put(XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_LANG, t.getLang().getId());

        // Insert the new row, returning the primary key value of the new row in translation table
        long idT=0;
        try {
            // The translation row starts with only its language; text and receive time stay unset
            // until insertTranslationResult fills them, and until then getUncompletedTransaction
            // lists this row.
            idT = db.insert(XTranslatorContract.TranslationEntry.TABLE_NAME, null, values);
        }
        catch (SQLException sqe){}
        values.clear();

        // Create a new map of values of transaction
        values.put(XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_ID, idQ);
        // The language ids are copied onto the transaction row; getTranslateTransaction filters on
        // these copies and getLastLanguageUsed joins on them, rather than on the question and
        // translation rows.
        values.put(XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_LANG, q.getLang().getId());
        values.put(XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_ID, idT);
        values.put(XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_LANG, t.getLang().getId());
        values.put(XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_IS_ERROR, isError);

        // Insert the new row, returning the primary key value of the new row in translation_transac table
        long idTrans=0;
        try {
            idTrans = db.insert(XTranslatorContract.TranslateTransactionEntry.TABLE_NAME, null, values);
        }
        catch (SQLException sqe){}


        // Writing the ids back lets insertTranslationResult and the delete methods reach the same
        // rows through these objects.
        q.setId(idQ);
        t.setId(idT);
        TranslateTransaction tr = new TranslateTransaction();
        tr.setId(idTrans);
        tr.setQuestion(q);
        tr.setTranslation(t);
        tr.setIsError(isError);
        return tr;
    }

    /*=== update ops ===*/

    public void insertTranslationResult(
            SQLiteDatabase db,
            TranslateTransaction tr) throws SQLException {

        // Relies on t.getId() and tr.getId() holding the ids written back by
        // insertTranslateTransaction; with an id of 0 or -1 the updates match no row and nothing
        // changes.
        Translation t = tr.getTranslation();
        ContentValues values = new ContentValues();
        values.put(XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_TEXT, t.getText());
        // Setting a non-null, non-empty receive time is what removes this translation from
        // getUncompletedTransaction's results.
        values.put(XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_TIME_REC, t.getTime());
        // Update the existing translation row with the received text and time
        try {
            db.update(XTranslatorContract.TranslationEntry.TABLE_NAME,
                    values,
                    XTranslatorContract.TranslationEntry._ID + "=?",
                    new String[]{""+t.getId()});
        }
        catch (SQLException sqe){}

        values.clear();
        // The error flag is kept on the transaction row, so it needs its own update against that
        // table.
        values.put(XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_IS_ERROR, tr.getIsError());
        try {
            db.update(XTranslatorContract.TranslateTransactionEntry.TABLE_NAME,
                    values,
                    XTranslatorContract.TranslateTransactionEntry._ID + "=?",
                    new String[]{""+tr.getId()});
        }
        catch (SQLException sqe){}

    }

    /*=== delete ops ===*/

    public void deleteTransaction(SQLiteDatabase db, long trId, long questId, long transId) throws SQLException {
        try {
            // Deletes by the three ids given, so nothing is looked up and the order of the deletes
            // does not matter. If one delete throws, the remaining ones are skipped.
            db.delete(XTranslatorContract.TranslateTransactionEntry.TABLE_NAME,
                    XTranslatorContract.TranslateTransactionEntry._ID + "=?",
                    new String[]{""+trId});

            db.delete(XTranslatorContract.QuestionEntry.TABLE_NAME,
                    XTranslatorContract.QuestionEntry._ID + "=?",
                    new String[]{""+questId});

            db.delete(XTranslatorContract.TranslationEntry.TABLE_NAME,
                    XTranslatorContract.TranslationEntry._ID + "=?",
                    new String[]{""+transId});
        }
        catch (SQLException sqe){}

    }

    /**
     * Empties the three history tables and leaves the language table untouched. An exception stops
     * the deletes that follow it.
     */
    public void deleteAllTransaction(SQLiteDatabase db) throws SQLException {
        try {
            db.delete(XTranslatorContract.TranslateTransactionEntry.TABLE_NAME, null, null);
            db.delete(XTranslatorContract.QuestionEntry.TABLE_NAME, null, null);
            db.delete(XTranslatorContract.TranslationEntry.TABLE_NAME, null, null);
        }
        catch (SQLException sqe){}

    }

    /*======== READ OPS ========*/

    public Cursor getLanguage(SQLiteDatabase db) throws SQLException {

        // Returns every row and column of the language table, or null if the query throws; the
        // caller closes the cursor.
        Cursor c=null;
        try {
            c= db.query(
                    XTranslatorContract.LanguageEntry.TABLE_NAME,  // The table to query
                    null,             // The array of columns to return (pass null to get all)
                    null,              // The columns for the WHERE clause
                    null,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );
        }
        catch (SQLException sqe){}

        return c;
    }

    /**
     * Finds the languages of the newest transaction. The inner subquery joins each transaction to
     * its question language, and the outer join adds its translation language. MAX over the id
     * picks the row with the largest id, and SQLite takes the other bare columns from that same
     * row. With no transactions the aggregate still yields one row, holding NULL values.
     */
    public Cursor getLastLanguageUsed(SQLiteDatabase db) throws SQLException {
        Cursor c=null;
        try {
            String query = "SELECT MAX(tr." + XTranslatorContract.TranslateTransactionEntry._ID +
                    ") AS " + XTranslatorContract.TranslateTransactionEntry._ID +
                    ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_LANG +
                    " AS " + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_LANG_ID +
                    ", tr." + XTranslatorContract.LanguageEntry.COLUMN_NAME_LANG +
                    " AS " + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_LANG +
                    ", tr." + XTranslatorContract.LanguageEntry.COLUMN_NAME_LANG_CODE +
                    " AS " + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_LANG_CODE +
                    ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_LANG +
                    " AS " + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_LANG_ID +
                    ", l." + XTranslatorContract.LanguageEntry.COLUMN_NAME_LANG +
                    " AS " + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_LANG +
                    ", l." + XTranslatorContract.LanguageEntry.COLUMN_NAME_LANG_CODE +
                    " AS " + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_LANG_CODE +
                    " FROM (" +
                    "SELECT * " +
                    "FROM " + XTranslatorContract.TranslateTransactionEntry.TABLE_NAME + " tr " +
                    "JOIN " + XTranslatorContract.LanguageEntry.TABLE_NAME + " l " +
                    "ON tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_LANG + "=l." + XTranslatorContract.LanguageEntry._ID + ") tr " +
                    "JOIN " + XTranslatorContract.LanguageEntry.TABLE_NAME + " l " +
                    "ON tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_LANG + "=l." + XTranslatorContract.LanguageEntry._ID;

            // The result columns use the quest_ and trans_ aliases from XTranslatorContract, so
            // readers get the two languages under distinct names even though both come from the
            // language table's lang and lang_code.
            c = db.rawQuery(query, null);
        }
        catch (SQLException sqe){}
        return c;
    }

    /**
     * Lists transaction rows whose translation has a receive time that is null or the empty
     * string: rows created by insertTranslateTransaction and not yet completed by
     * insertTranslationResult. Returns null if the query throws.
     */
    public Cursor getUncompletedTransaction(SQLiteDatabase db) throws SQLException {
        Cursor c=null;
        try {
            String query = "SELECT * " +
                    "FROM " + XTranslatorContract.TranslateTransactionEntry.TABLE_NAME + " " +
                    "WHERE " + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_ID +
                    " IN (SELECT " + XTranslatorContract.TranslationEntry._ID +
                    " FROM " + XTranslatorContract.TranslationEntry.TABLE_NAME +
                    " WHERE " + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_TIME_REC +
                    " IS NULL OR " + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_TIME_REC + "='')";

            c = db.rawQuery(query, null);
        }
        catch (SQLException sqe){}
        return c;
    }

    /**
     * Deletes history for the first topLimit rows that SQLite returns from translation_transac;
     * for topLimit 20, each of the three subqueries reads 20 rows. The question and translation
     * rows go first because their subqueries read quest_id and trans_id from the transaction rows,
     * and deleting those first would leave the later deletes nothing to match.
     */
    public void deleteOldHistory(SQLiteDatabase db, int topLimit) throws SQLException {

        String query;
        // One argument array serves all three deletes, since each has a single placeholder.
        String[] where={""+topLimit};
        try {
            query = XTranslatorContract.QuestionEntry._ID +
                    " IN (SELECT " + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_ID +
                    " FROM " + XTranslatorContract.TranslateTransactionEntry.TABLE_NAME + " LIMIT ?)";
            db.delete(XTranslatorContract.QuestionEntry.TABLE_NAME, query, where);

            query = XTranslatorContract.TranslationEntry._ID +
                    " IN (SELECT " + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_ID +
                    " FROM " + XTranslatorContract.TranslateTransactionEntry.TABLE_NAME + " LIMIT ?)";
            db.delete(XTranslatorContract.TranslationEntry.TABLE_NAME, query, where);

            query = XTranslatorContract.TranslateTransactionEntry._ID +
                    " IN (SELECT " + XTranslatorContract.TranslateTransactionEntry._ID +
                    " FROM " + XTranslatorContract.TranslateTransactionEntry.TABLE_NAME + " LIMIT ?)";
            // Removed last, because the two deletes above look up their ids in this table.
            db.delete(XTranslatorContract.TranslateTransactionEntry.TABLE_NAME, query, where);
        }
        catch (SQLException sqe){}

    }

    /**
     * Returns the history for one language pair as one flat row per transaction, combining the
     * transaction, its question, its translation and both languages. The SQL nests four levels,
     * and its text is built from the outermost select inward. Innermost, transactions are joined
     * to questions and filtered by the pair; then the translation is joined for its text and
     * receive time; then the language on the translation side; last, the language on the question
     * side.
     */
    public Cursor getTranslateTransaction(SQLiteDatabase db, Language from, Language to) throws SQLException {
        Cursor c=null;
        try {
            // The outermost select renames the two language lookups: the translation language
            // appears as trans_lang_id, trans_lang and trans_lang_code, and the question language
            // as quest_lang_id, quest_lang and quest_lang_code.
            String query =
                    "SELECT tr." + XTranslatorContract.TranslateTransactionEntry._ID +
                            " AS " + XTranslatorContract.TranslateTransactionEntry._ID +
                            ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_ID +
                            " AS " + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_ID +
                            ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_IS_ERROR +
                            " AS " + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_IS_ERROR +
                            ", tr." + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_TEXT +
                            " AS " + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_TEXT +
                            ", tr." + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_TIME_REC +
                            " AS " + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_TIME_REC +
                            ", tr." + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_LANG +
                            " AS " + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_LANG_ID +
                            ", tr." + XTranslatorContract.LanguageEntry.COLUMN_NAME_LANG +
                            " AS " + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_LANG +
                            ", tr." + XTranslatorContract.LanguageEntry.COLUMN_NAME_LANG_CODE +
                            " AS " + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_LANG_CODE +
                            ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_ID +
                            " AS " + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_ID +
                            ", tr." + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_TEXT +
                            " AS " + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_TEXT +
                            ", tr." + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_TIME +
                            " AS " + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_TIME +
                            ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_LANG +
                            " AS " + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_LANG_ID +
                            ", l." + XTranslatorContract.LanguageEntry.COLUMN_NAME_LANG +
                            " AS " + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_LANG +
                            ", l." + XTranslatorContract.LanguageEntry.COLUMN_NAME_LANG_CODE +
                            " AS " + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_LANG_CODE;
            // The third level passes its inner columns through and adds lang and lang_code, which
            // at this depth come from the join on trans_lang appended further down.
            query+=" FROM (SELECT tr." + XTranslatorContract.TranslateTransactionEntry._ID +
                    ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_ID +
                    ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_IS_ERROR +
                    ", tr." + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_TEXT +
                    ", tr." + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_TIME_REC +
                    ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_LANG +
                    ", l." + XTranslatorContract.LanguageEntry.COLUMN_NAME_LANG +
                    ", l." + XTranslatorContract.LanguageEntry.COLUMN_NAME_LANG_CODE +
                    ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_ID +
                    ", tr." + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_TEXT +
                    ", tr." + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_TIME +
                    ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_LANG;

            // The second level takes text and receive time from t. The alias t is reused: inside
            // the innermost subquery it names translation_transac, and at this level it names the
            // translation table.
            query+=" FROM (SELECT tr." + XTranslatorContract.TranslateTransactionEntry._ID +
                    ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_ID +
                    ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_IS_ERROR +
                    ", t." + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_TEXT +
                    ", t." + XTranslatorContract.TranslationEntry.COLUMN_NAME_TRANS_TIME_REC +
                    ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_LANG +
                    ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_LANG +
                    ", tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_ID +
                    ", tr." + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_TEXT +
                    ", tr." + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_TIME;

            // The innermost select reads the transaction columns plus the question's text and
            // time.
            query+=" FROM (SELECT t." + XTranslatorContract.TranslateTransactionEntry._ID +
                    ", t." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_ID +
                    ", t." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_IS_ERROR +
                    ", t." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_LANG +
                    ", t." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_LANG +
                    ", t." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_ID +
                    ", q." + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_TEXT +
                    ", q." + XTranslatorContract.QuestionEntry.COLUMN_NAME_QUEST_TIME;

            query+=" FROM " + XTranslatorContract.TranslateTransactionEntry.TABLE_NAME + " t" +
                    " JOIN " + XTranslatorContract.QuestionEntry.TABLE_NAME + " q" +
                    " ON t." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_ID + "=q." + XTranslatorContract.QuestionEntry._ID;

            // getId is called on both arguments, so neither may be null. For from id 1 and to id 2
            // this filter reads quest_lang=1 AND trans_lang=2, and the closing parenthesis ends
            // the innermost level.
            query+=" WHERE t." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_LANG + "=" + from.getId() +
                    " AND t." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_LANG + "=" + to.getId() + ")";

            query+=" tr JOIN " + XTranslatorContract.TranslationEntry.TABLE_NAME + " t" +
                    " ON tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_ID + "=t." + XTranslatorContract.TranslationEntry._ID + ")";

            // Closes the third level after joining the language row for the translation side.
            query+=" tr JOIN " + XTranslatorContract.LanguageEntry.TABLE_NAME + " l" +
                    " ON tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_LANG + "=l." + XTranslatorContract.LanguageEntry._ID + ")";

            // This outermost join, on the question language, is not wrapped; the outer select
            // reads its lang and lang_code as the l columns.
            query+=" tr JOIN " + XTranslatorContract.LanguageEntry.TABLE_NAME + " l" +
                    " ON tr." + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_LANG + "=l." + XTranslatorContract.LanguageEntry._ID;

            // Null if the query throws; otherwise the caller owns and closes the cursor.
            c = db.rawQuery(query, null);
        }
        catch (SQLException sqe){}
        return c;
    }

    /**
     * Deletes one transaction row, found by its _ID, together with its question and translation
     * rows. The first two subqueries look up quest_id and trans_id from that transaction row, so
     * it is deleted last. An unknown id matches nothing and deletes nothing.
     */
    public void deleteTranslationByTransId(SQLiteDatabase db, long transId) {
        String query;
        String[] where={""+transId};
        try {
            query = XTranslatorContract.QuestionEntry._ID +
                    " IN (SELECT " + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_QUEST_ID +
                    " FROM " + XTranslatorContract.TranslateTransactionEntry.TABLE_NAME + " WHERE " + XTranslatorContract.TranslateTransactionEntry._ID +"=?)";
            db.delete(XTranslatorContract.QuestionEntry.TABLE_NAME, query, where);

            query = XTranslatorContract.TranslationEntry._ID +
                    " IN (SELECT " + XTranslatorContract.TranslateTransactionEntry.COLUMN_NAME_TRANS_ID +
                    " FROM " + XTranslatorContract.TranslateTransactionEntry.TABLE_NAME + " WHERE " + XTranslatorContract.TranslateTransactionEntry._ID +"=?)";
            db.delete(XTranslatorContract.TranslationEntry.TABLE_NAME, query, where);

            query = XTranslatorContract.TranslateTransactionEntry._ID +"=?";
            db.delete(XTranslatorContract.TranslateTransactionEntry.TABLE_NAME, query, where);
        }
        catch (SQLException sqe){}
    }
}
