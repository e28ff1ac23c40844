package unnamed;

import java.io.File;

/** Hears which attachment file started playing. */
public interface AudioListener {
    void onFileChanged(File file);
}
