/*
 * Opens the PDF at the path extra with the Radaee Document and PDFViewPager, and shows the
 * optional title extra. A button with the same id as the one in onClick goes back. onDestroy
 * releases the pager first, then the document.
 */
package de.welralia.lookup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.view.PDFViewPager;

import de.welralia.lookup.ui.activity.base.BaseActivity;
import de.welralia.lookup.ui.view.TextView;

public class PdfViewActivity extends BaseActivity implements View.OnClickListener {

    private PDFViewPager pdfPager;
    /**
     * Created with the activity and opened in onCreate; onDestroy closes it only if opening
     * succeeded.
     */
    private Document document = new Document();

    public static void start(Context context, String file, String title) {
        Intent intent = new Intent(context, PdfViewActivity.class);
        intent.putExtra("EXTRA_PDF_URI", file);
        intent.putExtra("EXTRA_PDF_TITLE", title);
        context.startActivity(intent);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        getCustomActionBar().setCustomView(2131493145);
    }

    @Override
    public void onClick(View view) {
        // Only the close button is handled; other views attached to this listener do nothing.
        switch (view.getId()) {
            case 2131296356:
                onBackPressed();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492900);

        if (getIntent().hasExtra("EXTRA_PDF_URI")) {
            String uri = getIntent().getStringExtra("EXTRA_PDF_URI");

            // Opening can fail; the pager is set up only if IsOpened reports success, and
            // otherwise pdfPager stays null and nothing is shown.
            document.Open(uri, null);
            if (document.IsOpened()) {
                pdfPager = findViewById(2131297102);
                pdfPager.PDFOpen(document, 1);
            }
        }

        // Without a title extra, the title view keeps whatever text the layout gives it.
        if (getIntent().hasExtra("EXTRA_PDF_TITLE")) {
            TextView titleView = findViewById(2131296357);
            titleView.setText(getIntent().getStringExtra("EXTRA_PDF_TITLE"));
        }

        findViewById(2131296356).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pager is closed before the document it was opened on; the null check covers a
        // document that never opened.
        if (pdfPager != null) {
            pdfPager.PDFClose();
        }
        if (document != null && document.IsOpened()) {
            document.Close();
        }
    }
}
