/*
 * Stand-in for the Radaee PDF engine's vertical page view (com.radaee.view.PDFViewVert), which no
 * served artifact provides: pages one below the other, each aligned in the width as set by
 * vSetPageAlign, the whole document centred while it is lower than the view; it fits the widest
 * page to the view's width.
 */
package com.radaee.view;

import android.content.Context;

public class PDFViewVert extends PDFView {
    private int align;

    public PDFViewVert(Context context) {
        super(context);
    }

    /** 0 left, 1 centre, 2 right. */
    public void vSetPageAlign(int align) {
        this.align = align;
    }

    @Override
    protected float fitScale() {
        float widest = 0;
        for (int i = 0; i < pages.length; i++) {
            widest = Math.max(widest, doc.GetPageWidth(i));
        }
        return viewWidth / widest;
    }

    @Override
    protected void layout(float scale) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < pages.length; i++) {
            pages[i].width = (int) (doc.GetPageWidth(i) * scale);
            pages[i].height = (int) (doc.GetPageHeight(i) * scale);
            width = Math.max(width, pages[i].width);
            height += pages[i].height + (i > 0 ? pageGap : 0);
        }
        docWidth = Math.max(width, viewWidth);
        docHeight = Math.max(height, viewHeight);
        int top = (docHeight - height) / 2;
        for (PDFVPage page : pages) {
            page.x = (docWidth - page.width) * align / 2;
            page.y = top;
            top += page.height + pageGap;
        }
    }
}
