package com.sylano.translator.models;

/**
 * In-memory form of one question row: its text, its language and when it was asked.
 */
public class Question {

    private long id;
    private String text;
    private long time;
    private Language lang;

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }

    public Language getLang() {
        return lang;
    }
    public void setLang(Language lang) {
        this.lang = lang;
    }
}
