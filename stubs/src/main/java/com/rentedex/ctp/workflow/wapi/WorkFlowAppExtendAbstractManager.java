// Stand-in for the host platform's base of an app's workflow extension.
package com.rentedex.ctp.workflow.wapi;

public abstract class WorkFlowAppExtendAbstractManager {
}
