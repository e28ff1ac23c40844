/*
 * Shows a table of contents as an expandable list. setElements flattens the element tree
 * depth-first into allItems, with each item's list position as its index, and starts visibleItems
 * with the roots. Expanding adds an item's direct children and re-sorts by index so they follow
 * their parent, and collapsing removes them. Counting and positioning skip items whose ancestors
 * are not all in visibleItems, so grandchildren left behind by a collapse stay hidden until their
 * parent shows again. getVisibleIds and setVisibleIds save and restore this state as indices into
 * allItems.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.softproduct.mylbw.model.docinfo.JsonTOCElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.welralia.lookup.R;

public class TocAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Resources resources;

	// literally, book TOC
	private List<TocItem> allItems;
	// root items plus the children of expanded items
	private List<TocItem> visibleItems;

	public TocAdapter(Context context) {
		resources = context.getResources();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Pre-order walk: each item's index is the list size before it is added, so a root A with
	 * children B and C gets 0, 1 and 2.
	 */
	private void addTree(int depth, TocItem parent, JsonTOCElement elem) {
		allItems.add(new TocItem(allItems.size(), depth, parent, elem));
		if (elem.getInners() != null) {
			for (JsonTOCElement inner : elem.getInners()) {
				// findItem(elem) finds the item just added for elem, which becomes the children's
				// parent.
				addTree(depth + 1, findItem(elem), inner);
			}
		}
	}

	private void buildItems(JsonTOCElement[] elements) {
		allItems = new ArrayList<TocItem>();
		for (JsonTOCElement elem : elements) {
			addTree(0, null, elem);
		}
	}

	/**
	 * Linear scan by element identity, returning null if no item wraps elem.
	 */
	private TocItem findItem(JsonTOCElement elem) {
		for (TocItem i : allItems) {
			if (i.getElement() == elem) {
				return i;
			}
		}
		return null;
	}

	private List<TocItem> rootItems() {
		List<TocItem> ret = new ArrayList<TocItem>();
		for (TocItem i : allItems) {
			if (i.getDepth() == 0) {
				ret.add(i);
			}
		}
		return ret;
	}

	/**
	 * Treats an item as expanded when its first child is in visibleItems; it requires at least one
	 * inner element.
	 */
	private boolean isExpanded(TocItem item) {
		JsonTOCElement firstChild = item.getElement().getInners()[0];
		for (TocItem i : visibleItems) {
			if (i.getElement() == firstChild) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True only if the item and every ancestor are in visibleItems; contains matches by wrapped
	 * element through TocItem.equals.
	 */
	private boolean isVisible(TocItem i) {
		if (visibleItems.contains(i)) {
			if (i.getParent() == null) {
				return true;
			}
			return isVisible(i.getParent());
		}
		return false;
	}
	
	public int[] getVisibleIds() {
		int[] ret = new int[visibleItems.size()];
		for (int i = 0; i < visibleItems.size(); i++) {
			ret[i] = visibleItems.get(i).getIndex();
		}
		return ret;
	}
	
	/**
	 * Returns 0 before any elements are set; otherwise it walks ancestors for every entry on each
	 * call.
	 */
	@Override
	public int getCount() {
		if (visibleItems == null) {
			return 0;
		}
		int ret = 0;
		for (TocItem i : visibleItems) {
			if (isVisible(i)) {
				ret++;
			}
		}
		return ret;
	}

	/**
	 * Returns the position-th shown item, skipping hidden entries, or null when position is past
	 * the end.
	 */
	@Override
	public Object getItem(int position) {
		int index = -1;
		for (int i = 0; i < visibleItems.size(); i++) {
			TocItem item = visibleItems.get(i);
			if (!isVisible(item)) {
				continue;
			}
			index++;
			if (index == position) {
				return item;
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever rows are expanded or collapsed.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reuses a recycled row when one is passed in, inflating only when none is available.
			convertView = inflater.inflate(R.layout.toc_item, parent, false);
		}
		TextView caption = (TextView) ViewHolderUtil.findCachedView(convertView, R.id.tocItemCaption);
		ImageView expandBtn = (ImageView) ViewHolderUtil.findCachedView(convertView, R.id.tocExpandButton);

		TocItem item = (TocItem) getItem(position);

		JsonTOCElement element = item.getElement();
		caption.setText(element.getCaption());

		// Indents each level by one toc_offset, so depth 2 gets twice the offset.
		int offset = resources.getDimensionPixelSize(R.dimen.toc_offset);
		RelativeLayout.LayoutParams captionParams = (RelativeLayout.LayoutParams) caption.getLayoutParams();
		captionParams.leftMargin = offset * item.getDepth();
		caption.setLayoutParams(captionParams);

		// A fresh listener on each bind keeps the button tied to the item now in this row.
		expandBtn.setOnClickListener(new ExpandClickListener(item));

		if (element.getInners() == null || element.getInners().length == 0) {
			// INVISIBLE keeps the button's space, so leaf captions stay aligned.
			expandBtn.setVisibility(View.INVISIBLE);
			caption.setTypeface(null, Typeface.NORMAL);
		} else {
			expandBtn.setVisibility(View.VISIBLE);
			// The button's selected state mirrors expansion and drives the listener's toggle.
			expandBtn.setSelected(isExpanded(item));
			caption.setTypeface(null, Typeface.BOLD);
		}

		return convertView;
	}

	/**
	 * ids index into allItems, so setElements with the same elements must come first; an index out
	 * of range throws.
	 */
	public void setVisibleIds(int[] ids) {
		visibleItems = new ArrayList<TocItem>();
		for (int i : ids) {
			TocItem item = allItems.get(i);
			visibleItems.add(item);
		}
	}

	public void setElements(JsonTOCElement[] elements) {
		buildItems(elements);
		visibleItems = rootItems();
	}

	/**
	 * Toggles the direct children of one item in and out of visibleItems.
	 */
	private class ExpandClickListener implements View.OnClickListener {

		private TocItem item;

		ExpandClickListener(TocItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			ImageView imageView = (ImageView) v;
			// The next state is read from the button's selection, not from visibleItems.
			boolean isExpanding = !imageView.isSelected();

			JsonTOCElement elem = item.getElement();
			List<TocItem> affected = new ArrayList<TocItem>();
			// Only direct children are affected, so deeper rows left in visibleItems reappear with
			// their parent.
			for (JsonTOCElement inner : elem.getInners()) {
				affected.add(findItem(inner));
			}

			if (isExpanding) {
				visibleItems.addAll(affected);
				// Because indices follow pre-order, sorting by index puts the children right after
				// their parent.
				Collections.sort(visibleItems);
				imageView.setSelected(true);
			} else {
				// removeAll matches by element through TocItem.equals.
				visibleItems.removeAll(affected);
				imageView.setSelected(false);
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Node of the flattened tree: its pre-order index, depth, parent and wrapped element.
	 */
	public static class TocItem implements Comparable<TocItem> {
		
		private int index;
		private int depth;
		private TocItem parent;
		private JsonTOCElement element;

		TocItem(int index, int depth, TocItem parent, JsonTOCElement element) {
			this.index = index;
			this.depth = depth;
			this.element = element;
			this.parent = parent;
		}

		@Override
		public int compareTo(TocItem o) {
			// Orders items by ascending pre-order index.
			return getIndex() - o.getIndex();
		}

		public int getIndex() {
			return index;
		}

		public int getDepth() {
			return depth;
		}

		public TocItem getParent() {
			return parent;
		}

		public JsonTOCElement getElement() {
			return element;
		}

		@Override
		public int hashCode() {
			return element.hashCode();
		}

		/**
		 * Equality is by element identity, and an item also compares equal to the bare
		 * JsonTOCElement it wraps.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof JsonTOCElement) {
				return element == o;
			} else if (o instanceof TocItem) {
				return element == ((TocItem) o).getElement();
			} else {
				return super.equals(o);
			}
		}

		@Override
		public String toString() {
			if (element == null) {
				return super.toString();
			} else {
				return element.getCaption();
			}
		}
	}
}
