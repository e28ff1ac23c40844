package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import de.welralia.lookup.ui.fragment.PDFFragment;

import java.util.List;

public class PdfPagerAdapter extends FragmentStateAdapter {
    /**
     * Null means natural page order. Otherwise the list is indexed by pager position, so it needs
     * at least pageCount entries.
     */
    private List<Integer> pageOrder = null;

    private long versionId = -1;
    private int pageCount = 0;

    public PdfPagerAdapter(FragmentActivity fa) {
        super(fa);
    }

    /** Simple version, should be used only if page order == natural page order */
    public void setVersionAndPageCount(long versionId, int pages) {
        setVersionPagesAndOrder(versionId, pages, null);
    }

    /**
     * Set the version Id of the PDF, number of pages and page reading order
     * @param versionId what version do we start
     * @param pages number of pages to display
     * @param pageOrder reading order of the pages in [versionId] version. If NULL then natural order 0,1,2,3,4,5,...
     */
    public void setVersionPagesAndOrder(long versionId, int pages, List<Integer> pageOrder) {
        this.versionId = versionId;
        this.pageCount = pages;
        this.pageOrder = pageOrder;
        // Rebuilds all pages, because a new version or order can change what every position shows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    @Override
    public Fragment createFragment(int position) {
        if (pageOrder != null) {
            // With order [2,0,1], position 0 shows page 2.
            return PDFFragment.newInstance(versionId, pageOrder.get(position));
        }

        return PDFFragment.newInstance(versionId, position);
    }
}
