/*
 * Coordinates reader, pak and social sign-in. Each public request method records a PendingAction
 * in pendingActions and then calls the reader or pak manager. Callbacks from the pak service, the
 * annotation service (through gadgetListener) and the session holder (through authListener) are
 * reposted to the main thread. There each handler removes the pending entries tied to the event
 * and then calls every registered AuthListener, so listeners can use findAction and its siblings
 * to see which requests are still in flight. Facebook, Google and generic OAuth flows open a
 * SOCIAL_LOGIN or SOCIAL_REGISTRATION entry before leaving the app, turn the provider identity
 * into a reader login or registration, and close the entry with the same flag. The constructor
 * must run before any public call, because it builds the Facebook, Google and OAuth clients and
 * registers this object with the three services.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.softproduct.mylbw.api.impl.dto.GadgetNameAndMac;
import com.softproduct.mylbw.api.impl.dto.Localization;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.api.impl.dto.SocialNet;
import com.softproduct.mylbw.model.Pak;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.AuthController.PendingAction.ActionType;
import unnamed.AuthController.PendingAction.Destination;

@SuppressWarnings("unchecked")
public class AuthController implements SocialLoginService.SocialLoginListener,
        PakService.PakListener, FacebookCallback<LoginResult> {
    private static final String SOCIAL_TAG = SocialLoginService.SocialLoginListener.class.getSimpleName();
    private static final String PAK_TAG = PakService.PakListener.class.getSimpleName();
    static final String TAG = AuthController.class.getSimpleName();

    /**
     * Holds the consumer key and secret set in initAccounts and opens the OAuth popup for
     * startOAuth.
     */
    private OAuthHelper oAuthHelper;
    /**
     * Built in initFacebook and kept stopped except between clearFacebookSession and its own first
     * non-null token change while a Facebook social entry is open.
     */
    private AccessTokenTracker accessTokenTracker;
    /**
     * Receives every activity result through onActivityResult and routes Facebook results to this
     * class's onSuccess, onCancel and onError.
     */
    private CallbackManager callbackManager;
    /**
     * Supplies the sign-in intent for loginGoogle and is signed out after each successful result
     * in handleGoogleResult.
     */
    private GoogleSignInClient googleClient;
    /**
     * Snapshot of the pak manager's list, taken in the constructor and refreshed on each pak
     * activation or deactivation callback before the event is posted.
     */
    private List<Pak> paks;

    /**
     * In-flight requests. The public request methods append entries, and entries are removed when
     * the matching outcome arrives, matched by type and destination plus login, mac or social net.
     * Every removal first collects the matches and then calls removeAll, so nothing is removed
     * while the list is being iterated.
     */
    private final List<PendingAction> pendingActions = new ArrayList<>();
    /**
     * AuthListeners that the notify methods call in registration order; duplicates are kept, so a
     * listener added twice is notified twice.
     */
    private final List<AuthListener> listeners = new ArrayList<>();

    /**
     * Pak snapshot and clients come first, and registration with the services comes last, so no
     * service callback can reach this object before its clients and helper fields exist.
     */
    public AuthController(Application application,
                          String consumerKey,
                          String consumerSecret,
                          SocialLoginService socialLoginService,
                          PakService pakService,
                          AnnotationService annotationService) {
        paks = App.getPakManager().getPaks();

        initFacebook();
        initGoogle(application);
        initAccounts(consumerKey, consumerSecret);

        socialLoginService.registerListener(this);
        pakService.addListener(this);
        annotationService.addListener(gadgetListener);
    }

    /**
     * No de-duplication: starting the same request twice leaves two entries. removeActions later
     * clears both, while removeGadgetActions clears only one per outcome.
     */
    private void addAction(PendingAction action) {
        pendingActions.add(action);
    }

    /**
     * Builds a Handler on the main looper for each call. The runnable is always queued, even when
     * called on the main thread, so the caller's following statements run before it.
     */
    private void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Ends whichever social entry for the net is open, preferring the registration one, and passes
     * the matching flag so removeSocialActions searches the right type. Example:
     * loginGoogle(activity, true) and then a cancelled picker finds the SOCIAL_REGISTRATION entry
     * and calls updateSocialAction(GOOGLEPLUS, true, false). If neither entry is open, nothing is
     * removed and listeners hear nothing.
     */
    private void updateSocialAfterCancel(SocialNet socialNet) {
        PendingAction regAction = findSocialAction(ActionType.SOCIAL_REGISTRATION, Destination.READER, socialNet);
        PendingAction loginAction = findSocialAction(ActionType.SOCIAL_LOGIN, Destination.READER, socialNet);
        if (regAction != null) {
            updateSocialAction(socialNet, true, false);
        } else if (loginAction != null) {
            updateSocialAction(socialNet, false, false);
        }
    }

    private CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Maps the four fixed provider keys to positions 0 to 3 of the oauth_provider_names array, so
     * the array must list those titles in that order; for example "twitter" yields titles[2]. Any
     * other key is returned unchanged, and a null key yields null before resources are read.
     */
    public static String getProviderTitle(String provider, Context context) {
        if (provider == null) return null;
        String[] titles = context.getResources().getStringArray(R.array.oauth_provider_names);
        switch (provider) {
            case "facebook": return titles[0];
            case "google_plus": return titles[1];
            case "twitter": return titles[2];
            case "azure_active_directory_2": return titles[3];
            default: return provider;
        }
    }

    /**
     * The callback is registered once on the shared LoginManager. The tracker built here is where
     * a completed Facebook sign-in becomes a reader registration or login.
     */
    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(getCallbackManager(), this);

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // Null tokens are ignored. Only a non-null token that arrives while a Facebook
                // SOCIAL_REGISTRATION or SOCIAL_LOGIN entry is open leads to a reader call.
                if (currentAccessToken != null) {
                    PendingAction regAction = findSocialAction(ActionType.SOCIAL_REGISTRATION, Destination.READER, SocialNet.FACEBOOK);
                    PendingAction loginAction = findSocialAction(ActionType.SOCIAL_LOGIN, Destination.READER, SocialNet.FACEBOOK);
                    if (regAction == null && loginAction == null) return;

                    final boolean registration = regAction != null;
                    // Stopping before dispatching means later token changes cannot start a second
                    // reader call for the same sign-in.
                    accessTokenTracker.stopTracking();

                    // The Facebook user id serves both as the stored social display name and as
                    // the provider token sent to the reader manager.
                    Prefs.setSocialUserName(currentAccessToken.getUserId());

                    String userId = currentAccessToken.getUserId();
                    if (registration) {
                        registerWithProvider(userId, ReaderLoginProvider.FACEBOOK);
                    } else {
                        loginWithProvider(String.valueOf(userId), ReaderLoginProvider.FACEBOOK);
                    }
                    // Closes the social entry only after the reader call has added its own
                    // REGISTRATION or LOGIN entry, so a poller of pending actions always finds one
                    // of the two.
                    updateSocialAction(SocialNet.FACEBOOK, registration, false);
                }
            }
        };
        // AccessTokenTracker begins tracking when it is constructed, so it is stopped here and
        // only restarted by clearFacebookSession after a Facebook login succeeds.
        accessTokenTracker.stopTracking();
    }

    /**
     * Default sign-in options provide the account id used as the provider token and the display
     * name stored as the social user name.
     */
    private void initGoogle(Application application) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .build();
        googleClient = GoogleSignIn.getClient(application, gso);
    }

    /**
     * Routes session holder events to authListener, which finishes the OpenID flows that
     * onOAuthPopupResult starts for partner providers.
     */
    private void initAccounts(String consumerKey, String consumerSecret) {
        App.getSessionHolder().setListener(authListener);
        oAuthHelper = new OAuthHelper();
        oAuthHelper.setConsumerKey(consumerKey);
        oAuthHelper.setConsumerSecret(consumerSecret);
    }

    /**
     * Returns the first entry matching all three keys, or null; login and mac are not compared.
     */
    private PendingAction findSocialAction(
            ActionType type,
            Destination destination, SocialNet provider) {
        for (PendingAction action : pendingActions) {
            if (action.type == type && action.destination == destination && action.socialNet == provider) {
                return action;
            }
        }
        return null;
    }

    /**
     * One in-flight request. Which fields are set depends on the type. login holds a username, pak
     * login, mail address or provider token. password and newPassword come from the credential
     * methods. mac names the gadget for DISASSOCIATION, and socialNet is set only by social and
     * provider-based requests.
     */
    public static class PendingAction {
        public ActionType type;
        public Destination destination;
        public String login, password, newPassword, mac;
        /**
         * Defaults to NONE, so entries from plain requests never match a lookup or removal for a
         * specific network.
         */
        public SocialNet socialNet = SocialNet.NONE;

        public PendingAction(ActionType type, Destination destination) {
            this.type = type;
            this.destination = destination;
        }

        @Override
        public String toString() {
            return "{type=" + type + ",dest=" + destination + ",login=" + login
                    + ",password=" + password + ",newPassword=" + newPassword + ",mac=" + mac + "}";
        }

        /**
         * Each type is ended by particular outcome handlers; for example, a PAK READERS entry is
         * removed by onPakReadersLoaded or onPakReadersFailed for the same login.
         */
        public enum ActionType {
            LOGIN, LOGOUT, SOCIAL_LOGIN, SOCIAL_REGISTRATION, REGISTRATION, DISASSOCIATION,
            PASSWORD_SAVING, LOADING_GADGETS, READERS, RABRS_AUTH
        }

        /**
         * READER entries belong to requests sent to the reader manager or to social flows; PAK
         * entries belong to requests sent to the pak manager.
         */
        public enum Destination {
            PAK, READER, LICENSE
        }
    }

    /**
     * Adds a READER LOGIN entry, not SOCIAL_LOGIN, whose login holds the provider token.
     * notifyLoginComplete or notifyLoginRefused removes it.
     */
    final void loginWithProvider(String token, ReaderLoginProvider provider) {
        PendingAction pendingAction = new PendingAction(ActionType.LOGIN, Destination.READER);
        pendingAction.login = token;
        pendingAction.socialNet = provider.getType();
        // The entry is added before the manager call, so a callback that arrives at once still
        // finds it to remove; the same order is kept by every request method below.
        addAction(pendingAction);
        App.getReaderManager().loginWithProvider(token, provider, currentLocalization());
    }

    /**
     * With inProgress set, adds a SOCIAL_* entry for the net; otherwise removes every entry of
     * that type and net. Listeners are told of inProgress even when nothing was removed. A
     * start and its end must pass the same socialRegistration flag, or the end looks for the wrong
     * type and the started entry stays.
     */
    final void updateSocialAction(SocialNet socialNet, boolean socialRegistration, boolean inProgress) {
        // Example: a Google sign-in started for registration maps to SOCIAL_REGISTRATION and an
        // ordinary one to SOCIAL_LOGIN; the destination is always READER.
        ActionType type = socialRegistration ? ActionType.SOCIAL_REGISTRATION : ActionType.SOCIAL_LOGIN;
        if (inProgress) {
            PendingAction pendingAction = new PendingAction(type, Destination.READER);
            pendingAction.socialNet = socialNet;
            addAction(pendingAction);
        } else {
            removeSocialActions(type, Destination.READER, socialNet);
        }
        // The notification is posted, so listeners hear it on the main thread even when this runs
        // on a callback thread.
        runOnMain(() -> notifySocialChanged(socialNet, inProgress));
    }

    /**
     * Only the OpenID methods do work. A success stores a display name, ends the OPEN_ID social
     * entry and continues with a reader provider login. A failure only ends the entry, and session
     * start and warnings are ignored.
     */
    private final SessionHolder.SessionListener authListener = new SessionHolder.SessionListener() {
        @Override
        public void onSessionStarted(String userId) {
        }

        @Override
        public void onSessionEnded() {
            // When the session ends, the session holder's own session data is cleared.
            App.getSessionHolder().clearSession();
        }

        @Override
        public void onOpenIdRegistered(String token, String provider, String userName) {
            // Falls back to the token as the display name when the provider gave none.
            Prefs.setSocialUserName(userName == null ? token : userName);
            updateSocialAction(SocialNet.OPEN_ID, true, false);
            // Even after an OpenID registration, the reader side is reached through a provider
            // login that uses the returned token and provider key.
            loginWithProvider(token, new ReaderLoginProvider(provider));
        }

        @Override
        public void onOpenIdLoggedIn(String token, String provider, String userName) {
            Prefs.setSocialUserName(userName == null ? token : userName);
            updateSocialAction(SocialNet.OPEN_ID, false, false);
            loginWithProvider(token, new ReaderLoginProvider(provider));
        }

        @Override
        public void onOpenIdRegistrationFailed(AnnotationResult data) {
            updateSocialAction(SocialNet.OPEN_ID, true, false);
        }

        @Override
        public void onOpenIdLoginFailed(AnnotationResult data) {
            updateSocialAction(SocialNet.OPEN_ID, false, false);
        }

        @Override
        public void onOpenIdWarning(String username, AnnotationResult data) {
        }
    };

    /**
     * Annotation-service callbacks, each reposted to the main thread. The private notify methods
     * below then run there, clear the pending entries tied to the event and call every
     * AuthListener.
     */
    private final GadgetListener gadgetListener = new GadgetListener() {
        @Override
        public void onAuthError(final AnnotationResult result) {
            runOnMain(() -> notifyAuthError(result));
        }

        @Override
        public void onRegistrationError(final AnnotationResult result) {
            runOnMain(() -> notifyRegistrationError(result));
        }

        @Override
        public void onRegistrationStarted(final String userId, final ReaderLoginProvider provider) {
            runOnMain(() -> notifyRegistrationStarted(userId, provider));
        }

        @Override
        public void onLoginFailed(final AnnotationResult result) {
            runOnMain(() -> notifyLoginFailed(result));
        }

        @Override
        public void onLoginResult(final AnnotationResult result, final ReaderLoginDTO dto) {
            // This result is reported as a refusal: READER LOGIN entries are cleared, and both the
            // result and the DTO are passed on.
            runOnMain(() -> notifyLoginRefused(result, dto));
        }

        @Override
        public void onLoginStarted() {
            // The login-started event is what this controller reports to listeners as
            // onLoginComplete.
            runOnMain(() -> notifyLoginComplete());
        }

        @Override
        public void onLogoutError(final AnnotationResult result) {
            runOnMain(() -> notifyLogoutError(result));
        }

        @Override
        public void onLogout() {
            // The signed-out flag is set only when keep-signed-in is on and no reader user id
            // remains.
            if (Prefs.isKeepSignedIn() && !isLoggedIn()) {
                Prefs.setSignedOut(true);
            }
            runOnMain(() -> notifyLogout());
            // These run on the callback thread before the posted notifyLogout, so listeners find
            // the saved id and token already cleared.
            Prefs.setSavedUserId(null);
            Prefs.setSavedToken(null);
        }

        @Override
        public void onDisassociationError(final String mac, final AnnotationResult result) {
            runOnMain(() -> notifyDisassociationError(mac, result));
        }

        @Override
        public void onDisassociated(final String mac) {
            runOnMain(() -> notifyDisassociated(mac));
        }

        @Override
        public void onPasswordSaveFailed(final AnnotationResult result) {
            runOnMain(() -> notifyPasswordSaveFailed(result));
        }

        @Override
        public void onPasswordSaving(final String userName) {
            runOnMain(() -> notifyPasswordSaving(userName));
        }

        @Override
        public void onReaderError(final AnnotationResult result) {
            runOnMain(() -> notifyReaderError(result));
        }

        @Override
        public void onDataLoaded() {
            runOnMain(() -> notifyDataLoaded());
        }

        @Override
        public void onGadgetsLoadingError(final AnnotationResult result) {
            runOnMain(() -> notifyGadgetsLoadingError(result));
        }

        @Override
        public void onDevicesFound(final List<GadgetNameAndMac> gadgets) {
            runOnMain(() -> notifyGadgetsLoaded(gadgets));
        }

        @Override
        public void onBusyChanged(final boolean busy) {
            runOnMain(() -> notifyBusyChanged(busy));
        }

        @Override
        public void onLoadingChanged(final boolean loading) {
            runOnMain(() -> notifyLoadingChanged(loading));
        }

        @Override
        public void onRabrsAuth(final String link) {
            runOnMain(() -> notifyRabrsAuth(link));
        }

        @Override
        public void onRabrsAuthError(final AnnotationResult result) {
            runOnMain(() -> notifyRabrsAuthError(result));
        }

        @Override
        public void onLoginCancelled() {
            runOnMain(() -> notifyLoginCancelled());
        }

        private void notifyReaderError(AnnotationResult result) {
            for (AuthListener listener : listeners) {
                listener.onReaderError(result);
            }
        }

        private void notifyRabrsAuth(String link) {
            // RABRS_AUTH entries carry no login, so every one of them is cleared on either
            // outcome.
            removeActions(ActionType.RABRS_AUTH, Destination.READER);
            for (AuthListener listener : listeners) {
                listener.onRabrsAuth(link);
            }
        }

        private void notifyRabrsAuthError(AnnotationResult result) {
            removeActions(ActionType.RABRS_AUTH, Destination.READER);
            for (AuthListener listener : listeners) {
                listener.onRabrsAuthError(result);
            }
        }

        private void notifyLoginCancelled() {
            for (AuthListener listener : listeners) {
                listener.onLoginCancelled();
            }
        }

        private void notifyBusyChanged(boolean busy) {
            for (AuthListener listener : listeners) {
                listener.onBusyChanged(busy);
            }
        }

        private void notifyGadgetsLoaded(List<GadgetNameAndMac> gadgets) {
            // Clears every READER LOADING_GADGETS entry, whatever login it was started with.
            removeActions(ActionType.LOADING_GADGETS, Destination.READER);
            for (AuthListener listener : listeners) {
                listener.onGadgetsLoadedEvent(gadgets);
            }
        }

        private void notifyLoginRefused(AnnotationResult error, ReaderLoginDTO dto) {
            removeActions(ActionType.LOGIN, Destination.READER);
            for (AuthListener listener : listeners) {
                listener.onLoginRefused(error, dto);
            }
        }

        private void notifyDisassociationError(String mac, AnnotationResult result) {
            // A null login means READER disassociations are matched on mac alone. Only the first
            // entry for that mac is removed, so two requests for one gadget need two outcomes.
            removeGadgetActions(ActionType.DISASSOCIATION, Destination.READER, null, mac);
            for (AuthListener listener : listeners) {
                listener.onDisassociationError(mac, result);
            }
        }

        // Unlike notifyLoginRefused, this leaves READER LOGIN entries in place.
        private void notifyLoginFailed(AnnotationResult result) {
            for (AuthListener listener : listeners) {
                listener.onLoginFailed(result);
            }
        }

        private void notifyPasswordSaveFailed(AnnotationResult result) {
            removeActions(ActionType.PASSWORD_SAVING, Destination.READER);
            for (AuthListener listener : listeners) {
                listener.onPasswordSaveFailed(result);
            }
        }

        private void notifyPasswordSaving(String userName) {
            // Both this event and a save failure end the PASSWORD_SAVING request.
            removeActions(ActionType.PASSWORD_SAVING, Destination.READER);
            for (AuthListener listener : listeners) {
                listener.onPasswordSaving(userName);
            }
        }

        private void notifyRegistrationError(AnnotationResult result) {
            removeActions(ActionType.REGISTRATION, Destination.READER);
            for (AuthListener listener : listeners) {
                listener.onRegistrationError(result);
            }
        }

        private void notifyGadgetsLoadingError(AnnotationResult result) {
            removeActions(ActionType.LOADING_GADGETS, Destination.READER);
            for (AuthListener listener : listeners) {
                listener.onGadgetsLoadingError(result);
            }
        }

        private void notifyLogoutError(AnnotationResult result) {
            removeActions(ActionType.LOGOUT, Destination.READER);
            for (AuthListener listener : listeners) {
                listener.onLogoutError(result);
            }
        }

        // READER LOGIN entries are cleared when the login completes, as they are when it is
        // refused.
        private void notifyLoginComplete() {
            removeActions(ActionType.LOGIN, Destination.READER);
            for (AuthListener listener : listeners) {
                listener.onLoginComplete();
            }
        }

        private void notifyLoadingChanged(boolean loading) {
            for (AuthListener listener : listeners) {
                listener.onLoadingChanged(loading);
            }
        }

        private void notifyLogout() {
            // Ends every READER LOGOUT entry, including one added by restoreSessions.
            removeActions(ActionType.LOGOUT, Destination.READER);
            for (AuthListener listener : listeners) {
                listener.onLogout();
            }
        }

        private void notifyDisassociated(String mac) {
            removeGadgetActions(ActionType.DISASSOCIATION, Destination.READER, null, mac);
            for (AuthListener listener : listeners) {
                listener.onDisassociated(mac);
            }
        }

        private void notifyDataLoaded() {
            for (AuthListener listener : listeners) {
                listener.onDataLoaded();
            }
        }

        private void notifyRegistrationStarted(String userId, ReaderLoginProvider provider) {
            // Removes all READER REGISTRATION entries, whether they came from registerReader or
            // registerWithProvider.
            removeActions(ActionType.REGISTRATION, Destination.READER);
            for (AuthListener listener : listeners) {
                listener.onRegistrationStarted(userId, provider);
            }
            // For a social provider, the registration is followed by a provider login with userId
            // as the token, which adds a fresh READER LOGIN entry; a plain registration (NONE)
            // stops here.
            if (provider.getType() != SocialNet.NONE) {
                loginWithProvider(userId, provider);
            }
        }

        private void notifyAuthError(AnnotationResult result) {
            for (AuthListener listener : listeners) {
                listener.onAuthError(result);
            }
        }
    };

    /**
     * Compares only the language code. The first match in the enum's declaration order wins, and
     * null means no match.
     */
    private Localization findLocalization(Locale locale) {
        for (Localization l : Localization.values()) {
            if (locale.getLanguage().equals(l.language)) {
                return l;
            }
        }
        return null;
    }

    /**
     * Same path as loginOAuth, but uses the SocialAccount.DEFAULT account.
     */
    public void loginWithDefaultOAuth(Context activityContext, boolean registration) {
        startOAuth(activityContext, SocialAccount.DEFAULT, registration);
    }

    /**
     * getResult throws ApiException on failure, which skips the reader call and signOut. The
     * pending checks run before updateSocialAfterCancel, so the entry still tells registration
     * from login; the social entry is then ended on success and on failure alike.
     */
    private void handleGoogleResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount acct = task.getResult(ApiException.class);
            Prefs.setSocialUserName(acct.getDisplayName());
            if (findSocialAction(ActionType.SOCIAL_REGISTRATION, Destination.READER, SocialNet.GOOGLEPLUS) != null) {
                registerWithProvider(acct.getId(), ReaderLoginProvider.GOOGLE);
            } else if (findSocialAction(ActionType.SOCIAL_LOGIN, Destination.READER, SocialNet.GOOGLEPLUS) != null) {
                loginWithProvider(acct.getId(), ReaderLoginProvider.GOOGLE);
            }
            googleClient.signOut();
        } catch (ApiException e) {
            Log.w(TAG, "Google signInResult:failed code=" + e.getStatusCode());
        }
        updateSocialAfterCancel(SocialNet.GOOGLEPLUS);
    }

    /**
     * The social entry is added before the popup opens. Every outcome path must end it with the
     * same registration flag.
     */
    private void startOAuth(Context activityContext, SocialAccount socialAccount, boolean registration) {
        updateSocialAction(socialAccount.getSocialNet(), registration, true);
        // The callback captures the same registration flag, which onOAuthPopupResult passes when
        // it ends the entry.
        oAuthHelper.authorize(activityContext, socialAccount.getId(),
                oAuthPopup -> onOAuthPopupResult(socialAccount, registration, oAuthPopup));
    }

    /**
     * Error and cancel end the social entry here. Partner providers hand the token to the session
     * holder, whose outcome returns through authListener, so the entry is not ended in that
     * branch. Other providers fetch the profile through OAuthMeCallback, which ends it.
     */
    private void onOAuthPopupResult(SocialAccount socialAccount, boolean registration, OAuthPopup oAuthPopup) {
        if (oAuthPopup.hasError()) {
            StringBuilder resultMsg = new StringBuilder(socialAccount.getId() + "; Failed to init OAuth-popup:" + oAuthPopup.error);
            updateSocialAction(socialAccount.getSocialNet(), registration, false);
        } else if (oAuthPopup.isCancelled()) {
            updateSocialAction(socialAccount.getSocialNet(), registration, false);
        } else {
            if (socialAccount.getLoginProvider().isPartnerProvider()) {
                SessionHolder authenticator = App.getSessionHolder();
                if (registration) {
                    authenticator.registerOpenId(oAuthPopup.token, oAuthPopup.secret, App.getAppContext());
                } else {
                    authenticator.loginOpenId(oAuthPopup.token, oAuthPopup.secret, App.getAppContext());
                }
                return;
            } else {
                oAuthPopup.requestProfile(new OAuthMeCallback(this, socialAccount, registration));
            }
        }
    }

    @Override
    public void onPakActivatedEvent(final Pak pak, final Boolean force) {
        final StringBuilder resultMsg = new StringBuilder("pakActivated: login = " + pak.getLogin() + ", reconnect = " + force);
        paks = App.getPakManager().getPaks();
        runOnMain(() -> onPakActivated(pak, force));
    }

    @Override
    public void onPakDeactivatedAsync(Pak pak, Boolean force) {
        final StringBuilder resultMsg = new StringBuilder("pakDeactivation: login = " + pak.getLogin() + ", reconnect = " + force);
        paks = App.getPakManager().getPaks();
        // When the deactivation leaves no activated pak, the content store is cleared before
        // listeners hear of it.
        if (App.getPakManager().getActivatedPaks().isEmpty()) {
            App.getContentStore().clear();
        }
        runOnMain(() -> onPakDeactivated(pak, force));
    }

    @Override
    public void onNewPakErrorsEvent(final List<Pak> pakList) {
        // A null or empty list produces no notification.
        if (pakList == null || pakList.isEmpty()) return;

        StringBuilder resultMsg = new StringBuilder();
        resultMsg.append("newPakErrors: paks = [");
        boolean isFirst = true;
        for (Pak p : pakList) {
            if (!isFirst) resultMsg.append(", ");
            resultMsg.append("(login = ").append(p.getLogin()).append(", error = ").append(p.getError()).append(")");
            isFirst = false;
        }
        resultMsg.append("]");
        runOnMain(() -> onNewPakErrors(pakList));
    }

    @Override
    public void onPaksLoaded(final List<Pak> pakList) {
        // A null or empty list produces no notification, so listeners never get an empty
        // onPaksLoaded.
        if (pakList == null || pakList.isEmpty()) return;
        runOnMain(() -> notifyPaksLoaded(pakList));
    }

    @Override
    public void onPakReadersLoadedEvent(final String login, final String[] readers) {
        final StringBuilder resultMsg = new StringBuilder("pakReaders: pak = " + login + ", readers = " + Arrays.toString(readers));
        runOnMain(() -> onPakReadersLoaded(login, readers));
    }

    @Override
    public void onPakReadersFailedEvent(final String login, final String message) {
        final StringBuilder resultMsg = new StringBuilder("pakReadersFail: pak = " + login + ", message = " + message);
        runOnMain(() ->onPakReadersFailed(login, message));
    }

    @Override
    public void onPakDeactivationFailedEvent(final String login, final String message) {
        final StringBuilder resultMsg = new StringBuilder("pakDeactivationFail: login = " + login + ", message = " + message);
        runOnMain(() -> onPakDeactivationFailed(login, message));
    }

    @Override
    public void onPakActivationFailedEvent(final Pak pak, final String message) {
        final StringBuilder resultMsg = new StringBuilder("pakActivationFail: login = " + pak.getLogin() + ", message = " + message);
        runOnMain(() -> onPakActivationFailed(pak, message));
    }

    @Override
    public void onAssociatedGadgetsLoaded(final String login, final List<GadgetNameAndMac> gadgetNameAndMacs) {
        StringBuilder resultMsg = new StringBuilder();
        resultMsg.append("associatedGadgetsLoaded: login = ").append(login).append(", gadgets = [");
        boolean isFirst = true;
        for (GadgetNameAndMac gadget : gadgetNameAndMacs) {
            if (!isFirst) resultMsg.append(", ");
            resultMsg.append(gadget.getUsername());
            isFirst = false;
        }
        resultMsg.append("]");
        runOnMain(() -> onGadgetsLoaded(login, gadgetNameAndMacs));
    }

    @Override
    public void onAssociatedGadgetsLoadingError(final String login, final AnnotationResult error) {
        StringBuilder resultMsg = new StringBuilder("associatedGadgetsError: login = " + login + ", error = " + error.getMessage());
        runOnMain(() -> onAssociatedGadgetsError(login, error));
    }

    @Override
    public void onGadgetDisassociatedEvent(final String login, final String mac) {
        StringBuilder resultMsg = new StringBuilder("gadgetDisassociated: login = " + login + ", mac = " + mac);
        runOnMain(() -> onGadgetDisassociated(login, mac));
    }

    @Override
    public void onGadgetDisassociationError(final String login, final String mac, final AnnotationResult result) {
        StringBuilder resultMsg = new StringBuilder("gadgetDisassociationFailed: login = " + login + ", mac = " + mac + ", error = " + result.getMessage());
        result.printStackTrace();
        runOnMain(() -> onGadgetDisassociationFailed(login, mac, result));
    }

    /**
     * No pending entry is tied to pak errors, so this only forwards the list.
     */
    private void onNewPakErrors(List pakList) {
        for (AuthListener listener : listeners) {
            listener.onNewPakErrorsNotified(pakList);
        }
    }

    private void onPakActivated(Pak pak, Boolean force) {
        // Removes only PAK LOGIN entries whose login equals the pak's login, so activations of
        // other paks stay pending.
        removePakActions(ActionType.LOGIN, Destination.PAK, pak.getLogin());
        for (AuthListener listener : listeners) {
            listener.onPakActivatedEvent(pak, force);
        }
    }

    private void notifyPaksLoaded(List pakList) {
        for (AuthListener listener : listeners) {
            listener.onPaksLoaded(pakList);
        }
    }

    private void onPakDeactivated(Pak pak, Boolean force) {
        // Matches LOGOUT entries from both logoutPak and restoreSessions for this pak's login.
        removePakActions(ActionType.LOGOUT, Destination.PAK, pak.getLogin());
        for (AuthListener listener : listeners) {
            listener.onPakDeactivatedEvent(pak, force);
        }
    }

    private void onPakReadersLoaded(String login, String[] readers) {
        removePakActions(ActionType.READERS, Destination.PAK, login);
        for (AuthListener listener : listeners) {
            listener.onPakReadersLoadedNotified(login, readers);
        }
    }

    private void onPakReadersFailed(String login, String message) {
        removePakActions(ActionType.READERS, Destination.PAK, login);
        for (AuthListener listener : listeners) {
            listener.onPakReadersFailedNotified(login, message);
        }
    }

    private void onPakDeactivationFailed(String login, String message) {
        removePakActions(ActionType.LOGOUT, Destination.PAK, login);
        for (AuthListener listener : listeners) {
            listener.onPakDeactivationFailedNotified(login, message);
        }
    }

    private void onPakActivationFailed(Pak pak, String message) {
        removePakActions(ActionType.LOGIN, Destination.PAK, pak.getLogin());
        for (AuthListener listener : listeners) {
            listener.onPakActivationFailedNotified(pak, message);
        }
    }

    private void onAssociatedGadgetsError(String login, AnnotationResult error) {
        // Clears every PAK LOADING_GADGETS entry whatever its login; the login is only passed on
        // to listeners.
        removeActions(ActionType.LOADING_GADGETS, Destination.PAK);
        for (AuthListener listener : listeners) {
            listener.onAssociatedGadgetsLoadingErrorNotified(login, error);
        }
    }

    private void onGadgetsLoaded(String login, List gadgetNameAndMacs) {
        removeActions(ActionType.LOADING_GADGETS, Destination.PAK);
        for (AuthListener listener : listeners) {
            listener.onAssociatedGadgetsLoadedNotified(login, gadgetNameAndMacs);
        }
    }

    private void onGadgetDisassociated(String login, String mac) {
        // Matches both login and mac, and only the first such entry is removed.
        removeGadgetActions(ActionType.DISASSOCIATION, Destination.PAK, login, mac);
        for (AuthListener listener : listeners) {
            listener.onGadgetDisassociated(login, mac);
        }
    }

    private void onGadgetDisassociationFailed(String login, String mac, AnnotationResult result) {
        removeGadgetActions(ActionType.DISASSOCIATION, Destination.PAK, login, mac);
        for (AuthListener listener : listeners) {
            listener.onGadgetDisassociationFailedEvent(login, mac, result);
        }
    }

    private void notifySocialChanged(SocialNet socialNet, boolean inProgress) {
        for (AuthListener listener : listeners) {
            listener.onSocialStateChanged(socialNet, inProgress);
        }
    }

    /**
     * Matches on type and destination only. Collecting first and calling removeAll afterwards
     * avoids changing the list inside the for-each loop, which would throw
     * ConcurrentModificationException.
     */
    private void removeActions(ActionType type, Destination dest) {
        List<PendingAction> toRemove = new ArrayList<>();
        for (PendingAction a : pendingActions) {
            boolean match = a.type == type
                    && a.destination == dest;
            if (match) {
                toRemove.add(a);
            }
        }
        pendingActions.removeAll(toRemove);
    }

    /**
     * With a net given, only entries for that net match; a null net instead selects entries that
     * have no login. Example: updateSocialAction(FACEBOOK, false, false) removes every READER
     * SOCIAL_LOGIN entry for FACEBOOK and leaves GOOGLEPLUS ones.
     */
    private void removeSocialActions(ActionType type, Destination dest,
                                     SocialNet socialNet) {
        List<PendingAction> toRemove = new ArrayList<>();
        for (PendingAction a : pendingActions) {
            boolean match = a.type == type  && a.destination == dest;
            if (socialNet != null) {
                match &= socialNet == a.socialNet;
            } else {
                match &= a.login == null;
            }
            if (match) {
                toRemove.add(a);
            }
        }
        pendingActions.removeAll(toRemove);
    }

    /**
     * A null login matches only entries without a login, not all entries. Example: login "a"
     * removes PAK entries of that type whose login is "a" and keeps one for "b".
     */
    private void removePakActions(ActionType type, Destination destination, String login) {
        List<PendingAction> toRemove = new ArrayList<>();
        for (PendingAction a : pendingActions) {
            boolean match = a.type == type
                    && a.destination == destination;
            if (login != null) {
                match &= login.equals(a.login);
            } else {
                match &= a.login == null;
            }
            if (match) {
                toRemove.add(a);
            }
        }
        pendingActions.removeAll(toRemove);
    }

    // Removes at most one matching action.
    private void removeGadgetActions(ActionType type, Destination destination, String login, String mac) {
        List<PendingAction> toRemove = new ArrayList<>();
        for (PendingAction a : pendingActions) {
            boolean match = a.type == type
                    && a.destination == destination;
            if (login != null) {
                match &= login.equals(a.login);
            }
            if (mac != null) {
                match &= mac.equals(a.mac);
            } else {
                match &= a.mac == null;
            }
            if (match) {
                toRemove.add(a);
                break;
            }
        }
        pendingActions.removeAll(toRemove);
    }

    /**
     * Opens the social entry, then stops the tracker and logs the SDK out so the read-permission
     * login starts with no current session. The result reaches this class through onActivityResult
     * and the callback manager.
     */
    public void loginFacebook(Activity activity, boolean registration) {
        updateSocialAction(SocialNet.FACEBOOK, registration, true);
        logoutFacebookSdk();
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Collections.singletonList("public_profile"));
    }

    /**
     * Request code 1 is the value onActivityResult checks to recognise the Google sign-in result.
     */
    public void loginGoogle(Activity activity, boolean isRegistration) {
        updateSocialAction(SocialNet.GOOGLEPLUS, isRegistration, true);
        Intent signInIntent = googleClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, 1);
    }

    public void addListener(AuthListener listener) {
        listeners.add(listener);
    }

    /**
     * No pending entry is recorded here, so no LOGOUT request appears in pendingActions.
     */
    public void logoutReader() {
        App.getReaderManager().logoutLocally();
    }

    /**
     * Example: a stored language with no matching Localization falls back to EN; a matching
     * language code returns that constant.
     */
    public Localization currentLocalization() {
        Locale currLocale = new Locale(Prefs.getLanguage());
        Localization matchedLocalization = findLocalization(currLocale);
        return matchedLocalization != null ? matchedLocalization : Localization.EN;
    }

    public void updateLocalization(String login) {
        App.getReaderManager().setLocalization(login, currentLocalization());
    }

    /**
     * The entry keeps both old and new password, but only the new one is sent to the reader
     * manager.
     */
    public void savePassword(String oldPassword, String newPassword) {
        PendingAction action = new PendingAction(ActionType.PASSWORD_SAVING, Destination.READER);
        action.password = oldPassword;
        action.newPassword = newPassword;
        addAction(action);
        App.getReaderManager().savePassword(newPassword);
    }

    /**
     * The outcome handlers later match this entry by mac alone; see notifyDisassociationError.
     */
    public void disassociateReader(String mac, String username, String password, ReaderLoginProvider provider) {
        PendingAction action = new PendingAction(ActionType.DISASSOCIATION, Destination.READER);
        action.mac = mac;
        action.login = username;
        action.password = password;
        addAction(action);
        App.getReaderManager().disassociateGadget(mac, username, password, provider);
    }

    /**
     * Returns the first entry of that type and destination, whatever its login or mac, or null.
     */
    public PendingAction findAction(ActionType type, Destination destination) {
        for (PendingAction a : pendingActions) {
            if (a.type == type && a.destination == destination) {
                return a;
            }
        }
        return null;
    }

    public void loadReaderGadgets(String userName, String password, ReaderLoginProvider readerLoginProvider) {
        PendingAction action = new PendingAction(ActionType.LOADING_GADGETS, Destination.READER);
        action.login = userName;
        action.password = password;
        addAction(action);
        App.getReaderManager().loadGadgets(userName, password, readerLoginProvider);
    }

    public void removeListener(AuthListener authListener) {
        listeners.remove(authListener);
    }

    /**
     * A null or empty reader user id counts as logged out.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(App.getReaderManager().getUserId());
    }

    /**
     * Plain accounts report the reader user id; social providers report the display name stored by
     * the social flows.
     */
    public String getCurrentLogin() {
        if (App.getReaderManager().getLoginProvider().getType() == SocialNet.NONE) {
            return App.getReaderManager().getUserId();
        }
        return Prefs.getSocialUserName();
    }

    public void resetPassword(String mail) {
        App.getReaderManager().resetPassword(mail, currentLocalization());
    }

    public void disassociateGadget(String login, String password, String mac) {
        PendingAction action = new PendingAction(ActionType.DISASSOCIATION, Destination.PAK);
        action.login = login;
        action.password = password;
        action.mac = mac;
        addAction(action);
        App.getPakManager().disassociateGadget(login, password, mac);
    }

    public void loadGadgets(String login, String password) {
        PendingAction action = new PendingAction(ActionType.LOADING_GADGETS, Destination.PAK);
        action.login = login;
        action.password = password;
        addAction(action);
        App.getPakManager().loadGadgets(login, password);
    }

    /**
     * The entry has no login; either RABRS outcome clears all such entries.
     */
    public void startRabrsAuth(String key) {
        addAction(new PendingAction(ActionType.RABRS_AUTH, Destination.READER));
        App.getReaderManager().startRabrsAuth(key);
    }

    public void logoutCurrentReader() {
        PendingAction action = new PendingAction(ActionType.LOGOUT, Destination.READER);
        // The user id is captured before reset, so the entry still names the reader being logged
        // out.
        action.login = App.getReaderManager().getUserId();
        addAction(action);
        App.getReaderManager().reset();
    }

    public void loginPak(String login, String password) {
        PendingAction action = new PendingAction(ActionType.LOGIN, Destination.PAK);
        action.login = login;
        action.password = password;
        addAction(action);
        App.getPakManager().activatePak(login, password);
    }

    /**
     * Only records LOGOUT entries for the reader, if logged in, and for each known pak; no manager
     * call is made here. The entries are cleared when the matching logout or deactivation outcomes
     * arrive.
     */
    public void restoreSessions() {
        if (isLoggedIn()) {
            PendingAction logoutReaderAction = new PendingAction(ActionType.LOGOUT, Destination.READER);
            logoutReaderAction.login = App.getReaderManager().getUserId();
            addAction(logoutReaderAction);
        }
        for (Pak pak : App.getPakManager().getPaks()) {
            PendingAction logoutPakAction = new PendingAction(ActionType.LOGOUT, Destination.PAK);
            logoutPakAction.login = pak.getLogin();
            addAction(logoutPakAction);
        }
    }

    /**
     * Destination is ignored, so READER and PAK entries both match. mac must not be null.
     */
    public PendingAction findActionByMac(ActionType type, String mac) {
        for (PendingAction a : this.pendingActions) {
            if (a.type == type && mac.equals(a.mac)) {
                return a;
            }
        }
        return null;
    }

    public void loadPakReaders(String mail) {
        PendingAction action = new PendingAction(ActionType.READERS, Destination.PAK);
        action.login = mail;
        addAction(action);
        App.getPakManager().loadReaders(mail);
    }

    public void loginReader(String username, String password) {
        PendingAction action = new PendingAction(ActionType.LOGIN, Destination.READER);
        action.login = username;
        action.password = password;
        addAction(action);
        App.getReaderManager().loginUser(username, password, currentLocalization());
    }

    /**
     * A null or empty login returns null without scanning.
     */
    public PendingAction findActionForLogin(ActionType type, Destination dest, String login) {
        if (!TextUtils.isEmpty(login)) {
            for (PendingAction a : this.pendingActions) {
                if (a.type == type && a.destination == dest && login.equals(a.login)) {
                    return a;
                }
            }
        }
        return null;
    }

    public void logoutPak(String username) {
        PendingAction action = new PendingAction(ActionType.LOGOUT, Destination.PAK);
        action.login = username;
        addAction(action);
        App.getPakManager().deactivatePak(username);
    }

    public void registerReader(String username, String password) {
        PendingAction action = new PendingAction(ActionType.REGISTRATION, Destination.READER);
        action.login = username;
        action.password = password;
        action.socialNet = SocialNet.NONE;
        addAction(action);
        App.getReaderManager().createUser(username, password, currentLocalization());
    }

    /**
     * socialNet comes from the provider type. notifyRegistrationStarted or notifyRegistrationError
     * ends the entry.
     */
    public void registerWithProvider(String token, ReaderLoginProvider provider) {
        PendingAction pendingAction = new PendingAction(ActionType.REGISTRATION, Destination.READER);
        pendingAction.login = token;
        pendingAction.socialNet = provider.getType();
        addAction(pendingAction);
        App.getReaderManager().registerWithProvider(token, provider, currentLocalization());
    }

    /**
     * Stores credentials directly: no pending entry is added and no listener is notified.
     */
    public void authorizeReader(String userName, String token, String secret) {
        App.getReaderManager().setUserCredentials(userName, token, secret);
        Prefs.setSocialUserName(userName);
    }

    public void loginOAuth(Context baseContext, String socialAccountId, boolean registration) {
        startOAuth(baseContext, SocialAccount.forId(socialAccountId), registration);
    }

    /**
     * Tracking is off while the current token is cleared, so that change does not reach the
     * tracker. Tracking then resumes, and the expiry call comes after it.
     */
    private void clearFacebookSession() {
        accessTokenTracker.stopTracking();
        AccessToken.setCurrentAccessToken(null);
        accessTokenTracker.startTracking();
        AccessToken.expireCurrentAccessToken();
    }

    /**
     * Facebook's callback manager sees every result first. Request code 1 is then treated as the
     * Google sign-in from loginGoogle, and any result other than OK ends its social entry.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        getCallbackManager().onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                handleGoogleResult(GoogleSignIn.getSignedInAccountFromIntent(intent));
            } else {
                updateSocialAfterCancel(SocialNet.GOOGLEPLUS);
            }
        }
    }

    private void logoutFacebookSdk() {
        accessTokenTracker.stopTracking();
        LoginManager.getInstance().logOut();
    }

    /**
     * No reader call happens here; it is made by the tracker once tracking has resumed.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        clearFacebookSession();
    }

    /**
     * Cancel and error both end the Facebook social entry without any reader call.
     */
    @Override
    public void onCancel() {
        updateSocialAfterCancel(SocialNet.FACEBOOK);
    }

    @Override
    public void onError(FacebookException error) {
        updateSocialAfterCancel(SocialNet.FACEBOOK);
    }

    /**
     * Every method is called on the main thread, after any pending entries tied to the event have
     * been removed.
     */
    public interface AuthListener {
        void onLoadingChanged(boolean loading);
        void onLogout();
        void onAuthError(AnnotationResult result);
        void onLoginCancelled();
        void onRegistrationStarted(String login, ReaderLoginProvider provider);
        void onRegistrationError(AnnotationResult result);
        void onLoginFailed(AnnotationResult result);
        void onLoginRefused(AnnotationResult error, ReaderLoginDTO dto);
        void onLoginComplete();
        void onLogoutError(AnnotationResult result);
        void onDisassociated(String mac);
        void onPaksLoaded(List<Pak> paks);
        void onPakActivatedEvent(Pak pak, boolean isForce);
        void onPakDeactivatedEvent(Pak pak, boolean isForce);
        void onPakDeactivationFailedNotified(String userName, String error);
        void onNewPakErrorsNotified(List<Pak> pakList);
        void onPakActivationFailedNotified(Pak pak, String error);
        void onPakReadersFailedNotified(String userName, String error);
        void onPakReadersLoadedNotified(String userName, String[] readers);
        void onDataLoaded();
        void onGadgetsLoadedEvent(java.util.List<GadgetNameAndMac> gadgets);
        void onGadgetsLoadingError(AnnotationResult error);
        void onAssociatedGadgetsLoadingErrorNotified(String login, AnnotationResult error);
        void onAssociatedGadgetsLoadedNotified(String login, List<GadgetNameAndMac> gadgets);
        void onBusyChanged(boolean value);
        void onGadgetDisassociated(String login, String mac);
        void onPasswordSaving(String userName);
        void onPasswordSaveFailed(AnnotationResult error);
        void onReaderError(AnnotationResult error);
        void onRabrsAuth(String link);
        void onRabrsAuthError(AnnotationResult error);
        void onGadgetDisassociationFailedEvent(String login, String mac, AnnotationResult error);
        void onDisassociationError(String mac, AnnotationResult error);
        void onSocialStateChanged(SocialNet socialNet, boolean loading);
    }
}
