package de.welralia.lookup.ui.activity.base;

import android.app.ActionBar;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.softproduct.mylbw.api.impl.dto.GadgetNameAndMac;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.api.impl.dto.SocialNet;
import com.softproduct.mylbw.model.Pak;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import java.util.List;
import java.util.function.Supplier;

import unnamed.AnnotationResult;
import unnamed.AuthController;
import unnamed.AuthException;
import unnamed.DialogBuilder;

/**
 * Base of the app's screens. The action bar is the platform one; subclasses put their own custom
 * view into it from setupActionBar or initActionBar, which run during onCreate. While resumed, the
 * screen hears the auth controller's device events through the hooks below. A screen that comes
 * back to the front runs a fresh task of its retry handler, if it set a factory for them.
 */
public class BaseActivity extends FragmentActivity implements AuthController.AuthListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
    }

    protected void setupActionBar() {
        ActionBar bar = getCustomActionBar();
        if (bar != null) {
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
        }
        initActionBar();
    }

    protected void initActionBar() {
    }

    public ActionBar getCustomActionBar() {
        return getActionBar();
    }

    /** Makes up, with a fresh task each time, for what lapsed while the screen was left. */
    public static class RetryHandler {

        public interface Task {
            void run();
        }

        private Supplier<Task> taskFactory;

        void retry() {
            if (taskFactory != null) {
                taskFactory.get().run();
            }
        }
    }

    private final RetryHandler retryHandler = new RetryHandler();

    public void setRetryTaskFactory(Supplier<RetryHandler.Task> taskFactory) {
        retryHandler.taskFactory = taskFactory;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        retryHandler.retry();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getAuthController().addListener(this);
    }

    @Override
    protected void onPause() {
        App.getAuthController().removeListener(this);
        super.onPause();
    }

    private static AuthException authError(AnnotationResult error) {
        return error instanceof AuthException ? (AuthException) error
                : new AuthException(error.getRequest(), error.getMessage(), error);
    }

    /** Reader devices loaded. */
    public void onGadgetsLoaded(List<GadgetNameAndMac> gadgets) {
    }

    /** Pak devices of that account loaded. */
    public void onAccountGadgetsLoaded(String accountName, List<GadgetNameAndMac> gadgets) {
    }

    /** A device of that pak account was reset. */
    public void onAccountGadgetReset(String login, String mac) {
    }

    /** A reader device was reset. */
    public void onGadgetReset(String mac) {
    }

    /** Reader devices failed to load. */
    public void onGadgetsLoadFailed(AuthException exception) {
    }

    /** A reader device failed to reset. */
    public void onGadgetResetFailed(String mac, AuthException exception) {
    }

    /** A device of that pak account failed to reset. */
    public void onAccountGadgetResetFailed(String login, String mac, AuthException exception) {
    }

    /** Pak devices of that account failed to load. */
    public void onAccountGadgetsLoadFailed(String login, AuthException exception) {
    }

    @Override
    public void onGadgetsLoadedEvent(List<GadgetNameAndMac> gadgets) {
        onGadgetsLoaded(gadgets);
    }

    @Override
    public void onAssociatedGadgetsLoadedNotified(String login, List<GadgetNameAndMac> gadgets) {
        onAccountGadgetsLoaded(login, gadgets);
    }

    @Override
    public void onGadgetDisassociated(String login, String mac) {
        onAccountGadgetReset(login, mac);
    }

    @Override
    public void onDisassociated(String mac) {
        onGadgetReset(mac);
    }

    @Override
    public void onGadgetsLoadingError(AnnotationResult error) {
        onGadgetsLoadFailed(authError(error));
    }

    @Override
    public void onDisassociationError(String mac, AnnotationResult error) {
        onGadgetResetFailed(mac, authError(error));
    }

    @Override
    public void onGadgetDisassociationFailedEvent(String login, String mac, AnnotationResult error) {
        onAccountGadgetResetFailed(login, mac, authError(error));
    }

    @Override
    public void onAssociatedGadgetsLoadingErrorNotified(String login, AnnotationResult error) {
        onAccountGadgetsLoadFailed(login, authError(error));
    }

    /** A pak could not be added: the screen in front shows the error with the pak's login. */
    @Override
    public void onPakActivationFailedNotified(Pak pak, String error) {
        DialogBuilder.forError(this, error, -1, pak.getLogin())
                .setNegativeButton(R.string.ok, R.drawable.ic_blue_done_24dp, null).getDialog().show();
    }

    @Override public void onLoadingChanged(boolean loading) { }
    @Override public void onLogout() { }
    @Override public void onAuthError(AnnotationResult result) { }
    @Override public void onLoginCancelled() { }
    @Override public void onRegistrationStarted(String login, ReaderLoginProvider provider) { }
    @Override public void onRegistrationError(AnnotationResult result) { }
    @Override public void onLoginFailed(AnnotationResult result) { }
    @Override public void onLoginRefused(AnnotationResult data, ReaderLoginDTO dto) { }
    @Override public void onLoginComplete() { }
    @Override public void onLogoutError(AnnotationResult result) { }
    @Override public void onPaksLoaded(List<Pak> paks) { }
    @Override public void onPakActivatedEvent(Pak pak, boolean isForce) { }
    @Override public void onPakDeactivatedEvent(Pak pak, boolean isForce) { }
    @Override public void onPakDeactivationFailedNotified(String userName, String error) { }
    @Override public void onNewPakErrorsNotified(List<Pak> pakList) { }
    @Override public void onPakReadersFailedNotified(String userName, String error) { }
    @Override public void onPakReadersLoadedNotified(String userName, String[] readers) { }
    @Override public void onDataLoaded() { }
    @Override public void onBusyChanged(boolean value) { }
    @Override public void onPasswordSaving(String newPassword) { }
    @Override public void onPasswordSaveFailed(AnnotationResult error) { }
    @Override public void onReaderError(AnnotationResult error) { }
    @Override public void onRabrsAuth(String registrationId) { }
    @Override public void onRabrsAuthError(AnnotationResult error) { }
    @Override public void onSocialStateChanged(SocialNet socialNet, boolean loading) { }
}
