package unnamed;

import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.api.impl.dto.SocialNet;
import com.softproduct.mylbw.model.Pak;

import java.util.List;

/**
 * The default answers to the auth controller's events that a listener passes on here with itself
 * as the source (the reader login's view model): each receives the event and does nothing, as
 * BaseFragment's answers do. No served library reports these events anywhere.
 */
public final class ReaderEventReporter {

    private ReaderEventReporter() {
    }

    public static void sendOfflineStatus(AuthController.AuthListener source, boolean inProgress) { }
    public static void sendSocialLogin(AuthController.AuthListener source, SocialNet net, boolean connected) { }
    public static void sendNotificationsEnabled(AuthController.AuthListener source, boolean loading) { }
    public static void sendSyncStarted(AuthController.AuthListener source) { }
    public static void sendLoginSucceeded(AuthController.AuthListener source, AnnotationResult status, ReaderLoginDTO dto) { }
    public static void sendBookRated(AuthController.AuthListener source, AnnotationResult error) { }
    public static void sendSessionStarted(AuthController.AuthListener source) { }
    public static void sendLoginStarted(AuthController.AuthListener source, String login, ReaderLoginProvider provider) { }
    public static void sendErrorMessage(AuthController.AuthListener source, String login) { }
    public static void sendNoteAdded(AuthController.AuthListener source, AnnotationResult error) { }
    public static void sendBookDownloaded(AuthController.AuthListener source, AnnotationResult error) { }
    public static void sendRegisterFailed(AuthController.AuthListener source, String login, String mac) { }
    public static void sendSearchError(AuthController.AuthListener source, String login, String mac, AnnotationResult error) { }
    public static void sendPassreadersEvent(AuthController.AuthListener source, AnnotationResult error) { }
    public static void sendLogoutStarted(AuthController.AuthListener source, String mac) { }
    public static void sendCommentPosted(AuthController.AuthListener source, String mac, AnnotationResult error) { }
    public static void sendBookmarkAdded(AuthController.AuthListener source, AnnotationResult error) { }
    public static void sendFavoritesUpdated(AuthController.AuthListener source, List<?> gadgets) { }
    public static void sendCollectionsAdded(AuthController.AuthListener source, List<?> paks) { }
    public static void sendLoginFailed(AuthController.AuthListener source, String login, String error) { }
    public static void sendPakSearch(AuthController.AuthListener source, Pak pak, String error) { }
    public static void sendHighlightAdded(AuthController.AuthListener source, AnnotationResult error) { }
    public static void sendBookCompleted(AuthController.AuthListener source, AnnotationResult error) { }
    public static void sendSearchTerms(AuthController.AuthListener source, String login, String[] readers) { }
    public static void sendPasswordReset(AuthController.AuthListener source, String login, String error) { }
    public static void sendWarning(AuthController.AuthListener source, String link) { }
    public static void sendBookOpened(AuthController.AuthListener source, AnnotationResult error) { }
    public static void sendCollectionsRemoved(AuthController.AuthListener source, List<?> paks) { }
    public static void sendTagsUpdated(AuthController.AuthListener source, String login, List<?> gadgets) { }
    public static void sendQuestionAnswered(AuthController.AuthListener source, String login, AnnotationResult error) { }
    public static void sendPakStatus(AuthController.AuthListener source, Pak pak, boolean force) { }
    public static void sendPakOpened(AuthController.AuthListener source, Pak pak, boolean force) { }
}
