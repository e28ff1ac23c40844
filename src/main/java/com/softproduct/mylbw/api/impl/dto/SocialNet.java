package com.softproduct.mylbw.api.impl.dto;

/**
 * Kind of reader login: plain, a social network or an OpenID provider.
 */
public enum SocialNet {
    NONE,
    FACEBOOK,
    GOOGLEPLUS,
    OPEN_ID
}
