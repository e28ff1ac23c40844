/*
 * Tracks the reader login screen's state: whether the form is in login or registration mode, and
 * whether a user is logged in. The mode lives in the SavedStateHandle, so it survives process
 * recreation. The view model registers with the app's AuthController in the constructor and
 * unregisters in onCleared. onLoginComplete and onLogout change the logged-in state, and onLogout
 * also resets the account, profile and stored user credentials. Every other auth callback only
 * forwards its arguments to a ReaderEventReporter method, with this view model passed first.
 */
package de.welralia.lookup.ui.fragment.reader;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.api.impl.dto.SocialNet;
import com.softproduct.mylbw.model.Pak;

import de.welralia.lookup.App;

import java.util.List;

import unnamed.AnnotationResult;
import unnamed.AuthController;
import unnamed.LicenseMode;
import unnamed.LicenseStatus;
import unnamed.ObservableState;
import unnamed.Prefs;
import unnamed.ReaderEventReporter;

class ReaderLoginViewModel extends ViewModel implements AuthController.AuthListener {

    enum LoginState {

        LOGIN,
        REGISTRATION

    }

    /**
     * This LiveData is backed by the SavedStateHandle under "STATE_LOGIN_TOGGLE", so values set on
     * it are written back into the handle and are saved with it.
     */
    private final MutableLiveData<LoginState> loginState;

    /**
     * Read once at construction. After that it changes only in onLoginComplete and onLogout.
     */
    private final ObservableState<Boolean> loggedIn = new ObservableState<>(App.getAuthController().isLoggedIn());

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final SavedStateHandle savedStateHandle;

    ReaderLoginViewModel(SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;

        loginState = savedStateHandle.getLiveData("STATE_LOGIN_TOGGLE");
        // When nothing was saved before, LOGIN is stored. Setting the handle also updates the
        // loginState LiveData taken above, so observers see LOGIN rather than null.
        LoginState state = savedStateHandle.get("STATE_LOGIN_TOGGLE");
        if (state == null) {
            savedStateHandle.set("STATE_LOGIN_TOGGLE", LoginState.LOGIN);
        }

        // The AuthController is reached through the app-wide App accessor and holds this listener
        // until onCleared removes it.
        App.getAuthController().addListener(this);
    }

    LiveData<LoginState> getLoginState() {
        return loginState;
    }

    LiveData<Boolean> getLoggedIn() {
        return loggedIn;
    }

    /**
     * Only an explicit REGISTRATION value counts. The constructor always stores a value, so null
     * does not occur here in practice.
     */
    boolean isRegistrationMode() {
        return getLoginState().getValue() == LoginState.REGISTRATION;
    }

    /**
     * LiveData.setValue must be called on the main thread.
     */
    void setLoginState(LoginState state) {
        loginState.setValue(state);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        App.getAuthController().removeListener(this);
    }

    @Override
    public void onLoginComplete() {
        ReaderLoginProvider loginProvider = App.getReaderAccount().getLoginProvider();
        String lastLoginName = App.getReaderAccount().getUserId();

        // The login name is saved only for plain logins, where the provider type is SocialNet.NONE
        // and a user id exists. A login through a social network leaves the saved name as it was.
        if (loginProvider.getType() == SocialNet.NONE && lastLoginName != null) {
            Prefs.saveLoginName(App.getReaderAccount().getUserId());
        }

        // Set only after the login name has been stored, so observers that react to it can read
        // the saved name.
        loggedIn.update(true);
    }

    @Override
    public void onBusyChanged(boolean inProgress) {
        ReaderEventReporter.sendBusyChanged(this, inProgress);
    }

    @Override
    public void onSocialStateChanged(SocialNet netType, boolean loading) {
        ReaderEventReporter.sendSocialStateChanged(this, netType, loading);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        ReaderEventReporter.sendLoadingChanged(this, loading);
    }

    @Override
    public void onDataLoaded() {
        ReaderEventReporter.sendDataLoaded(this);
    }

    @Override
    public void onLoginRefused(AnnotationResult status, ReaderLoginDTO dto) {
        ReaderEventReporter.sendLoginSucceeded(this, status, dto);
    }

    @Override
    public void onLoginFailed(AnnotationResult errorStatus) {
        ReaderEventReporter.sendLoginFailed(this, errorStatus);
    }

    @Override
    public void onLoginCancelled() {
        ReaderEventReporter.sendLoginCancelled(this);
    }

    @Override
    public void onRegistrationStarted(String userEmail, ReaderLoginProvider provider) {
        ReaderEventReporter.sendRegistrationStarted(this, userEmail, provider);
    }

    @Override
    public void onPasswordSaving(String login) {
        ReaderEventReporter.sendPasswordSaving(this, login);
    }

    @Override
    public void onPasswordSaveFailed(AnnotationResult error) {
        ReaderEventReporter.sendPasswordSaveFailed(this, error);
    }

    @Override
    public void onRegistrationError(AnnotationResult status) {
        ReaderEventReporter.sendRegistrationError(this, status);
    }

    @Override
    public void onGadgetDisassociated(String login, String mac) {
        ReaderEventReporter.sendGadgetDisassociated(this, login, mac);
    }

    @Override
    public void onGadgetDisassociationFailedEvent(String login, String mac, AnnotationResult error) {
        ReaderEventReporter.sendGadgetDisassociationFailed(this, login, mac, error);
    }

    @Override
    public void onReaderError(AnnotationResult error) {
        ReaderEventReporter.sendReaderError(this, error);
    }

    @Override
    public void onDisassociated(String mac) {
        ReaderEventReporter.sendDisassociated(this, mac);
    }

    @Override
    public void onDisassociationError(String mac, AnnotationResult error) {
        ReaderEventReporter.sendDisassociationError(this, mac, error);
    }

    @Override
    public void onGadgetsLoadingError(AnnotationResult errorStatus) {
        ReaderEventReporter.sendGadgetsLoadingError(this, errorStatus);
    }

    @Override
    public void onGadgetsLoadedEvent(List gadgets) {
        ReaderEventReporter.sendGadgetsLoaded(this, gadgets);
    }

    @Override
    public void onNewPakErrorsNotified(List errors) {
        ReaderEventReporter.sendNewPakErrors(this, errors);
    }

    @Override
    public void onPakDeactivationFailedNotified(String login, String errorMessage) {
        ReaderEventReporter.sendPakDeactivationFailed(this, login, errorMessage);
    }

    @Override
    public void onPakActivationFailedNotified(Pak pak, String errorMessage) {
        ReaderEventReporter.sendPakActivationFailed(this, pak, errorMessage);
    }

    @Override
    public void onAuthError(AnnotationResult errorStatus) {
        ReaderEventReporter.sendAuthError(this, errorStatus);
    }

    @Override
    public void onLogout() {
        // Account and profile are reset only when a license mode is active. The catalog sync is
        // requested after the account is cleared and the default profile is set.
        if (LicenseStatus.mode != LicenseMode.NONE) {
            App.getLibraryContext().setAccount(null);

            App.getLibraryContext().setProfile(App.getDefaultProfile());

            App.getLibraryContext().getCatalog().requestSync();
        }

        // The stored user id and token are cleared in every license mode, including NONE.
        Prefs.setUserId(null);
        Prefs.setUserToken(null);

        loggedIn.update(false);
    }

    @Override
    public void onLogoutError(AnnotationResult status) {
        ReaderEventReporter.sendLogoutError(this, status);
    }

    @Override
    public void onPakReadersLoadedNotified(String login, String[] readers) {
        ReaderEventReporter.sendPakReadersLoaded(this, login, readers);
    }

    @Override
    public void onPakReadersFailedNotified(String login, String errorMessage) {
        ReaderEventReporter.sendPakReadersFailed(this, login, errorMessage);
    }

    @Override
    public void onRabrsAuth(String link) {
        ReaderEventReporter.sendRabrsAuth(this, link);
    }

    @Override
    public void onRabrsAuthError(AnnotationResult errorStatus) {
        ReaderEventReporter.sendRabrsAuthError(this, errorStatus);
    }

    @Override
    public void onPaksLoaded(List paks) {
        ReaderEventReporter.sendPaksLoaded(this, paks);
    }

    @Override
    public void onAssociatedGadgetsLoadedNotified(String login, List gadgets) {
        ReaderEventReporter.sendAssociatedGadgetsLoaded(this, login, gadgets);
    }

    @Override
    public void onAssociatedGadgetsLoadingErrorNotified(String login, AnnotationResult error) {
        ReaderEventReporter.sendAssociatedGadgetsLoadingError(this, login, error);
    }

    @Override
    public void onPakDeactivatedEvent(Pak pak, boolean isForce) {
        ReaderEventReporter.sendPakDeactivated(this, pak, isForce);
    }

    @Override
    public void onPakActivatedEvent(Pak pak, boolean isForce) {
        ReaderEventReporter.sendPakActivated(this, pak, isForce);
    }

}
