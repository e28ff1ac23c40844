package unnamed;

/**
 * Keep declaration order: ordinal() follows it, as the notes on the first two constants show.
 */
public enum NetworkType {

  /** A network is not required for this work. */
  NOT_REQUIRED, // 0

  /** Any working network connection is required for this work. */
  CONNECTED, // 1

  /** An unmetered network connection is required for this work. */
  UNMETERED,

  /** A non-roaming network connection is required for this work. */
  NOT_ROAMING,

  /** A metered network connection is required for this work. */
  METERED,

  /** A temporarily unmetered network connection is required for this work. */
  TEMPORARILY_UNMETERED;
}
