// Stand-in for the host's news constants: the spaces a news type belongs to.
package com.rentedex.v3x.news.util;

public final class Constants {

    private Constants() {
    }

    public enum NewsTypeSpaceType {
        group, corporation, department
    }
}
