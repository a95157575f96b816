// Stand-in for the host platform's service of configuration grants.
package com.rentedex.v3x.common.manager;

public class ConfigGrantManager {

    /** Whether the member of the account holds the grant (category, item): no grants are set in this host. */
    public boolean hasConfigGrant(Long accountId, Long memberId, String category, String item) {
        return false;
    }
}
