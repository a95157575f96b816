// Stand-in for the host platform's base of a workflow node's member matcher.
package com.rentedex.ctp.workflow.wapi;

public abstract class HumenNodeMatchAbstract {
}
