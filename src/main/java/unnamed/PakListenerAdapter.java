/*
 * Gives every SocialLoginService.Listener callback an empty body, so a subclass overrides only the
 * events it cares about and the others do nothing. The callbacks cover pak activation,
 * deactivation and their failures, loaded paks and new pak errors, reader lists, and the loading
 * and disassociation of associated gadgets with their errors. The class is abstract, so it is only
 * used through a subclass.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.GadgetNameAndMac;
import com.softproduct.mylbw.model.Pak;

import java.util.List;

/** A {@link SocialLoginService.Listener} that ignores every pak event; override what you need. */
public abstract class PakListenerAdapter implements SocialLoginService.Listener {
    @Override
    public void onPakActivatedEvent(Pak pak, Boolean force) {
    }

    @Override
    public void onPakDeactivatedAsync(Pak pak, Boolean force) {
    }

    @Override
    public void onPakActivationFailedEvent(Pak pak, String message) {
    }

    @Override
    public void onPakDeactivationFailedEvent(String login, String message) {
    }

    @Override
    public void onNewPakErrorsEvent(List<Pak> paks) {
    }

    @Override
    public void onPaksLoaded(List<Pak> paks) {
    }

    @Override
    public void onPakReadersLoadedEvent(String login, String[] readers) {
    }

    @Override
    public void onPakReadersFailedEvent(String login, String message) {
    }

    @Override
    public void onAssociatedGadgetsLoaded(String login, List<GadgetNameAndMac> gadgets) {
    }

    @Override
    public void onAssociatedGadgetsLoadingError(String login, AnnotationResult error) {
    }

    @Override
    public void onGadgetDisassociatedEvent(String login, String mac) {
    }

    @Override
    public void onGadgetDisassociationError(String login, String mac, AnnotationResult error) {
    }
}
