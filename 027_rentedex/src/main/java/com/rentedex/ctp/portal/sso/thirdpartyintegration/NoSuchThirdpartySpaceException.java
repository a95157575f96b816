/*
 * A BusinessException subtype with no fields or methods of its own; the fixed serialVersionUID
 * keeps its serialized form stable.
 */
package com.rentedex.ctp.portal.sso.thirdpartyintegration;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class NoSuchThirdpartySpaceException extends BusinessException {

    private static final long serialVersionUID = -7119417245636325961L;

}
