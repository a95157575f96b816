// Stand-in for the host's bulletin app's exception.
package com.rentedex.v3x.bulletin;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class BulletinException extends BusinessException {

    private static final long serialVersionUID = 1L;

    public BulletinException(String message) {
        super(message);
    }
}
