// Stand-in for the host platform's JSON mix-in of the REST resources that leaves a member's private fields out of what
// they write: it adds nothing here.
package com.rentedex.ctp.rest.resources;

public abstract class MemberWriteFilter {
}
