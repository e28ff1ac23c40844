/*
 * Hosts three fragments declared in the layout (account, premium and order history) and shows one
 * at a time, switched from a sliding side menu or an optional radio group. Creation builds the
 * sliding menu, looks up views, wires listeners and restores the selection, and only then
 * registers with the account service. selectedFragmentResId is the one piece of selection state:
 * selectFragment changes it, updateTitle mirrors it into the title and radio group, and it is
 * saved and restored across recreation. Each account event rechecks from the license availability
 * whether the account page may still be shown.
 */
package de.welralia.lookup.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.base.BaseActivity;

import java.util.Objects;

import unnamed.AccountsListener;
import unnamed.AvailabilityState;
import unnamed.LicenseStatus;

public class AccountsActivity extends BaseActivity {

    /**
     * Bundle key under which onSaveInstanceState stores the selected fragment id for
     * restoreSelectedFragment.
     */
    private static final String STATE_SELECTED_FRAGMENT_RES_ID = "STATE_SELECTED_FRAGMENT_RES_ID";

    private SlidingMenu slidingMenu;

    private View customTitleView;
    private View menuToggleButton;
    private TextView titleText;

    private RadioGroup accountRadioGroup;
    private RadioButton loginRadioButton;
    private RadioButton premiumRadioButton;
    private RadioButton historyRadioButton;

    private View accountTabView;
    private View premiumTabView;
    private View historyTabView;

    /**
     * Layout id of the fragment now shown; it stays 0 until the first selectFragment call, so that
     * first call passes the change check.
     */
    private int selectedFragmentResId;

    /**
     * Both account events run refreshSelection, which leaves a page that is no longer allowed and
     * recomputes tab and radio visibility.
     */
    private final AccountsListener accountsListener = new AccountsListener() {
        @Override
        public void onAccountChanged() {
            refreshSelection();
        }

        @Override
        public void onAccountStatusChanged() {
            refreshSelection();
        }
    };

    /**
     * Created once as fields, so each view gets the same listener instance; the menu item listener
     * serves all three tabs and branches on the view id.
     */
    private final View.OnClickListener menuToggleClickListener = this::onMenuToggleClick;
    private final View.OnClickListener menuItemClickListener = this::onMenuItemClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accounts_activity);

        // The sliding menu must exist before findViews, which looks up the tab views inside it.
        setupSlidingMenu();

        findViews();
        setupListeners(savedInstanceState);

        // Registered after the selection is restored; a callback while the id is still 0 would
        // make isFragmentAllowed throw, because 0 matches none of its cases.
        App.getAccountService().addListener(accountsListener);
    }

    private void setupSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(1);
        slidingMenu.setSlidingEnabled(true);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setBehindWidthRes(R.dimen.sliding_menu_width);
        slidingMenu.attachToActivity(this, 0);
        slidingMenu.setMenu(R.layout.account_menu_activity);
    }

    private void findViews() {
        // The title, back holder and menu toggle come from the custom action bar view set in
        // initActionBar, not from the content layout.
        View customView = getCustomActionBar().getCustomView();
        customTitleView = customView.findViewById(R.id.back_holder);
        titleText = customView.findViewById(R.id.title);
        menuToggleButton = customView.findViewById(R.id.menu_toggle);

        accountRadioGroup = findViewById(R.id.account_radio_group);
        loginRadioButton = findViewById(R.id.login);
        premiumRadioButton = findViewById(R.id.premium);
        historyRadioButton = findViewById(R.id.history);

        // The tab views belong to the sliding menu layout, so these lookups go through
        // slidingMenu.
        accountTabView = slidingMenu.findViewById(R.id.account_tab);
        premiumTabView = slidingMenu.findViewById(R.id.premium_tab);
        historyTabView = slidingMenu.findViewById(R.id.history_tab);
    }

    private int getDefaultFragmentResId() {
        // Account page when allowed, otherwise premium, which isFragmentAllowed always permits.
        return isAccountAvailable() ? R.id.accountFragment : R.id.premiumFragment;
    }

    private void hideAllFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment accountFragment = fragmentManager.findFragmentById(R.id.accountFragment);
        // All three fragments must be declared in the layout; a missing one fails here with a
        // NullPointerException.
        Objects.requireNonNull(accountFragment);
        Fragment premiumFragment = fragmentManager.findFragmentById(R.id.premiumFragment);
        Objects.requireNonNull(premiumFragment);
        Fragment historyFragment = fragmentManager.findFragmentById(R.id.orderHistoryFragment);
        Objects.requireNonNull(historyFragment);

        // Hiding all three in one transaction gives a known start, so selectFragment only has to
        // show the chosen one.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(accountFragment);
        transaction.hide(premiumFragment);
        transaction.hide(historyFragment);
        transaction.commit();
    }

    private void restoreSelectedFragment(Bundle savedInstanceState) {
        hideAllFragments();

        // restore the selected fragment
        int restoredFragmentResId = (savedInstanceState == null)
                ? getDefaultFragmentResId()
                : savedInstanceState.getInt(STATE_SELECTED_FRAGMENT_RES_ID, getDefaultFragmentResId());

        // With no saved state or no stored key the default is used, e.g. premiumFragment on a
        // first launch with the account unavailable. selectFragment shows it because the stored id
        // is still 0 here.
        selectFragment(restoredFragmentResId);
    }

    private void setupListeners(Bundle savedInstanceState) {
        customTitleView.setOnClickListener(this::onBackClick);

        // The toggle and the radio group are null-checked because either may be absent; the back
        // holder and tab views are used unchecked and must exist.
        if (menuToggleButton != null) {
            menuToggleButton.setOnClickListener(menuToggleClickListener);
        }

        // setup account radio group
        if (accountRadioGroup != null) {
            updateRadioVisibility();
        }

        // setup the sliding menu
        accountTabView.setOnClickListener(menuItemClickListener);
        premiumTabView.setOnClickListener(menuItemClickListener);
        historyTabView.setOnClickListener(menuItemClickListener);
        updateTabVisibility();

        // restore the selected fragment
        restoreSelectedFragment(savedInstanceState);
    }

    /**
     * Only the account page can become disallowed; any id other than the three fragment ids
     * throws, the unset value 0 included.
     */
    private boolean isFragmentAllowed(int fragmentResId) {
        switch (fragmentResId) {
            case R.id.accountFragment:
                return isAccountAvailable();
            case R.id.premiumFragment:
            case R.id.orderHistoryFragment:
                return true;
        }

        throw new IllegalArgumentException("invalid fragment type for the accounts page.");
    }

    private boolean isAccountAvailable() {
        AvailabilityState state = LicenseStatus.availability;
        // True for AVAILABLE, or for READER_REQUIRED when the account service reports a reader;
        // READER_REQUIRED without a reader, or any other state, gives false.
        return state == AvailabilityState.AVAILABLE || (state == AvailabilityState.READER_REQUIRED && App.getAccountService().isReaderAvailable());
    }

    @SuppressWarnings("unused")
    private void onBackClick(View v) {
        // The title back area runs the same logic as the system back key.
        onBackPressed();
    }

    private void onMenuToggleClick(View v) {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else {
            slidingMenu.showMenu();
        }
    }

    private void onMenuItemClick(View v) {
        // The menu closes first, even for a view id that maps to no fragment.
        slidingMenu.showContent();
        int fragmentResId;
        switch (v.getId()) {
            case R.id.account_tab:
                fragmentResId = R.id.accountFragment;
                break;
            case R.id.premium_tab:
                fragmentResId = R.id.premiumFragment;
                break;
            case R.id.history_tab:
                fragmentResId = R.id.orderHistoryFragment;
                break;
            default:
                return;
        }
        selectFragment(fragmentResId);
    }

    private void updateTabVisibility() {
        // count the items that are available
        int countAvailable = 0;

        countAvailable += (isAccountAvailable() ? 1 : 0);
        accountTabView.setVisibility(isAccountAvailable() ? View.VISIBLE : View.GONE);

        // Premium and history always count, so the total is 2 or 3; e.g. with the account
        // unavailable it is 2 and the toggle stays visible.
        countAvailable += 1;
        premiumTabView.setVisibility(View.VISIBLE);

        countAvailable += 1;
        historyTabView.setVisibility(View.VISIBLE);

        // hide the toggle button if there's only one or less available items
        if (countAvailable < 2 && menuToggleButton != null) {
            menuToggleButton.setVisibility(View.GONE);
        }
    }

    private void updateRadioVisibility() {
        // count the buttons that are available
        int countAvailable = 0;

        countAvailable += (isAccountAvailable() ? 1 : 0);
        loginRadioButton.setVisibility(isAccountAvailable() ? View.VISIBLE : View.GONE);

        // As with the tabs, the total is at least 2; with the account unavailable only the login
        // button is hidden and the group stays.
        countAvailable += 1;
        premiumRadioButton.setVisibility(View.VISIBLE);

        countAvailable += 1;
        historyRadioButton.setVisibility(View.VISIBLE);

        // hide the radio group if there's only one or less available items
        if (countAvailable < 2) {
            accountRadioGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a radio button to its fragment and selects it; public with a single View parameter, the
     * signature Android needs for a click handler named in a layout. Other ids are ignored.
     */
    @SuppressWarnings("unused")
    public void onRadioButtonClick(View v) {
        int fragmentResId;
        switch (v.getId()) {
            case R.id.login:
                fragmentResId = R.id.accountFragment;
                break;
            case R.id.premium:
                fragmentResId = R.id.premiumFragment;
                break;
            case R.id.history:
                fragmentResId = R.id.orderHistoryFragment;
                break;
            default:
                return;
        }
        selectFragment(fragmentResId);
    }

    /**
     * Hides the fragment for the stored id and shows the new one in a single transaction, then
     * records the id and updates title and radio check. Passing the current id does nothing.
     */
    private void selectFragment(int selectedFragmentResId) {
        // change the currently visible fragment
        if (selectedFragmentResId != this.selectedFragmentResId) {
            Fragment fragment;

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragment = fragmentManager.findFragmentById(selectedFragmentResId);
            Objects.requireNonNull(fragment);

            Fragment previousFragment = fragmentManager.findFragmentById(this.selectedFragmentResId);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The lookup may find nothing, for example on the first call while the stored id is
            // still 0, and then there is nothing to hide.
            if (previousFragment != null) {
                transaction.hide(previousFragment);
            }
            transaction.show(fragment);
            transaction.commit();

            // Set after the commit so the field names the fragment the last transaction shows.
            this.selectedFragmentResId = selectedFragmentResId;
            updateTitle(this.selectedFragmentResId);
        }
    }

    private void refreshSelection() {
        // If the account page is shown and an account change makes it disallowed, the default is
        // selected, which is premium in that case.
        if (!isFragmentAllowed(selectedFragmentResId)) {
            selectFragment(getDefaultFragmentResId());
        }

        updateTabVisibility();
        if (accountRadioGroup != null) {
            updateRadioVisibility();
        }
    }

    private void updateTitle(int fragmentResId) {
        // An id that matches no case leaves -1, and RadioGroup.check(-1) clears the selection.
        int radioButtonId = -1;
        switch (fragmentResId) {
            case R.id.accountFragment:
                titleText.setText(R.string.account);
                radioButtonId = R.id.login;
                break;
            case R.id.premiumFragment:
                titleText.setText(R.string.premium);
                radioButtonId = R.id.premium;
                break;
            case R.id.orderHistoryFragment:
                titleText.setText(R.string.last_7_orders);
                radioButtonId = R.id.history;
        }

        // Resource ids are positive, so the guard skips only non-positive values such as the unset
        // 0; check is skipped when the right button is already checked.
        if (fragmentResId > 0 && accountRadioGroup != null) {
            if (accountRadioGroup.getCheckedRadioButtonId() != radioButtonId)
                accountRadioGroup.check(radioButtonId);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        // findViews reads the title, back holder and menu toggle from this layout.
        getCustomActionBar().setCustomView(R.layout.center_title_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The account service receives each result before BaseActivity handles it.
        App.getAccountService().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back by restoreSelectedFragment when the activity is recreated.
        outState.putInt(STATE_SELECTED_FRAGMENT_RES_ID, this.selectedFragmentResId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with addListener in onCreate, so the service keeps no listener of a destroyed
        // activity.
        App.getAccountService().removeListener(accountsListener);
    }

    @Override
    public void onBackPressed() {
        // Back first pops the premium fragment's child back stack while that fragment is visible;
        // only when that stack is empty does it leave the page.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.premiumFragment);
        if (fragment != null && fragment.isVisible() && fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            fragment.getChildFragmentManager().popBackStack();
        } else {
            // go back to the LibraryActivity, clearing the activities above it
            Intent intent = new Intent(AccountsActivity.this, LibraryActivity.class);
            // If LibraryActivity is already in the task, CLEAR_TOP finishes the activities above
            // it, this one included, instead of stacking a new copy; super.onBackPressed is not
            // called.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
