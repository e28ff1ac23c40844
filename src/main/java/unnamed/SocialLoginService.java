package unnamed;

import com.softproduct.mylbw.model.Pak;

import java.util.List;

/**
 * The pak (licence account) manager: activation and deactivation of paks on this device, their
 * devices and readers, and the paks bound to the reader account.
 */
public interface SocialLoginService {

    /** Hears the pak events of {@link PakService}. */
    interface Listener extends PakService.PakListener {
    }

    /** A {@link Listener} that also starts social logins. */
    interface SocialLoginListener extends Listener {
    }

    void activatePak(String login, String password);

    void deactivatePak(String login);

    void registerListener(Listener listener);

    /** Removes the device {@code mac} from the pak's devices. */
    void disassociateGadget(String login, String password, String mac);

    /** Logins of the paks activated on this device. */
    List<String> getActivatedPaks();

    /** Loads the readers the pak is bound to. */
    void loadReaders(String login);

    boolean areReaderPaksEnabled();

    /** Loads the devices the pak is activated on. */
    void loadGadgets(String login, String password);

    List<Pak> getPaks();

    void reconnectPaks();

    void setReaderPaksEnabled(boolean readerPaksEnabled);
}
