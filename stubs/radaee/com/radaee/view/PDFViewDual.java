/*
 * Stand-in for the Radaee PDF engine's horizontal page view (com.radaee.view.PDFViewDual), which no
 * served artifact provides: pages side by side from left to right, each centred in the height, the
 * whole document centred while it is narrower than the view; it fits the tallest or widest page
 * into the view. Every page is laid out alone: pairing and right-to-left order are not done.
 */
package com.radaee.view;

import android.content.Context;

public class PDFViewDual extends PDFView {

    public PDFViewDual(Context context) {
        super(context);
    }

    /** Takes the pairing of pages; the stand-in lays each page alone whatever the flags say. */
    public void vSetLayoutPara(boolean[] verts, boolean[] horzs, boolean rtol, boolean coverDual) {
    }

    @Override
    protected float fitScale() {
        float fit = Float.MAX_VALUE;
        for (int i = 0; i < pages.length; i++) {
            fit = Math.min(fit, Math.min(viewWidth / doc.GetPageWidth(i), viewHeight / doc.GetPageHeight(i)));
        }
        return fit;
    }

    @Override
    protected void layout(float scale) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < pages.length; i++) {
            pages[i].width = (int) (doc.GetPageWidth(i) * scale);
            pages[i].height = (int) (doc.GetPageHeight(i) * scale);
            width += pages[i].width + (i > 0 ? pageGap : 0);
            height = Math.max(height, pages[i].height);
        }
        docWidth = Math.max(width, viewWidth);
        docHeight = Math.max(height, viewHeight);
        int left = (docWidth - width) / 2;
        for (PDFVPage page : pages) {
            page.x = left;
            page.y = (docHeight - page.height) / 2;
            left += page.width + pageGap;
        }
    }
}
