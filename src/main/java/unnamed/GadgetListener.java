/*
 * A listener base class with empty bodies, so subclasses override only the callbacks they need.
 * GadgetStore delivers the interface callbacks to every registered listener. The extra account
 * callbacks reach only listeners that are GadgetListener instances.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.GadgetNameAndMac;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;

import java.util.List;

/**
 * Listener of the reader session ({@link GadgetStore}): every {@link AnnotationService} event plus
 * the account events of login, registration, logout, devices, password and RABRS web login. All
 * do nothing here; override the ones you need.
 */
public abstract class GadgetListener implements AnnotationService.AnnotationServiceListener {
    @Override
    public void onAuthorized(String userId, String sessionId, String email) {
    }

    @Override
    public void onTokenRefreshed(String newToken) {
    }

    @Override
    public void onUserChanged(String userId, String userName) {
    }

    @Override
    public void onCredentialsUpdated(String key, String iv, String previous) {
    }

    /**
     * GadgetStore.notifyLogout calls onFinished and then this on each listener. Only after all
     * listeners are done does it send onDisconnected.
     */
    @Override
    public void onLogout() {
    }

    @Override
    public void onFileReady(String fileName) {
    }

    @Override
    public void onSyncChanged(boolean isSyncing) {
    }

    @Override
    public void onVisibilityChanged(boolean displayable) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onRetry() {
    }

    /**
     * GadgetStore.setConnected sends this to every listener first. After that it sends onConnected
     * or onDisconnected to the GadgetListeners.
     */
    @Override
    public void onOnlineChanged(boolean state) {
    }

    @Override
    public void onWarning(String warning) {
    }

    /**
     * Besides its own uses, notifyLogout calls this just before onLogout.
     */
    @Override
    public void onFinished() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onContentLoaded(String annotationName, AnnotationResult result) {
    }

    @Override
    public void onAnnotationUpdated(AnnotationResult resultCode) {
    }

    @Override
    public void onAnnotationSaved(AnnotationResult resultCode) {
    }

    @Override
    public void onAnnotationDeleted(AnnotationResult resultCode) {
    }

    @Override
    public void onAnnotationChanged(AnnotationResult resultCode) {
    }

    @Override
    public void onPageSynced(String group, AnnotationResult resultCode) {
    }

    @Override
    public void onPlaceLoaded(String annotationId) {
    }

    @Override
    public void onPlaceUpdated(String action, AnnotationResult resultCode) {
    }

    @Override
    public void onPlaceDeleted(AnnotationResult resultCode) {
    }

    @Override
    public void onStructureUpdated(String group, AnnotationResult resultCode) {
    }

    @Override
    public void onGroupsLoaded(AnnotationResult resultCode) {
    }

    @Override
    public void onStructureLoaded(String group, AnnotationResult resultCode) {
    }

    @Override
    public void onPlacesLoaded(String group, AnnotationResult resultCode) {
    }

    @Override
    public void onTagsUpdated(String annotationName, AnnotationResult resultCode) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onProviderLinked(String url, ReaderLoginProvider provider) {
    }

    @Override
    public void onLoginEmailFailed(AnnotationResult result) {
    }

    /**
     * Sent to every listener by GadgetStore.notifySyncStarted; the matching end is onSyncFinished
     * from notifySyncComplete.
     */
    @Override
    public void onSyncStarted() {
    }

    @Override
    public void onSyncFinished() {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onContentSaved(AnnotationResult result) {
    }

    @Override
    public void onUrlResolved(String url) {
    }

    @Override
    public void onDownloadFailed(String downloadFailed) {
    }

    /**
     * GadgetStore.notifyGadgetsLoaded passes its list as is to every listener, not only to
     * GadgetListeners.
     */
    @Override
    public void onDevicesFound(List<GadgetNameAndMac> gadgetNameAndMacs) {
    }

    /**
     * Comes from GadgetStore.notifyLoginResult, which sends it to every registered listener.
     */
    @Override
    public void onLoginResult(AnnotationResult result, ReaderLoginDTO readerLoginDTO) {
    }

    @Override
    public void onAnnotationLoaded(String annotationId, AnnotationResult resultCode) {
    }

    /**
     * A separate overload from onStructureLoaded(String, AnnotationResult), so overriding one does
     * not catch calls to the other.
     */
    @Override
    public void onStructureLoaded(AnnotationResult resultCode) {
    }

    /**
     * The methods from here on are not part of AnnotationServiceListener. The proxy from
     * GadgetStore.asListener cannot pass them on, so they arrive only through GadgetStore's
     * private fire.
     */
    public void onReset() {
    }

    public void onConnected() {
    }

    /**
     * Sent by setConnected(false) and at the end of notifyLogout, after every listener has had
     * onLogout.
     */
    public void onDisconnected() {
    }

    /**
     * GadgetStore.notifyLoginComplete calls this and then onConnected on the same listener, so the
     * two always arrive as a pair from that path.
     */
    public void onLoginStarted() {
    }

    public void onLoginFailed(AnnotationResult result) {
    }

    public void onLoginCancelled() {
    }

    public void onAuthError(AnnotationResult result) {
    }

    public void onRegistrationStarted(String userId, ReaderLoginProvider provider) {
    }

    public void onRegistrationError(AnnotationResult result) {
    }

    public void onLogoutError(AnnotationResult result) {
    }

    /**
     * The mac is the value GadgetStore.onGadgetDisassociated received as its ifv argument.
     */
    public void onDisassociated(String mac) {
    }

    public void onDisassociationError(String mac, AnnotationResult result) {
    }

    public void onPasswordSaving(String userName) {
    }

    public void onPasswordSaveFailed(AnnotationResult result) {
    }

    public void onReaderError(AnnotationResult result) {
    }

    public void onDataLoaded() {
    }

    public void onGadgetsLoadingError(AnnotationResult result) {
    }

    public void onBusyChanged(boolean busy) {
    }

    public void onLoadingChanged(boolean loading) {
    }

    public void onRabrsAuth(String link) {
    }

    public void onRabrsAuthError(AnnotationResult result) {
    }

    public void onShareInfoLoaded(String groupUuid, String link, String name) {
    }

    public void onShareInfoFailed(String groupUuid, AnnotationResult result) {
    }
}
