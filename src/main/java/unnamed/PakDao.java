package unnamed;

import com.softproduct.mylbw.model.Pak;

import java.util.List;

/** The paks (licence accounts) stored on the device, table paks. */
public class PakDao extends AbstractDao<Pak> implements PakStorage {
    private final Statement<Pak> deleteByLogin = createStatement("DELETE FROM {table} WHERE login=?");
    private final SelectKeyQuery<Pak, String> activatedLogins = createKeyQuery("SELECT login FROM {table} WHERE activated=true");

    public PakDao(Database db) {
        super(db, Pak.class);
    }

    @Override
    public List<Pak> getPaks() {
        return findAll();
    }

    public void removePak(String login) {
        deleteByLogin.execute(login);
    }

    /** Logins of the paks activated on this device. */
    public List<String> getPakLogins() {
        return activatedLogins.list();
    }
}
