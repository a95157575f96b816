/*
 * Abstract PlanApi base declaring nothing, so subclasses implement every method.
 */
package com.rentedex.apps.plan.api;

public abstract class AbstractPlanApi implements PlanApi {

	
}
