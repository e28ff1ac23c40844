/*
 * Turns the auth controller's many events into one onAccountChanged callback for account
 * listeners, sent only when a login completes or the reader logs out. Every other AuthListener
 * event is ignored here. The constructor registers this object with the controller, and nothing in
 * this class removes it again. isReaderAvailable and onActivityResult pass straight through to the
 * controller, the latter so the Google and Facebook sign-in results reach it.
 */
package unnamed;

import android.content.Intent;

import com.softproduct.mylbw.api.impl.dto.GadgetNameAndMac;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.api.impl.dto.SocialNet;
import com.softproduct.mylbw.model.Pak;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reader account as the accounts screen sees it: whether a reader is logged in, the sign-in
 * results of the Google and Facebook logins (through the auth controller), and the listeners told
 * when the reader logs in or out.
 */
public class AccountService implements AuthController.AuthListener {
    private final AuthController authController;
    /**
     * A CopyOnWriteArrayList lets listeners add or remove themselves while accountChanged iterates
     * without a ConcurrentModificationException, and tolerates auth events on another thread while
     * screens register.
     */
    private final List<AccountsListener> listeners = new CopyOnWriteArrayList<>();

    public AccountService(AuthController authController) {
        this.authController = authController;
        // This escapes before the constructor ends; field initialisers have already run, so an
        // event arriving at once finds an empty listener list.
        authController.addListener(this);
    }

    public void addListener(AccountsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AccountsListener listener) {
        listeners.remove(listener);
    }

    public boolean isReaderAvailable() {
        return authController.isLoggedIn();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authController.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only onAccountChanged is sent from here; onAccountStatusChanged is never called by this
     * class.
     */
    private void accountChanged() {
        for (AccountsListener listener : listeners) {
            listener.onAccountChanged();
        }
    }

    /** The reader's session is connected: the reader is logged in. */
    @Override public void onLoginComplete() { accountChanged(); }
    /**
     * A logout is reported the same way as a login, so listeners cannot tell them apart from the
     * callback and can ask isReaderAvailable.
     */
    @Override public void onLogout() { accountChanged(); }

    /**
     * The remaining events (loading, errors, paks, gadgets, social state) are not turned into
     * account changes.
     */
    @Override public void onLoadingChanged(boolean loading) { }
    @Override public void onAuthError(AnnotationResult result) { }
    @Override public void onLoginCancelled() { }
    @Override public void onRegistrationStarted(String login, ReaderLoginProvider provider) { }
    @Override public void onRegistrationError(AnnotationResult result) { }
    @Override public void onLoginFailed(AnnotationResult result) { }
    @Override public void onLoginRefused(AnnotationResult data, ReaderLoginDTO dto) { }
    @Override public void onLogoutError(AnnotationResult result) { }
    @Override public void onDisassociated(String mac) { }
    @Override public void onPaksLoaded(List<Pak> paks) { }
    @Override public void onPakActivatedEvent(Pak pak, boolean isForce) { }
    @Override public void onPakDeactivatedEvent(Pak pak, boolean isForce) { }
    @Override public void onPakDeactivationFailedNotified(String userName, String error) { }
    @Override public void onNewPakErrorsNotified(List<Pak> pakList) { }
    @Override public void onPakActivationFailedNotified(Pak pak, String error) { }
    @Override public void onPakReadersFailedNotified(String userName, String error) { }
    @Override public void onPakReadersLoadedNotified(String userName, String[] readers) { }
    @Override public void onDataLoaded() { }
    @Override public void onGadgetsLoadedEvent(List<GadgetNameAndMac> gadgets) { }
    @Override public void onGadgetsLoadingError(AnnotationResult error) { }
    @Override public void onAssociatedGadgetsLoadingErrorNotified(String login, AnnotationResult error) { }
    @Override public void onAssociatedGadgetsLoadedNotified(String login, List<GadgetNameAndMac> gadgets) { }
    @Override public void onBusyChanged(boolean value) { }
    @Override public void onGadgetDisassociated(String login, String mac) { }
    @Override public void onPasswordSaving(String userName) { }
    @Override public void onPasswordSaveFailed(AnnotationResult error) { }
    @Override public void onReaderError(AnnotationResult error) { }
    @Override public void onRabrsAuth(String link) { }
    @Override public void onRabrsAuthError(AnnotationResult error) { }
    @Override public void onGadgetDisassociationFailedEvent(String login, String mac, AnnotationResult error) { }
    @Override public void onDisassociationError(String mac, AnnotationResult error) { }
    @Override public void onSocialStateChanged(SocialNet socialNet, boolean loading) { }
}
