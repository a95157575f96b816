// Stand-in for the host platform's sign-in principals: passwords are not kept here, so none is known.
package com.rentedex.ctp.organization.principal;

public class PrincipalManager {

    public String getPassword(Long memberId) throws NoSuchPrincipalException {
        throw new NoSuchPrincipalException("no principal of member " + memberId);
    }
}
