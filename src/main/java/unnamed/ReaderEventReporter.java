/*
 * Gives the auth events of a reader login a set of static sinks that accept the event and its data
 * and return at once. Each method takes the listener that raised the event as its first argument,
 * followed by that event's payload. Every body is empty, so a call has no effect and returns
 * nothing. The class is never instantiated, and callers reach the methods statically.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.api.impl.dto.SocialNet;
import com.softproduct.mylbw.model.Pak;

import java.util.List;

/**
 * The default answers to the auth controller's events that a listener passes on here with itself
 * as the source (the reader login's view model): each receives the event and does nothing, as
 * BaseFragment's answers do.
 */
public final class ReaderEventReporter {

    /**
     * Private so that the class is reached only through its static methods; nothing in the class
     * calls it.
     */
    private ReaderEventReporter() {
    }

    /**
     * Busy, social-state and loading changes arrive here as plain flags; the body ignores them, so
     * repeated or contradictory flags change nothing.
     */
    public static void sendBusyChanged(AuthController.AuthListener source, boolean inProgress) { }
    public static void sendSocialStateChanged(AuthController.AuthListener source, SocialNet net, boolean connected) { }
    public static void sendLoadingChanged(AuthController.AuthListener source, boolean loading) { }
    public static void sendDataLoaded(AuthController.AuthListener source) { }
    /**
     * Login outcomes: success carries the status and the login DTO, failure carries the error
     * result; no argument is read, so null values pass without effect.
     */
    public static void sendLoginSucceeded(AuthController.AuthListener source, AnnotationResult status, ReaderLoginDTO dto) { }
    public static void sendLoginFailed(AuthController.AuthListener source, AnnotationResult error) { }
    public static void sendLoginCancelled(AuthController.AuthListener source) { }
    public static void sendRegistrationStarted(AuthController.AuthListener source, String login, ReaderLoginProvider provider) { }
    public static void sendPasswordSaving(AuthController.AuthListener source, String login) { }
    public static void sendPasswordSaveFailed(AuthController.AuthListener source, AnnotationResult error) { }
    public static void sendRegistrationError(AuthController.AuthListener source, AnnotationResult error) { }
    /**
     * Gadget association events carry the login and the MAC string as the caller gives them;
     * nothing is parsed or checked here.
     */
    public static void sendGadgetDisassociated(AuthController.AuthListener source, String login, String mac) { }
    public static void sendGadgetDisassociationFailed(AuthController.AuthListener source, String login, String mac, AnnotationResult error) { }
    public static void sendReaderError(AuthController.AuthListener source, AnnotationResult error) { }
    public static void sendDisassociated(AuthController.AuthListener source, String mac) { }
    public static void sendDisassociationError(AuthController.AuthListener source, String mac, AnnotationResult error) { }
    public static void sendGadgetsLoadingError(AuthController.AuthListener source, AnnotationResult error) { }
    /**
     * The lists are typed List<?> so that any element type can be passed; the bodies neither read
     * nor keep them.
     */
    public static void sendGadgetsLoaded(AuthController.AuthListener source, List<?> gadgets) { }
    public static void sendNewPakErrors(AuthController.AuthListener source, List<?> paks) { }
    public static void sendPakDeactivationFailed(AuthController.AuthListener source, String login, String error) { }
    /**
     * Pak activation events take the Pak and an error text or a force flag; the pak is not
     * touched, so its state stays as the caller left it.
     */
    public static void sendPakActivationFailed(AuthController.AuthListener source, Pak pak, String error) { }
    public static void sendAuthError(AuthController.AuthListener source, AnnotationResult error) { }
    public static void sendLogoutError(AuthController.AuthListener source, AnnotationResult error) { }
    public static void sendPakReadersLoaded(AuthController.AuthListener source, String login, String[] readers) { }
    public static void sendPakReadersFailed(AuthController.AuthListener source, String login, String error) { }
    /**
     * The link argument is accepted as it is and discarded.
     */
    public static void sendRabrsAuth(AuthController.AuthListener source, String link) { }
    public static void sendRabrsAuthError(AuthController.AuthListener source, AnnotationResult error) { }
    public static void sendPaksLoaded(AuthController.AuthListener source, List<?> paks) { }
    public static void sendAssociatedGadgetsLoaded(AuthController.AuthListener source, String login, List<?> gadgets) { }
    public static void sendAssociatedGadgetsLoadingError(AuthController.AuthListener source, String login, AnnotationResult error) { }
    public static void sendPakDeactivated(AuthController.AuthListener source, Pak pak, boolean force) { }
    public static void sendPakActivated(AuthController.AuthListener source, Pak pak, boolean force) { }
}
