/*
 * Shows ProductItem rows in a RecyclerView, each with the product's lowercased store id, its price
 * text and a buy button. Tapping the button passes that same lowercased id to the listener.
 * setItems swaps the whole list and redraws every row. Before the first setItems call the list is
 * empty, so no rows appear. An owned product's button is disabled and labelled as owned.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import de.welralia.lookup.R;

/** The products of a purchase screen: id, price and a buy button, which an owned product has not. */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.Holder> {

    public interface OnPurchaseClickListener {
        void onPurchaseClick(String productId);
    }

    private final OnPurchaseClickListener listener;
    /**
     * This starts as the immutable empty list. setItems keeps the caller's list by reference, so
     * changing that list later without calling setItems again leaves the rows out of step.
     */
    private List<ProductItem> items = Collections.emptyList();

    public ProductListAdapter(OnPurchaseClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ProductItem> items) {
        this.items = items;
        // This is a full refresh with no per-item diff, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_product, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ProductItem item = items.get(position);
        // the store knows the product by its lowercased id
        String sku = item.getProduct().getAppleProductId().toLowerCase();
        holder.name.setText(sku);
        // A null price, meaning the store price is unknown, shows as empty text.
        holder.price.setText(item.getPrice());
        holder.buy.setEnabled(!item.isOwned());
        holder.buy.setText(item.isOwned() ? R.string.purchase_owned : R.string.purchase_buy);
        // The click listener is replaced on each bind because holders are recycled across
        // positions, and the lambda captures this row's id. A disabled button does not deliver
        // clicks.
        holder.buy.setOnClickListener(v -> listener.onPurchaseClick(sku));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final Button buy;

        /**
         * The child views are looked up once per holder, so later binds do not repeat
         * findViewById.
         */
        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.product_name);
            price = view.findViewById(R.id.product_price);
            buy = view.findViewById(R.id.product_buy);
        }
    }
}
