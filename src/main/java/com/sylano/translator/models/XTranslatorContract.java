/*
 * Table and column names shared by DatabaseHelper's SQL. Each entry class implements BaseColumns,
 * so each table's key is referenced as _ID. Within DatabaseHelper, quest_lang_id, quest_lang_code,
 * trans_lang_id and trans_lang_code appear only as result-column aliases in its joins, never as
 * written columns.
 */
package com.sylano.translator.models;

import android.provider.BaseColumns;

public class XTranslatorContract {

    public static class QuestionEntry implements BaseColumns {
        public static final String TABLE_NAME = "question";
        public static final String COLUMN_NAME_QUEST_LANG_ID = "quest_lang_id";
        public static final String COLUMN_NAME_QUEST_LANG = "quest_lang";
        public static final String COLUMN_NAME_QUEST_LANG_CODE = "quest_lang_code";
        public static final String COLUMN_NAME_QUEST_TEXT = "quest_text";
        public static final String COLUMN_NAME_QUEST_TIME = "quest_time";
    }

    public static class TranslationEntry implements BaseColumns {
        public static final String TABLE_NAME = "translation";
        public static final String COLUMN_NAME_TRANS_LANG_ID = "trans_lang_id";
        public static final String COLUMN_NAME_TRANS_LANG = "trans_lang";
        public static final String COLUMN_NAME_TRANS_LANG_CODE = "trans_lang_code";
        public static final String COLUMN_NAME_TRANS_TEXT = "trans_text";
        public static final String COLUMN_NAME_TRANS_TIME_REC = "trans_time_rec";
    }

    public static class TranslateTransactionEntry implements BaseColumns {
        public static final String TABLE_NAME = "translation_transac";
        public static final String COLUMN_NAME_QUEST_ID = "quest_id";
        /**
         * Holds the same string as QuestionEntry.COLUMN_NAME_QUEST_LANG, so "quest_lang" names a
         * stored language id on both tables and, as an alias, the question language name in query
         * results.
         */
        public static final String COLUMN_NAME_QUEST_LANG = "quest_lang";
        public static final String COLUMN_NAME_TRANS_ID = "trans_id";
        /**
         * Matches TranslationEntry.COLUMN_NAME_TRANS_LANG in the same way, so "trans_lang" names
         * the stored translation language id here and in the translation table.
         */
        public static final String COLUMN_NAME_TRANS_LANG = "trans_lang";
        public static final String COLUMN_NAME_IS_ERROR = "is_error";//boolean->integer
    }

    public static class LanguageEntry implements BaseColumns {
        public static final String TABLE_NAME = "language";
        public static final String COLUMN_NAME_LANG = "lang";
        public static final String COLUMN_NAME_LANG_CODE = "lang_code";
    }

}
