package com.softproduct.mylbw.model;

import com.google.gson.Gson;
import com.softproduct.mylbw.model.docinfo.Box;
import com.softproduct.mylbw.model.docinfo.Word;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One page as shown: its box, label, single-page PDF bytes and words. Not stored. */
public class PageData {
    private Box box;
    private String label;
    private byte[] data;
    private String wordsData;
    private List<Word> words = new ArrayList<>();

    public Box getBox() { return box; }
    public void setBox(Box box) { this.box = box; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }
    public void setWordsData(String wordsData) { this.wordsData = wordsData; }
    public List<Word> getWords() { return words; }

    /** Parses the raw words JSON (an array of words) into the word list; no data gives no words. */
    public void parseWordsData() {
        Word[] parsed = wordsData == null ? null : new Gson().fromJson(wordsData, Word[].class);
        words = parsed == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(parsed));
    }
}
