/*
 * Stand-in for the Radaee PDF engine's laid-out page (com.radaee.view.PDFVPage), which no served
 * artifact provides: a page's place and size in pixels within the document laid out by a PDFView.
 */
package com.radaee.view;

public class PDFVPage {
    final int pageno;
    int x;
    int y;
    int width;
    int height;

    PDFVPage(int pageno) {
        this.pageno = pageno;
    }

    /** The page's left edge in view pixels when the view is scrolled to x. */
    public float GetVX(float x) {
        return this.x - x;
    }

    /** The page's top edge in view pixels when the view is scrolled to y. */
    public float GetVY(float y) {
        return this.y - y;
    }

    public int GetWidth() {
        return width;
    }

    public int GetHeight() {
        return height;
    }
}
