// Stand-in for the host's news app's exception.
package com.rentedex.v3x.news;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class NewsException extends BusinessException {

    private static final long serialVersionUID = 1L;

    public NewsException(String message) {
        super(message);
    }
}
