package com.softproduct.mylbw.model.docinfo;

/** One word of a page with the boxes it covers. */
public class Word {
    private String word;
    private Box[] boxes;

    public String getWord() { return word; }
    public Box[] getBoxes() { return boxes; }
}
