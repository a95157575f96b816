// Stand-in for the host platform's base of system initializers: the start runs each one once its beans are made.
package com.rentedex.ctp.common;

public abstract class AbstractSystemInitializer implements SystemInitializer {

    /** What every system initializer does first: here nothing. */
    public void initialize() {
    }
}
