package com.softproduct.mylbw.api.impl.dto;

import java.io.Serializable;

/**
 * The provider a reader logs in with: a {@link SocialNet} type, plus the provider id for OpenID.
 */
public class ReaderLoginProvider implements Serializable {
    public static final ReaderLoginProvider DEFAULT = new ReaderLoginProvider(SocialNet.NONE);
    public static final ReaderLoginProvider EMPTY = new ReaderLoginProvider(SocialNet.NONE);
    public static final ReaderLoginProvider FACEBOOK = new ReaderLoginProvider(SocialNet.FACEBOOK);
    public static final ReaderLoginProvider GOOGLE = new ReaderLoginProvider(SocialNet.GOOGLEPLUS);
    public static final ReaderLoginProvider RABRS = new ReaderLoginProvider("rabrs");

    private final SocialNet type;
    private final String providerId;

    public ReaderLoginProvider(SocialNet type) {
        this.type = type;
        this.providerId = null;
    }

    /** An OpenID provider with the given id. */
    public ReaderLoginProvider(String providerId) {
        this.type = SocialNet.OPEN_ID;
        this.providerId = providerId;
    }

    public SocialNet getType() {
        return type;
    }

    public String getProviderId() {
        return providerId;
    }

    /** The value sent as {@code socnet}: the provider id for OpenID, else the type name. */
    public String getExportableRepresentation() {
        return type == SocialNet.OPEN_ID ? providerId : type.name();
    }

    /** OpenID providers are partners: the backend logs their readers in with the provider's token. */
    public boolean isPartnerProvider() {
        return type == SocialNet.OPEN_ID;
    }
}
