/*
 * Keeps four corner coordinates that no setter changes after construction, and derives the size by
 * subtraction.
 */
package com.softproduct.mylbw.model.docinfo;

/** Rectangle in PDF page coordinates: lower-left and upper-right corners. */
public class Box {
    private float llx;
    private float lly;
    private float urx;
    private float ury;

    public Box(float llx, float lly, float urx, float ury) {
        this.llx = llx;
        this.lly = lly;
        this.urx = urx;
        this.ury = ury;
    }

    public float getLlx() { return llx; }
    public float getLly() { return lly; }
    public float getUrx() { return urx; }
    public float getUry() { return ury; }

    /**
     * Example: llx 10 and urx 110 give width 100; corners passed in swapped order give a negative
     * width.
     */
    public float getWidth() {
        return urx - llx;
    }

    public float getHeight() {
        return ury - lly;
    }
}
