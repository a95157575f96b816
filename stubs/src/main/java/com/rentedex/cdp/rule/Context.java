// Stand-in for the host platform's data that a CDP rule works on.
package com.rentedex.cdp.rule;

public interface Context {
}
