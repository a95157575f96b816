// Stand-in for the old name of the JDK's own TLS provider (SunJSSE), which later JDKs no longer carry: the JDK's
// provider of that name is installed already, so adding this one changes nothing.
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {

    private static final long serialVersionUID = 1L;

    public Provider() {
        super("SunJSSE", 1.0, "the JDK's TLS provider, under its old name");
    }
}
