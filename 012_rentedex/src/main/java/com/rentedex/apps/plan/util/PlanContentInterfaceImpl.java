/*
 * Plan content handler that takes all of its behaviour from AbstractContentInterface.
 */
package com.rentedex.apps.plan.util;

import com.rentedex.ctp.common.content.AbstractContentInterface;

public class PlanContentInterfaceImpl extends AbstractContentInterface {

}
