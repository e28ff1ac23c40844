/*
 * Shows a rating prompt dialog whose three buttons map to rate, decline and postpone on the shared
 * rate helper. Cancelling the dialog also postpones.
 */
package de.welralia.lookup.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseDialogFragment;

import unnamed.AppServices;
import unnamed.RateHelper;

@Deprecated
public class RateUsFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String logTag = RateUsFragment.class.getSimpleName();

    private RateHelper rateHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1: dialog style without title
        setStyle(STYLE_NO_TITLE,
                R.style.Theme_Dialog_AppCompat_Dark);

        // Fetched on each creation and used by both the click path and the cancel path.
        rateHelper = AppServices.getRateHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rate_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.rateNo).setOnClickListener(this);
        view.findViewById(R.id.rateLater).setOnClickListener(this);
        view.findViewById(R.id.rateYes).setOnClickListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, for example with the back button, is treated the same as choosing later.
        rateHelper.postpone();
    }

    @Override
    public void onClick(View v) {
        // Every click, including one on an unknown id, ends in dismiss() after the action.
        int id = v.getId();
        //<editor-fold desc="Buttons">
        if (id == R.id.rateYes) {
            rateHelper.rate(requireActivity());
        } else if (id == R.id.rateNo) {
            rateHelper.decline();
        } else if (id == R.id.rateLater) {
            rateHelper.postpone();
        }
        //</editor-fold>
        dismiss();
    }
}
