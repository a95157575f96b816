// Stand-in for the host platform's base of business objects that apps hand to each other.
package com.rentedex.ctp.common.bo;

import java.io.Serializable;

public abstract class BaseBO implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
}
