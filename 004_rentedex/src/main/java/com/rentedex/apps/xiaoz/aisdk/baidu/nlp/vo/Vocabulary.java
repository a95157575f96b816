/*
 * Simple holder for one word of a lexical-analysis result: the word text plus its raw
 * part-of-speech and entity tag strings. NlpApiImpl.lexerCustom fills it from the item, pos and ne
 * fields. Every field stays null unless its setter is called.
 */
package com.rentedex.apps.xiaoz.aisdk.baidu.nlp.vo;

/**
 * 词汇VO
 */
public class Vocabulary {

    /**词*/
    private String item;
    /**名词词性*/
    private String nameEntryType;
    /**专有名词词性*/
    private String properEntryType;

    /**
     * 词
     */
    public String getItem() {
        return item;
    }
    /**
     * 词
     */
    public void setItem(String item) {
        this.item = item;
    }

    /**
     * 名词词性
     */
    public String getNameEntryType() {
        return nameEntryType;
    }
    /**
     * 名词词性
     */
    public void setNameEntryType(String nameEntryType) {
        this.nameEntryType = nameEntryType;
    }

    /**
     * 专有名词词性
     */
    public String getProperEntryType() {
        return properEntryType;
    }
    /**
     * 专有名词词性
     */
    public void setProperEntryType(String properEntryType) {
        this.properEntryType = properEntryType;
    }
}
