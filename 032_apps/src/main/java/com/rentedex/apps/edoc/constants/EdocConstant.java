package com.rentedex.apps.edoc.constants;

/**
 * Constants of official documents.
 */
public final class EdocConstant {

    private EdocConstant() {
    }

    /**
     * How an official document is sent.
     */
    public static enum SendType {
    }
}
