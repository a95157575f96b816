// Stand-in for the host platform's system initializer: the start runs each one once its beans are made.
package com.rentedex.ctp.common;

public interface SystemInitializer {

    void initialize();

    default void destroy() {
    }
}
