/*
 * Shared string constants naming super node operations, so callers refer to one fixed literal
 * instead of repeating it.
 */
package com.rentedex.apps.cip.business.constants;

public class CipSuperNodeConstants {
    
	//操作
    public static final String SUPER_NODE_TOKEN_EXCUTE = "super_node_token_excute";
    public static final String SUPER_NODE_OPERATION_COMMIT = "superNodeCommit";
    public static final String SUPER_NODE_OPERATION_BACK = "stepback";
}
