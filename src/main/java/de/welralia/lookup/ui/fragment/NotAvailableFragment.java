package de.welralia.lookup.ui.fragment;

import androidx.fragment.app.Fragment;

import de.welralia.lookup.R;

/**
 * Fills the premium and order-history tabs of the accounts screen, whose screens are not part of
 * this app: it says so.
 */
public class NotAvailableFragment extends Fragment {

    public NotAvailableFragment() {
        super(R.layout.fragment_not_available);
    }
}
