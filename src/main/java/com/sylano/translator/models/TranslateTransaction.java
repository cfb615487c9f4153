/*
 * Holds a question and its translation under one translation_transac row id, as built by
 * DatabaseHelper.insertTranslateTransaction.
 */
package com.sylano.translator.models;

public class TranslateTransaction {

    private long id;
    private Question q;
    private Translation t;
    /**
     * Stored in the integer is_error column; it stays 0 until set.
     */
    private int isError=0;//boolean, integer

    public TranslateTransaction(){
    }

    public Question getQuestion() {
        return q;
    }
    public void setQuestion(Question q) {
        this.q = q;
    }

    public Translation getTranslation() {
        return t;
    }
    public void setTranslation(Translation t) {
        this.t = t;
    }

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }

    public int getIsError(){return isError;}
    public void setIsError(int value){isError=value;}
}
