/*
 * Lets the user add PAK accounts by login, plus a password depending on
 * LicenseStatus.passwordMode, and lists the stored PAKs with controls to open, remove or
 * re-activate each one. submitForm checks the form against the pak store and network state, then
 * starts AuthController.loginPak either directly or from a confirmation dialog, and disables the
 * inputs until an AuthListener callback re-enables them. The fragment is registered as a listener
 * only between onResume and onPause, and several callbacks rebuild the list through
 * refreshPakList, which hands the store's paks to the inner PakAdapter sorted by login. Each row's
 * colours and visible controls come from the pak's blocked, valid, activated and reader flags and
 * from any pending LOGOUT action for its login.
 */
package de.welralia.lookup.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.softproduct.mylbw.model.Pak;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.GadgetsActivity;
import de.welralia.lookup.ui.fragment.base.BaseFragment;
import de.welralia.lookup.ui.view.ScheduleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AuthController;
import unnamed.DialogBuilder;
import unnamed.AlertDialogBuilder;
import unnamed.Feature;
import unnamed.LicenseStatus;
import unnamed.PasswordMode;
import unnamed.Prefs;
import unnamed.StringComparator;
import unnamed.ViewHolderUtil;
import unnamed.ViewUtils;

public class AccountsPakFragment extends BaseFragment implements
        View.OnClickListener,
        TextView.OnEditorActionListener,
        AuthController.AuthListener {

    private TextView descriptionText;
    private EditText loginField;
    private EditText passwordField;
    private View passwordContainer;
    private View submitButton;
    private View pakListContainer;
    private ScheduleView pakList;

    private PakAdapter pakAdapter;

    /**
     * Installs an empty arguments bundle, so a later getArguments() on this fragment returns a
     * bundle rather than null.
     */
    public AccountsPakFragment() {
        super();
        setArguments(new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_accounts_pak, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        descriptionText = view.findViewById(R.id.description);
        loginField = view.findViewById(R.id.login_field);
        passwordField = view.findViewById(R.id.password_field);
        passwordContainer = view.findViewById(R.id.password_container);
        submitButton = view.findViewById(R.id.submit_button);
        pakListContainer = view.findViewById(R.id.pak_list_container);
        pakList = view.findViewById(R.id.pak_list);

        // Only the submit button and the last input field get listeners; their events end up in
        // onClick and onEditorAction.
        submitButton.setOnClickListener(this);
        passwordField.setOnEditorActionListener(this);

        pakAdapter = new PakAdapter();
        pakList.setAdapter(pakAdapter);

        // REQUIRED and OPTIONAL differ only in the password hint, because submitForm rejects an
        // empty password only in REQUIRED mode. DISABLED hides the password row, so the login
        // field is the last input and gets the editor listener itself.
        switch (LicenseStatus.passwordMode) {
            case REQUIRED:
                loginField.setHint(R.string.account_field_hint_login_or_number);
                descriptionText.setText(R.string.account_pak_needs_login_and_password);
                passwordContainer.setVisibility(View.VISIBLE);
                passwordField.setHint(R.string.account_field_hint_password);
                break;
            case OPTIONAL:
                loginField.setHint(R.string.account_field_hint_login_or_number);
                descriptionText.setText(R.string.account_pak_needs_login_and_password);
                passwordContainer.setVisibility(View.VISIBLE);
                passwordField.setHint(R.string.account_field_hint_password_optional);
                break;
            case DISABLED:
                loginField.setHint(R.string.account_field_hint_number);
                descriptionText.setText(R.string.account_pak_needs_only_number);
                passwordContainer.setVisibility(View.GONE);
                loginField.setOnEditorActionListener(this);
                break;
        }
        // replace dash-like characters with a plain hyphen
        loginField.addTextChangedListener(new ViewUtils.TextWatcherAdapter() {
            @Override public void afterTextChanged(Editable s) {
                String string = s.toString();
                // The cheap check runs first, so setText only happens when something must change.
                // setText fires afterTextChanged again, but that second pass finds no dash-like
                // characters and stops, so the listener does not recurse. The regex lists the same
                // characters by code point.
                if (StringComparator.containsAny(string, '‐', '‑', '‒', '–', '⁃', '−')) {
                    String replaced = string.replaceAll("[\\x{2010}\\x{2011}\\x{2012}\\x{2013}\\x{2043}\\x{2212}]", "-");
                    // The cursor offset is read before setText, which resets the selection. Each
                    // replacement swaps one char for one "-", so the length is unchanged and the
                    // old offset is still valid in the new text.
                    int selection = loginField.getSelectionEnd();
                    loginField.setText(replaced);
                    loginField.setSelection(selection);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removeListener in onPause, so the fragment is not left registered with the
        // controller.
        App.getAuthController().addListener(this);
        // A LOGIN still pending from an earlier visit refills the fields and keeps them locked
        // before the list is drawn.
        restorePendingPak();
        refreshPakList();
    }

    @Override
    public void onPause() {
        App.getAuthController().removeListener(this);
        super.onPause();
    }

    //
    // AuthController.AuthListener
    //

    @Override
    public void onPakActivatedEvent(Pak pak, boolean activeBySessionOrByNumber) {
        // Success resets the form and list whatever the flag says; the success dialog is shown
        // only when activeBySessionOrByNumber is false.
        clearInputs();
        setInputsEnabled(true);
        refreshPakList();
        if (activeBySessionOrByNumber) {
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(requireActivity());
        builder.setTitleResId(R.string.dialog_success_title);
        // pak may be null here, so the null test has to come before isReader(). The reader-PAK
        // wording needs the READER_PAKS feature, a non-null pak and a reader pak, all three.
        boolean isOnlineReading = App.getFeatureManager().isFeatureEnabled(Feature.READER_PAKS) && pak != null && pak.isReader();
        builder.setMessageResId(isOnlineReading
                ? R.string.dialog_success_desc_rabrs_pak
                : R.string.dialog_success_desc_rabrs);
        builder.setNeutralButton(R.string.label_close, R.drawable.ic_close_white_24dp, null);
        builder.getDialog().show();
    }

    @Override
    public void onPakReadersLoadedNotified(String pakLogin, String[] pakReaders) {
        // Reader loading, whether it succeeds or fails, only ends the locked state of the form;
        // the list is not touched.
        setInputsEnabled(true);
    }

    @Override
    public void onPakReadersFailedNotified(String pakLogin, String message) {
        setInputsEnabled(true);
    }

    @Override
    public void onPakDeactivatedEvent(Pak pak, boolean silentDelete) {
        refreshPakList();
    }

    @Override
    public void onPakDeactivationFailedNotified(String pakLogin, String message) {
        // Redraws the rows from the current list without reloading it, so each row re-reads its
        // pending LOGOUT action and switch state in bindView.
        pakAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPakActivationFailedNotified(Pak pak, String errorMessage) {
        // For this one error key the inputs stay disabled; any other activation failure re-enables
        // them.
        if (!"pak.is.bound.to.other.reader.account".equals(errorMessage)) {
            setInputsEnabled(true);
        }
    }

    @Override
    public void onNewPakErrorsNotified(List<Pak> paks) {
        refreshPakList();
    }

    public void onPakStateChanged(boolean changed) {
        refreshPakList();
    }

    public void onPakListChanged() {
        refreshPakList();
    }

    @Override
    public void onPaksLoaded(List<Pak> paks) {
        refreshPakList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_button) {
            submitForm();
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // A hardware Enter produces a key-down and a key-up, and only the key-up submits, so one
        // press submits once. An IME Done action has no event and submits at once. The login_field
        // case is reached only in DISABLED mode, the only mode that registers this listener on
        // that field.
        switch (view.getId()) {
            case R.id.password_field:
                if ((event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // consume the key-down, submit on the following key-up
                        return true;
                    }
                    submitForm();
                    return true;
                }
                break;
            case R.id.login_field:
                if ((LicenseStatus.passwordMode == PasswordMode.DISABLED
                        && event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // consume the key-down, submit on the following key-up
                        return true;
                    }
                    submitForm();
                    return true;
                }
                break;
        }
        // Returning false leaves the action unhandled, so the editor's default behaviour runs.
        return false;
    }

    private void clearInputs() {
        loginField.setText(null);
        passwordField.setText(null);
    }

    /**
     * Runs from the positive button of the reader-mode dialog in submitForm. The inputs stay
     * disabled until an activation or reader callback re-enables them.
     */
    private void bindPak(String login, String password, View view) {
        setInputsEnabled(false);
        App.getAuthController().loginPak(login, password);
    }

    /**
     * The checks run in a fixed order: duplicate, then empty input, then network. For example,
     * login "ABC" with "abc" already stored gives the already-activated error even when the
     * password is empty. An empty login reaches the empty-input error unless a stored pak has an
     * empty login.
     */
    private void submitForm() {
        String login = loginField.getText().toString();
        String password = passwordField.getText().toString();
        // In OPTIONAL and DISABLED modes an empty password passes this check; only the login is
        // mandatory there.
        boolean inputsEmpty = TextUtils.isEmpty(login)
                || (LicenseStatus.passwordMode == PasswordMode.REQUIRED
                && TextUtils.isEmpty(password));
        boolean duplicate = false;
        for (Pak pak : App.getPakStore().getPaks()) {
            // The comparison ignores case, so logins that differ only in letter case count as the
            // same account.
            if (pak.getLogin().equalsIgnoreCase(login)) {
                duplicate = true;
                break;
            }
        }
        AlertDialogBuilder builder;
        if (duplicate) {
            builder = DialogBuilder.forError(getActivity(), "pak.already.activated", R.string.dialog_account_has_already_been_activated, login)
                    .setPositiveButton(R.string.label_close, R.drawable.ic_close_white_24dp, null);
        } else if (inputsEmpty) {
            builder = DialogBuilder.forError(getActivity(), "", R.string.dialog_account_empty_inputs)
                    .setPositiveButton(R.string.label_close, R.drawable.ic_close_white_24dp, null);
        } else if (App.isOnline()) {
            // Without reader mode in Prefs or without the READER_PAKS feature, the login starts at
            // once. Otherwise a dialog asks first: its positive button runs bindPak and its
            // negative button only closes it.
            if (!Prefs.isReaderModeEnabled() || !App.getFeatureManager().isFeatureEnabled(Feature.READER_PAKS)) {
                setInputsEnabled(false);
                App.getAuthController().loginPak(login, password);
                return;
            }
            new AlertDialogBuilder(requireActivity())
                    .setTitleResId(R.string.dialog_account_add_title)
                    .setMessageResId(R.string.dialog_account_add_desc)
                    .setPositiveButton(R.string.dialog_account_add_antigua, R.drawable.ic_close_white_24dp, v -> bindPak(login, password, v))
                    .setNegativeButton(R.string.dialog_account_add_rabrs, R.drawable.ic_cancel_white_24dp, null)
                    .getDialog()
                    .show();
            // The return is needed because builder is never assigned on this branch, and the
            // shared show() below would fail on it.
            return;
        } else {
            builder = DialogBuilder.forError(getActivity(), "offline", R.string.dialog_account_need_network_pak, login)
                    .setPositiveButton(R.string.label_close, R.drawable.ic_close_white_24dp, null);
        }
        builder.getDialog().show();
    }

    /**
     * Disabled views are dimmed to half opacity, so the locked state during a login is visible as
     * well as enforced.
     */
    private void setViewsEnabled(boolean enabled, final View... views) {
        for (View view : views) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1f : .5f);
        }
    }

    private void setInputsEnabled(boolean enabled) {
        setViewsEnabled(enabled, loginField, passwordField, submitButton);
    }

    /**
     * findAction looks up a pending LOGIN for the PAK destination; its stored login and password
     * are put back into the fields.
     */
    private void restorePendingPak() {
        AuthController.PendingAction pending = App.getAuthController().findAction(
                AuthController.PendingAction.ActionType.LOGIN, AuthController.PendingAction.Destination.PAK);
        if (pending != null) {
            setInputsEnabled(false);
            loginField.setText(pending.login);
            passwordField.setText(pending.password);
        }
    }

    /**
     * With an empty store only the container is hidden; the adapter's current list is left as it
     * is.
     */
    private void refreshPakList() {
        List<Pak> paks = App.getPakStore().getPaks();
        if (paks.isEmpty()) {
            pakListContainer.setVisibility(View.GONE);
        } else {
            pakListContainer.setVisibility(View.VISIBLE);
            // setPaks keeps the list instance it receives and sorts it in place before the redraw.
            pakAdapter.setPaks(paks);
            pakAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An inner, non-static class, so it can use the fragment's activity, resources and dialogs.
     * Rows are rebuilt through bindView, which also runs after a logout to refresh one row at
     * once.
     */
    private class PakAdapter extends BaseAdapter {

        private List<Pak> paks;

        PakAdapter() {
            paks = new ArrayList<>();
        }

        /**
         * A pak is usable only when it is not blocked, is valid and is activated. This decides the
         * row styling and whether togglePak logs the pak in again or offers removal.
         */
        private boolean isUsable(Pak pak) {
            return !pak.isBlocked()
                    && pak.isValid()
                    && pak.isActivated();
        }

        @Override
        public int getCount() {
            return paks == null ? 0 : paks.size();
        }

        @Override
        public Object getItem(int position) {
            return paks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is the id, so ids are not stable once setPaks re-sorts the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, and only a null convertView inflates a new one.
            // Because of this, bindView must reset every property it sets on any path.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater
                        .from(getActivity())
                        .inflate(R.layout.list_item_account_pak, parent, false);
            }
            return bindView(view, getItem(position));
        }

        private View bindView(View view, Object object) {
            Pak pak = (Pak) object;
            View rootView = ViewHolderUtil.findCachedView(view, R.id.root_view);
            ImageView iconView = (ImageView) ViewHolderUtil.findCachedView(view, R.id.icon_view);
            TextView loginText = (TextView) ViewHolderUtil.findCachedView(view, R.id.login_text);
            View infoButton = ViewHolderUtil.findCachedView(view, R.id.info_view);
            View closeButton = ViewHolderUtil.findCachedView(view, R.id.close_view);
            Switch switchView = (Switch) ViewHolderUtil.findCachedView(view, R.id.switch_view);
            loginText.setText(pak.getLogin());
            Resources res = getResources();
            // A usable pak gets the primary text colour, a full-opacity icon and an enabled root.
            // Otherwise the text colour depends on the reader flag, and the icon is dimmed and the
            // root disabled.
            if (isUsable(pak)) {
                loginText.setTextColor(res.getColor(R.color.text_primary_dark));
                iconView.setAlpha(1f);
                rootView.setEnabled(true);
            } else {
                loginText.setTextColor(res.getColor(pak.isReader()
                        ? R.color.text_secondary_light
                        : R.color.text_secondary_dark));
                iconView.setAlpha(.5f);
                rootView.setEnabled(false);
            }
            // The info button is marked selected and the switch checked, both from the same
            // pak-derived value.
            updateSwitches(pak, infoButton, switchView);
            // Listeners are set again on every bind because a recycled row may now show a
            // different pak; each lambda captures the current pak and row.
            iconView.setOnClickListener(v -> openGadgets(pak, v));
            infoButton.setOnClickListener(v -> onInfoClick(view, pak, v));
            switchView.setOnTouchListener((v, event) -> onSwitchTouch(pak, switchView, view, v, event));
            // The controls depend on two things: a pending LOGOUT for this login, and the reader
            // flag. With a pending logout, a reader shows a disabled, dimmed switch and a
            // non-reader shows the close button. Without one, a reader shows an active switch and
            // a non-reader shows the info button.
            AuthController.PendingAction pending = App.getAuthController().findActionForLogin(
                    AuthController.PendingAction.ActionType.LOGOUT, AuthController.PendingAction.Destination.PAK, pak.getLogin());
            boolean isReader = pak.isReader();
            if (pending != null) {
                infoButton.setVisibility(View.GONE);
                if (isReader) {
                    closeButton.setVisibility(View.GONE);
                    switchView.setVisibility(View.VISIBLE);
                    switchView.setEnabled(false);
                    switchView.setAlpha(.5f);
                } else {
                    closeButton.setVisibility(View.VISIBLE);
                    switchView.setVisibility(View.GONE);
                }
            } else if (isReader) {
                infoButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                switchView.setVisibility(View.VISIBLE);
                switchView.setEnabled(true);
                switchView.setAlpha(1f);
            } else {
                infoButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                switchView.setVisibility(View.GONE);
            }
            return view;
        }

        private void updateSwitches(Pak pak, View... views) {
            // checked is false only when READER_PAKS is on and the pak is both a reader and
            // blocked. For example, a blocked reader pak shows an unchecked switch, and a blocked
            // non-reader pak shows a selected info button.
            boolean checked = !App.getFeatureManager().isFeatureEnabled(Feature.READER_PAKS) || !pak.isReader() || !pak.isBlocked();
            for (View view : views) {
                if (view instanceof CompoundButton) {
                    ((CompoundButton) view).setChecked(checked);
                } else {
                    view.setSelected(checked);
                }
            }
        }

        private void onInfoClick(View convertView, Pak pak, View infoView) {
            togglePak(convertView, pak);
        }

        private void openGadgets(Pak pak, View v) {
            // The pak's login and password go to GadgetsActivity as a PAK account, with null as
            // the third argument.
            GadgetsActivity.launch(getActivity(), pak.getLogin(), pak.getPassword(), null, GadgetsActivity.AccountType.PAK);
        }

        /**
         * Other touch actions return false and reach the Switch as usual. On ACTION_UP the checked
         * state is reset to the pak-derived value and the event is consumed, so the touch alone
         * does not leave the switch flipped. The real change then comes from togglePak.
         */
        private boolean onSwitchTouch(Pak pak, Switch switchView, View convertView, View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                updateSwitches(pak, switchView);
                togglePak(convertView, pak);
                return true;
            }
            return false;
        }

        private void togglePak(View convertView, Pak pak) {
            // A reader pak that is not usable, with READER_PAKS on, is logged in again straight
            // away with its stored credentials. Every other pak gets a removal confirmation
            // dialog.
            if (App.getFeatureManager().isFeatureEnabled(Feature.READER_PAKS) && pak.isReader() && !isUsable(pak)) {
                App.getAuthController().loginPak(pak.getLogin(), pak.getPassword());
            } else {
                AlertDialogBuilder builder = new AlertDialogBuilder(requireActivity());
                builder.setTitleResId(R.string.dialog_account_remove_title);
                builder.setMessage(getString(R.string.dialog_account_remove_desc, pak.getLogin()));
                builder.setPositiveButton(R.string.dialog_account_remove_antigua, R.drawable.ic_close_white_24dp, v -> unbindPak(pak, convertView, v));
                builder.setNegativeButton(R.string.label_cancel, R.drawable.ic_cancel_white_24dp, null);
                builder.getDialog().show();
            }
        }

        /**
         * After logoutPak starts, the row is rebound at once so it re-reads the pending LOGOUT
         * state and shows the matching controls.
         */
        private void unbindPak(Pak pak, View convertView, View view) {
            App.getAuthController().logoutPak(pak.getLogin());
            bindView(convertView, pak);
        }

        /**
         * Paks with a null login, or null paks, sort after all others. The rest compare
         * case-sensitively, so "Zed" comes before "abc"; the duplicate check in submitForm, by
         * contrast, ignores case.
         */
        private int compareByLogin(Pak p1, Pak p2) {
            if (p1 == null || p1.getLogin() == null) {
                return 1;
            }
            if (p2 == null || p2.getLogin() == null) {
                return -1;
            }
            return p1.getLogin().compareTo(p2.getLogin());
        }

        public void setPaks(List<Pak> paks) {
            this.paks = paks;
            Collections.sort(paks, (p1, p2) -> compareByLogin(p1, p2));
        }
    }
}
