package unnamed;

import com.google.gson.FieldAttributes;

/**
* Decides which types and fields are supported.
*/
public interface TypeFilter {

  /**
   * Checked per class. Field support is decided separately by supportsRequest.
   */
  boolean supportsType(Class<?> typeClass);

  boolean supportsRequest(FieldAttributes field);
}
