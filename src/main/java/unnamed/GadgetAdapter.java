/*
 * Feeds a ListView with one row per GadgetNameAndMac, each showing the username and carrying a
 * reset button wired to one shared click listener. The list and listener are set from outside, and
 * getView reads both every time it builds a row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.softproduct.mylbw.api.impl.dto.GadgetNameAndMac;

import de.welralia.lookup.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of an account's devices: the device name and a reset button that calls the click listener. */
public class GadgetAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty so getCount is 0 before setGadgets. setGadgets swaps the reference without
     * copying and must not pass null, since getCount calls size on it.
     */
    private List<GadgetNameAndMac> gadgets = new ArrayList<>();
    private View.OnClickListener gadgetClickListener;

    public GadgetAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setGadgets(List<GadgetNameAndMac> gadgets) {
        this.gadgets = gadgets;
    }

    public void setOnGadgetClickListener(View.OnClickListener listener) {
        gadgetClickListener = listener;
    }

    @Override
    public int getCount() {
        return gadgets.size();
    }

    @Override
    public Object getItem(int position) {
        return gadgets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a device when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the ListView offers one and inflates gadget_item only when
        // it does not.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.gadget_item, parent, false);
        ((TextView) row.findViewById(R.id.gadget_name)).setText(gadgets.get(position).getUsername());
        // Every row's reset button gets the same listener, which receives only the clicked button
        // view. No position or device is attached to it here.
        row.findViewById(R.id.gadget_reset).setOnClickListener(gadgetClickListener);
        return row;
    }
}
