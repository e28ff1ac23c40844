/*
 * Immutable value holding twelve Android device and app properties, built through the nested
 * Builder and read through getters that override the cct AndroidClientInfo type. The Builder
 * gathers values in mutable fields, and build() hands all of them to the private constructor. No
 * property is required, so any value never set stays null. equals, hashCode and toString each read
 * all twelve fields in declaration order. equals compares them with any object of the cct type
 * through that object's getters.
 */
package unnamed;

final class AndroidClientInfo extends com.google.android.datatransport.cct.internal.AndroidClientInfo {

  /**
   * Mutable collector for the twelve properties. Each setter stores its argument without checks
   * and returns this same builder so calls can be chained. Setting a value twice keeps the last
   * one.
   */
  static final class Builder extends com.google.android.datatransport.cct.internal.AndroidClientInfo.Builder {
    /**
     * Boxed Integer: null until setSdkVersion is called, and build() passes that null on.
     */
    private Integer sdkVersion;
    private String model;
    private String hardware;
    private String device;
    private String product;
    private String osBuild;
    private String manufacturer;
    private String fingerprint;
    private String locale;
    private String country;
    private String mccMnc;
    private String applicationBuild;
    /**
     * Reads the fields at call time, so build() can run more than once, and each call returns a
     * new instance with the values set so far. Later setter calls do not change instances already
     * built.
     */
    @Override
    public com.google.android.datatransport.cct.internal.AndroidClientInfo build() {
      return new AndroidClientInfo(
          this.sdkVersion,
          this.model,
          this.hardware,
          this.device,
          this.product,
          this.osBuild,
          this.manufacturer,
          this.fingerprint,
          this.locale,
          this.country,
          this.mccMnc,
          this.applicationBuild);
    }
    @Override
    public com.google.android.datatransport.cct.internal.AndroidClientInfo.Builder setApplicationBuild(String applicationBuild) {
      this.applicationBuild = applicationBuild;
      return this;
    }
    @Override
    public com.google.android.datatransport.cct.internal.AndroidClientInfo.Builder setCountry(String country) {
      this.country = country;
      return this;
    }
    @Override
    public com.google.android.datatransport.cct.internal.AndroidClientInfo.Builder setDevice(String device) {
      this.device = device;
      return this;
    }
    @Override
    public com.google.android.datatransport.cct.internal.AndroidClientInfo.Builder setFingerprint(String fingerprint) {
      this.fingerprint = fingerprint;
      return this;
    }
    @Override
    public com.google.android.datatransport.cct.internal.AndroidClientInfo.Builder setHardware(String hardware) {
      this.hardware = hardware;
      return this;
    }
    @Override
    public com.google.android.datatransport.cct.internal.AndroidClientInfo.Builder setLocale(String locale) {
      this.locale = locale;
      return this;
    }
    @Override
    public com.google.android.datatransport.cct.internal.AndroidClientInfo.Builder setManufacturer(String manufacturer) {
      this.manufacturer = manufacturer;
      return this;
    }
    @Override
    public com.google.android.datatransport.cct.internal.AndroidClientInfo.Builder setMccMnc(String mccMnc) {
      this.mccMnc = mccMnc;
      return this;
    }
    @Override
    public com.google.android.datatransport.cct.internal.AndroidClientInfo.Builder setModel(String model) {
      this.model = model;
      return this;
    }
    @Override
    public com.google.android.datatransport.cct.internal.AndroidClientInfo.Builder setOsBuild(String osBuild) {
      this.osBuild = osBuild;
      return this;
    }
    @Override
    public com.google.android.datatransport.cct.internal.AndroidClientInfo.Builder setProduct(String product) {
      this.product = product;
      return this;
    }
    @Override
    public com.google.android.datatransport.cct.internal.AndroidClientInfo.Builder setSdkVersion(Integer sdkVersion) {
      this.sdkVersion = sdkVersion;
      return this;
    }
  }

  /**
   * Every field is final and set only by the constructor. Any of them may be null when the builder
   * never set it.
   */
  private final Integer sdkVersion;
  private final String model;
  private final String hardware;
  private final String device;
  private final String product;
  private final String osBuild;
  private final String manufacturer;
  private final String fingerprint;
  private final String locale;
  private final String country;
  private final String mccMnc;
  private final String applicationBuild;

  /**
   * Private, so instances are created inside this class, here by Builder.build(). Values are
   * stored as given, nulls included, and never change afterwards.
   */
  private AndroidClientInfo(
      Integer sdkVersion,
      String model,
      String hardware,
      String device,
      String product,
      String osBuild,
      String manufacturer,
      String fingerprint,
      String locale,
      String country,
      String mccMnc,
      String applicationBuild) {
    this.sdkVersion = sdkVersion;
    this.model = model;
    this.hardware = hardware;
    this.device = device;
    this.product = product;
    this.osBuild = osBuild;
    this.manufacturer = manufacturer;
    this.fingerprint = fingerprint;
    this.locale = locale;
    this.country = country;
    this.mccMnc = mccMnc;
    this.applicationBuild = applicationBuild;
  }

  @Override
  public String getApplicationBuild() {
    return applicationBuild;
  }

  @Override
  public String getCountry() {
    return country;
  }

  @Override
  public String getDevice() {
    return device;
  }

  @Override
  public String getFingerprint() {
    return fingerprint;
  }

  @Override
  public boolean equals(Object o) {
    // Identity short cut: an instance equals itself without any field being read.
    if (o == this) {
      return true;
    }
    // Accepts any cct AndroidClientInfo and compares through its getters, so another
    // implementation with equal values counts as equal.
    if (o instanceof com.google.android.datatransport.cct.internal.AndroidClientInfo) {
      com.google.android.datatransport.cct.internal.AndroidClientInfo that = (com.google.android.datatransport.cct.internal.AndroidClientInfo) o;
      // Each field is compared null-safely: a null here matches only a null from the other
      // object's getter, and otherwise this field's equals() decides. The && chain stops at the
      // first difference. For example, differing sdkVersion values skip the other eleven getter
      // calls.
      return ((this.sdkVersion == null) ? (that.getSdkVersion() == null) : this.sdkVersion.equals(that.getSdkVersion()))
           && ((this.model == null) ? (that.getModel() == null) : this.model.equals(that.getModel()))
           && ((this.hardware == null) ? (that.getHardware() == null) : this.hardware.equals(that.getHardware()))
           && ((this.device == null) ? (that.getDevice() == null) : this.device.equals(that.getDevice()))
           && ((this.product == null) ? (that.getProduct() == null) : this.product.equals(that.getProduct()))
           && ((this.osBuild == null) ? (that.getOsBuild() == null) : this.osBuild.equals(that.getOsBuild()))
           && ((this.manufacturer == null) ? (that.getManufacturer() == null) : this.manufacturer.equals(that.getManufacturer()))
           && ((this.fingerprint == null) ? (that.getFingerprint() == null) : this.fingerprint.equals(that.getFingerprint()))
           && ((this.locale == null) ? (that.getLocale() == null) : this.locale.equals(that.getLocale()))
           && ((this.country == null) ? (that.getCountry() == null) : this.country.equals(that.getCountry()))
           && ((this.mccMnc == null) ? (that.getMccMnc() == null) : this.mccMnc.equals(that.getMccMnc()))
           && ((this.applicationBuild == null) ? (that.getApplicationBuild() == null) : this.applicationBuild.equals(that.getApplicationBuild()));
    }
    // Anything not of the cct AndroidClientInfo type is unequal, and so is null, because
    // instanceof is false for null.
    return false;
  }

  @Override
  public String getHardware() {
    return hardware;
  }

  @Override
  public String getLocale() {
    return locale;
  }

  @Override
  public String getManufacturer() {
    return manufacturer;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in the
    // field's hash, using 0 for null. Example: with sdkVersion 30 the first step gives 1000003 ^
    // 30 = 1000029, and later multiplications wrap around on int overflow. It uses the same fields
    // as equals, so two instances of this class with equal values get the same hash.
    int h = 1;
    h *= 1000003;
    h ^= (sdkVersion == null) ? 0 : this.sdkVersion.hashCode();
    h *= 1000003;
    h ^= (model == null) ? 0 : this.model.hashCode();
    h *= 1000003;
    h ^= (hardware == null) ? 0 : this.hardware.hashCode();
    h *= 1000003;
    h ^= (device == null) ? 0 : this.device.hashCode();
    h *= 1000003;
    h ^= (product == null) ? 0 : this.product.hashCode();
    h *= 1000003;
    h ^= (osBuild == null) ? 0 : this.osBuild.hashCode();
    h *= 1000003;
    h ^= (manufacturer == null) ? 0 : this.manufacturer.hashCode();
    h *= 1000003;
    h ^= (fingerprint == null) ? 0 : this.fingerprint.hashCode();
    h *= 1000003;
    h ^= (locale == null) ? 0 : this.locale.hashCode();
    h *= 1000003;
    h ^= (country == null) ? 0 : this.country.hashCode();
    h *= 1000003;
    h ^= (mccMnc == null) ? 0 : this.mccMnc.hashCode();
    h *= 1000003;
    h ^= (applicationBuild == null) ? 0 : this.applicationBuild.hashCode();
    return h;
  }

  @Override
  public String getMccMnc() {
    return mccMnc;
  }

  @Override
  public String getModel() {
    return model;
  }

  @Override
  public String getOsBuild() {
    return osBuild;
  }

  @Override
  public String getProduct() {
    return product;
  }

  @Override
  public Integer getSdkVersion() {
    return sdkVersion;
  }

  @Override
  public String toString() {
    // Lists all twelve fields in declaration order as name=value pairs. String concatenation
    // prints an unset field as null, e.g. sdkVersion=null.
    return "AndroidClientInfo{"
        + "sdkVersion=" + sdkVersion + ", "
        + "model=" + model + ", "
        + "hardware=" + hardware + ", "
        + "device=" + device + ", "
        + "product=" + product + ", "
        + "osBuild=" + osBuild + ", "
        + "manufacturer=" + manufacturer + ", "
        + "fingerprint=" + fingerprint + ", "
        + "locale=" + locale + ", "
        + "country=" + country + ", "
        + "mccMnc=" + mccMnc + ", "
        + "applicationBuild=" + applicationBuild
        + "}";
  }

}
