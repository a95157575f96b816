/*
 * Unit subtype for groups that adds no fields or behaviour of its own.
 */
package com.rentedex.apps.cip.organization.bo;

public class ERPOrgGroup extends ERPOrgUnit {

    private static final long serialVersionUID = 5315487759206974183L;

}
