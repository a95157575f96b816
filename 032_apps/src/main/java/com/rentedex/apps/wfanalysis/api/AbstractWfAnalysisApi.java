/*
 * Abstract base implementing WfAnalysisApi with no members; subclasses supply findNodeData.
 */
package com.rentedex.apps.wfanalysis.api;

public abstract class AbstractWfAnalysisApi implements WfAnalysisApi {

}
