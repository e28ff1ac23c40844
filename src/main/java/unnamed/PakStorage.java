package unnamed;

import com.softproduct.mylbw.model.Pak;

import java.util.List;

/**
 * The paks stored on the device.
 */
public interface PakStorage {
    List<Pak> getPaks();
}
