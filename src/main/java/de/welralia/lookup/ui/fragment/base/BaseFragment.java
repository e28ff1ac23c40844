/*
 * Gives fragments a set of public, empty event hooks covering login and logout, registration,
 * paks, gadgets, password saving, the RABRS web login and social login state. A subclass picks the
 * hooks it needs by overriding them; every hook it leaves alone stays a no-op.
 * ReaderLoginFragment, which also implements AuthController.AuthListener, overrides the hooks for
 * refused logins, registration, social state and the RABRS login. The class holds no state, and no
 * hook relies on another being called first.
 */
package de.welralia.lookup.ui.fragment.base;

import androidx.fragment.app.Fragment;

import com.softproduct.mylbw.api.impl.dto.GadgetNameAndMac;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.api.impl.dto.SocialNet;
import com.softproduct.mylbw.model.Pak;

import java.util.List;

import unnamed.AnnotationResult;

/**
 * Base of the app's fragments. It answers every auth controller event with nothing, so a fragment
 * that registers as the controller's listener overrides only the events it handles.
 */
public class BaseFragment extends Fragment {

    public void onLoadingChanged(boolean loading) { }
    public void onLogout() { }
    public void onAuthError(AnnotationResult result) { }
    public void onLoginCancelled() { }
    public void onRegistrationStarted(String login, ReaderLoginProvider provider) { }
    public void onRegistrationError(AnnotationResult result) { }
    public void onLoginFailed(AnnotationResult result) { }
    /**
     * Gets both the result and the refused login's DTO; ReaderLoginFragment uses only the result
     * and shows it together with the typed login.
     */
    public void onLoginRefused(AnnotationResult data, ReaderLoginDTO dto) { }
    public void onLoginComplete() { }
    public void onLogoutError(AnnotationResult result) { }
    public void onDisassociated(String mac) { }
    public void onPaksLoaded(List<Pak> paks) { }
    public void onPakActivatedEvent(Pak pak, boolean isForce) { }
    public void onPakDeactivatedEvent(Pak pak, boolean isForce) { }
    public void onPakDeactivationFailedNotified(String userName, String error) { }
    public void onNewPakErrorsNotified(List<Pak> pakList) { }
    public void onPakActivationFailedNotified(Pak pak, String error) { }
    public void onPakReadersFailedNotified(String userName, String error) { }
    public void onPakReadersLoadedNotified(String userName, String[] readers) { }
    public void onDataLoaded() { }
    public void onGadgetsLoadedEvent(List<GadgetNameAndMac> gadgets) { }
    public void onGadgetsLoadingError(AnnotationResult error) { }
    public void onAssociatedGadgetsLoadingErrorNotified(String login, AnnotationResult error) { }
    public void onAssociatedGadgetsLoadedNotified(String login, List<GadgetNameAndMac> gadgets) { }
    public void onBusyChanged(boolean value) { }
    public void onGadgetDisassociated(String login, String mac) { }
    public void onPasswordSaving(String newPassword) { }
    public void onPasswordSaveFailed(AnnotationResult error) { }
    public void onReaderError(AnnotationResult error) { }
    /**
     * ReaderLoginFragment overrides this to put a web login for the given value on its child back
     * stack.
     */
    public void onRabrsAuth(String registrationId) { }
    public void onRabrsAuthError(AnnotationResult error) { }
    public void onGadgetDisassociationFailedEvent(String login, String mac, AnnotationResult error) { }
    public void onDisassociationError(String mac, AnnotationResult error) { }
    /**
     * ReaderLoginFragment uses the loading flag to disable its submit and social buttons until the
     * pending social login ends.
     */
    public void onSocialStateChanged(SocialNet socialNet, boolean loading) { }
}
