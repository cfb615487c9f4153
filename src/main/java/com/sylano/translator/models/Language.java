/*
 * Holds one language's row id, display name and code in a plain mutable bean; fields stay 0 or
 * null until set.
 */
package com.sylano.translator.models;

/**
 * In-memory form of one language row.
 */
public class Language {

    /**
     * Tests build Language objects with only this set, to refer to a stored language by id.
     */
    private long id;
    private String lang;
    private String langCode;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }

    public String getLang() {
        return lang;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLangCode() {
        return langCode;
    }
    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }
}
