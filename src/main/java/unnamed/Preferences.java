/*
 * Loads the properties file once, at construction, and keeps its values in memory. Getters read
 * from that copy, and every put rewrites the whole file. The typed getters and puts convert
 * through strings, so Boolean and Long values round-trip via toString and valueOf, and null means
 * absent in both directions. The typed methods all go through getString or putString, which are
 * synchronized on the instance.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** Key/value settings kept in a properties file; every change is written at once. */
public class Preferences {
    private final File file;
    private final Properties values = new Properties();

    public Preferences(File file) {
        this.file = file;
        // A missing file starts out empty and is first created by the first put. A read failure is
        // rethrown unchecked as IllegalStateException.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("can't read " + file, e);
            }
        }
    }

    public synchronized String getString(String key) {
        return values.getProperty(key);
    }

    public Boolean getBoolean(String key) {
        String v = getString(key);
        // Boolean.valueOf gives true only for "true", ignoring case, so any other stored text
        // reads back as false.
        return v == null ? null : Boolean.valueOf(v);
    }

    public Long getLong(String key) {
        String v = getString(key);
        // Long.valueOf throws NumberFormatException when the stored text is not a whole number.
        return v == null ? null : Long.valueOf(v);
    }

    /** A null value removes the key. */
    public synchronized void putString(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        file.getParentFile().mkdirs();
        // The full map is written each time, replacing the file. The in-memory change has already
        // happened when a write fails.
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException("can't write " + file, e);
        }
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, Boolean value) {
        putString(key, value == null ? null : value.toString());
    }

    public void put(String key, Long value) {
        putString(key, value == null ? null : value.toString());
    }
}
