// Stand-in for the host platform's official-document app: the elements' access by node permission. The app is not here; the m1 code only hands it on.
package com.rentedex.v3x.edoc.manager;


public interface EdocElementFlowPermAclManager {

    /** The access of each element (by its id) that the node permission flowPermId gives. */
    java.util.Hashtable<Long, com.rentedex.v3x.edoc.domain.EdocElementFlowPermAcl> getEdocElementFlowPermAclsHs(long flowPermId);
}
