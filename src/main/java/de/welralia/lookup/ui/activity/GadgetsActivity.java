/*
 * Shows the devices linked to one account and lets the user unlink one after confirming in a
 * dialog. The account name, password, optional login provider and account type arrive as intent
 * extras written by launch. The type decides which auth controller calls are made and which
 * callbacks inherited from BaseActivity react. onResume starts a load and shows the spinner. The
 * load, reset and failure callbacks fill the adapter, reload after a successful unlink, show error
 * dialogs and hide the spinner. onCreate must run initViews before setupContent, because
 * setupContent uses the views that initViews finds.
 */
package de.welralia.lookup.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.softproduct.mylbw.api.impl.dto.GadgetNameAndMac;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.api.impl.dto.SocialNet;

import de.welralia.lookup.App;
import de.welralia.lookup.ui.activity.base.BaseActivity;

import java.util.List;

import unnamed.AuthController.PendingAction.ActionType;
import unnamed.AuthController.PendingAction.Destination;
import unnamed.AuthException;
import unnamed.DialogBuilder;
import unnamed.AlertDialogBuilder;
import unnamed.GadgetAdapter;
import unnamed.Prefs;

public class GadgetsActivity extends BaseActivity {

    private ListView gadgetList;
    private GadgetAdapter gadgetAdapter;
    private TextView titleView;
    private View closeButton;

    private String accountName;
    private String accountPassword;
    /**
     * Stays null when the intent carries no provider extra; setupContent treats null the same as
     * SocialNet.NONE.
     */
    private ReaderLoginProvider loginProvider;

    /**
     * Read once in onCreate. Every controller call and every callback branches on it, so each
     * screen follows only one of the two flows.
     */
    private AccountType accountType;
    private View spinnerView;
    private View messageView;

    private View.OnClickListener itemClickListener = this::onGadgetItemClicked;
    private View.OnClickListener backClickListener = this::onBackClicked;

    /**
     * Bound to one gadget and attached to the dialog's neutral button. A click only sends the
     * unlink request with the stored credentials; success or failure arrives later through the
     * reset callbacks.
     */
    private class GadgetClickListener implements View.OnClickListener {

        private GadgetNameAndMac gadget;

        GadgetClickListener(GadgetNameAndMac gadget) {
            this.gadget = gadget;
        }

        @Override
        public void onClick(View view) {
            switch (accountType) {
                case PAK:
                    App.getAuthController().disassociateGadget(accountName, accountPassword, gadget.getIfv());
                    break;
                case READER:
                    App.getAuthController().disassociateReader(gadget.getIfv(), accountName, accountPassword, loginProvider);
                    break;
            }

            // This only redraws the current data; the list changes once the reset callback
            // triggers a reload and the load callback delivers the new list.
            gadgetAdapter.notifyDataSetChanged();
        }
    }

    public enum AccountType {
        PAK,
        READER
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        getCustomActionBar().setCustomView(2131493142);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492895);

        // These keys must match the ones written in launch; the type and provider type travel as
        // Serializable values.
        accountType = (AccountType) getIntent().getSerializableExtra("EXTRA_ACCOUNT_TYPE");
        accountName = getIntent().getStringExtra("EXTRA_ACCOUNT_NAME");
        accountPassword = getIntent().getStringExtra("EXTRA_ACCOUNT_PASSWORD");

        // The provider extra exists only when launch got a non-null provider. OPEN_ID providers
        // are rebuilt from their id, and every other type is rebuilt from the type alone.
        if (getIntent().hasExtra("EXTRA_ACCOUNT_LOGIN_PROVIDER")) {
            SocialNet loginProviderType = (SocialNet) getIntent().getSerializableExtra("EXTRA_ACCOUNT_LOGIN_PROVIDER");
            if (loginProviderType == SocialNet.OPEN_ID) {
                String openIdProviderId = getIntent().getStringExtra("EXTRA_ACCOUNT_LOGIN_PROVIDER_ID");
                loginProvider = new ReaderLoginProvider(openIdProviderId);
            } else {
                loginProvider = new ReaderLoginProvider(loginProviderType);
            }
        }

        initViews();
        setupContent();
    }

    private void initViews() {
        closeButton = getCustomActionBar().getCustomView().findViewById(2131296345);
        titleView = findViewById(2131296395);
        gadgetList = findViewById(2131296393);
        spinnerView = findViewById(2131296394);
        messageView = findViewById(2131296396);
    }

    private void setupContent() {
        // Plain logins show the account name in the title, and social logins show the social user
        // name stored in Prefs.
        if (loginProvider == null || loginProvider.getType() == SocialNet.NONE) {
            titleView.setText(getString(2131820928, accountName));
        } else {
            titleView.setText(getString(2131820928, Prefs.getSocialUserName()));
        }

        gadgetAdapter = new GadgetAdapter(this);
        gadgetList.setAdapter(gadgetAdapter);
        gadgetAdapter.setOnGadgetClickListener(itemClickListener);

        closeButton.setOnClickListener(backClickListener);

        // Shows the spinner if the controller already has a pending gadget load for this
        // destination, for example one started by an earlier instance of the screen.
        refreshLoadingState();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after onCreate, so returning to the screen
        // always reloads the list; the spinner stays up until a load or failure callback hides it.
        switch (accountType) {
            case PAK:
                App.getAuthController().loadGadgets(accountName, accountPassword);
                break;
            case READER:
                App.getAuthController().loadReaderGadgets(accountName, accountPassword, loginProvider);
                break;
        }

        setLoadingVisible(true);

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void onBackClicked(View child) {
        finish();
    }

    private void onGadgetItemClicked(View child) {
        // getPositionForView counts header rows, so the header count is subtracted to get the
        // adapter index; with one header, list position 3 is adapter item 2.
        int position = gadgetList.getPositionForView(child);
        GadgetNameAndMac gadget = (GadgetNameAndMac) gadgetAdapter.getItem(position - gadgetList.getHeaderViewsCount());

        showActionDialog(new GadgetClickListener(gadget));
    }

    /**
     * The neutral button carries the unlink listener; the positive button is given no listener, so
     * only the neutral one triggers an action.
     */
    private void showActionDialog(View.OnClickListener listener) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitleResId(2131820852);
        builder.setMessageResId(2131821368);

        builder.setNeutralButton(2131821373, 2131231140, listener);

        builder.setPositiveButton(
                2131821086,
                2131231130,
                null
        );

        AlertDialog dialog = builder.getDialog();
        dialog.show();
    }

    private Destination getActionDestination() {
        switch (accountType) {
            case PAK:
                return Destination.PAK;
            case READER:
                return Destination.READER;
        }

        return null;
    }

    /**
     * A non-null pending action means a load of this type is still running.
     */
    private void refreshLoadingState() {
        Destination destination = getActionDestination();
        boolean gadgetsLoading = App.getAuthController().findAction(
                ActionType.LOADING_GADGETS,
                destination
        ) != null;
        setLoadingVisible(gadgetsLoading);
    }

    /**
     * Writes the extras that onCreate reads back. The provider type and id are added only for a
     * non-null provider, which is what makes the hasExtra check in onCreate work.
     */
    public static void launch(Context context, String accountName, String accountPassword,
                              ReaderLoginProvider loginProvider, AccountType type) {
        Intent intent = new Intent(context, GadgetsActivity.class);

        intent.putExtra("EXTRA_ACCOUNT_NAME", accountName);
        intent.putExtra("EXTRA_ACCOUNT_PASSWORD", accountPassword);
        if (loginProvider != null) {
            intent.putExtra("EXTRA_ACCOUNT_LOGIN_PROVIDER", loginProvider.getType());
            intent.putExtra("EXTRA_ACCOUNT_LOGIN_PROVIDER_ID", loginProvider.getProviderId());
        }

        intent.putExtra("EXTRA_ACCOUNT_TYPE", type);

        context.startActivity(intent);
    }

    private void showGadgets(List<GadgetNameAndMac> gadgets) {
        gadgetAdapter.setGadgets(gadgets);
        gadgetAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGadgetsLoaded(List<GadgetNameAndMac> gadgets) {
        super.onGadgetsLoaded(gadgets);

        // A device-bound list is applied only on READER screens, but the spinner is hidden for
        // either type.
        if (accountType == AccountType.READER) {
            showGadgets(gadgets);
        }

        setLoadingVisible(false);
    }

    @Override
    public void onAccountGadgetsLoaded(String accountName, List<GadgetNameAndMac> gadgets) {
        super.onAccountGadgetsLoaded(accountName, gadgets);

        // The account name check keeps a result delivered for a different account from replacing
        // this list.
        if (accountType == AccountType.PAK && accountName.equals(this.accountName)) {
            showGadgets(gadgets);
        }

        setLoadingVisible(false);
    }

    @Override
    public void onAccountGadgetReset(String login, String mac) {
        super.onAccountGadgetReset(login, mac);

        if (accountType == AccountType.PAK) {
            // A successful unlink triggers a fresh load so the removed device disappears from the
            // list.
            App.getAuthController().loadGadgets(accountName, accountPassword);
        }
    }

    @Override
    public void onGadgetReset(String mac) {
        super.onGadgetReset(mac);

        if (accountType == AccountType.READER) {
            App.getAuthController().loadReaderGadgets(accountName, accountPassword, loginProvider);
        }
    }

    @Override
    public void onGadgetsLoadFailed(AuthException exception) {
        super.onGadgetsLoadFailed(exception);

        // Silent errors produce no dialog; in every case the spinner is hidden below, so a failed
        // load never leaves it spinning.
        if (accountType == AccountType.READER && !DialogBuilder.isSilent(exception)) {
            DialogBuilder.createErrorDialog(this, exception, -1).
                    setNegativeButton(2131821105, 2131231140, null).
                    getDialog().
                    show();

            gadgetAdapter.notifyDataSetChanged();
        }

        setLoadingVisible(false);
    }

    @Override
    public void onGadgetResetFailed(String mac, AuthException exception) {
        super.onGadgetResetFailed(mac, exception);

        // Unlike onGadgetsLoadFailed, this leaves the loading state unchanged.
        if (accountType == AccountType.READER && !DialogBuilder.isSilent(exception)) {
            gadgetAdapter.notifyDataSetChanged();

            DialogBuilder.createErrorDialog(this, exception, -1).
                    setNegativeButton(2131821105, 2131231140, null).
                    getDialog().
                    show();
        }
    }

    @Override
    public void onAccountGadgetResetFailed(String login, String mac,
                                 AuthException exception) {
        super.onAccountGadgetResetFailed(login, mac, exception);

        if (accountType == AccountType.PAK && !DialogBuilder.isSilent(exception)) {
            gadgetAdapter.notifyDataSetChanged();
            // Account-based errors pass the login to the error dialog, unlike the device-bound
            // variants.
            DialogBuilder.createErrorDialog(this, exception, -1, login).
                    setNegativeButton(2131821105, 2131231140, null).getDialog().
                    show();

        }
    }

    @Override
    public void onAccountGadgetsLoadFailed(String login, AuthException exception) {
        super.onAccountGadgetsLoadFailed(login, exception);

        if (accountType == AccountType.PAK && !DialogBuilder.isSilent(exception)) {
            gadgetAdapter.notifyDataSetChanged();
            DialogBuilder.createErrorDialog(this, exception, -1, login).
                    setNegativeButton(2131821105, 2131231140, null).getDialog().
                    show();

        }

        setLoadingVisible(false);
    }

    /**
     * The spinner and the message view are shown one at a time: whichever one is visible, the
     * other is GONE.
     */
    private void setLoadingVisible(boolean visible) {
        if (!visible) {
            spinnerView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        } else {
            spinnerView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        }
    }
}
