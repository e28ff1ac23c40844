/*
 * Stand-in for the Radaee PDF engine's page pager (com.radaee.view.PDFViewPager), which no served
 * artifact provides: a ViewPager with one page of the document per item. Like the rest of the
 * stand-in it renders no content: each page is a white box of the page's size fitted into the view.
 */
package com.radaee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.radaee.pdf.Document;

public class PDFViewPager extends ViewPager {

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pages through the document, keeping cachePages pages laid out on each side of the shown one. */
    public void PDFOpen(Document doc, int cachePages) {
        setOffscreenPageLimit(Math.max(1, cachePages));
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return doc.GetPageCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new PageView(container.getContext(), doc.GetPageWidth(position), doc.GetPageHeight(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** Lets the pages go; the document stays open for its owner to close. */
    public void PDFClose() {
        setAdapter(null);
    }

    private static class PageView extends View {
        private final float width;
        private final float height;
        private final Paint paint = new Paint();

        PageView(Context context, float width, float height) {
            super(context);
            this.width = width;
            this.height = height;
            paint.setColor(Color.WHITE);
            setBackgroundColor(Color.GRAY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float scale = Math.min(getWidth() / width, getHeight() / height);
            float left = (getWidth() - width * scale) / 2;
            float top = (getHeight() - height * scale) / 2;
            canvas.drawRect(left, top, left + width * scale, top + height * scale, paint);
        }
    }
}
