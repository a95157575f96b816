/*
 * Empty abstract base implementing BehavioranalysisApi; concrete subclasses must still provide
 * every declared method.
 */
package com.rentedex.apps.behavioranalysis.api;

public abstract class AbstractBehavioranalysisApi implements BehavioranalysisApi {
}
