/*
 * Holds one version of a read right: the version id, its update number and three flags for
 * ownership, concurrent-only access and product.
 */
package com.softproduct.mylbw.api.impl.dto;

/**
 * A version of a read right.
 */
public class VersDTO {
    private long vers;
    private int update;
    private boolean owner;
    private boolean concurrentOnly;
    private boolean product;

    public long getVers() {
        return vers;
    }

    public int getUpdate() {
        return update;
    }

    public boolean isOwner() {
        return owner;
    }

    public boolean isConcurrentOnly() {
        return concurrentOnly;
    }

    public boolean isProduct() {
        return product;
    }
}
