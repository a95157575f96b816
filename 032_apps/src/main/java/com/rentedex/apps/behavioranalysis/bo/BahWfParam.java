package com.rentedex.apps.behavioranalysis.bo;

/**
 * The conditions of a workflow behaviour-analysis query.
 */
public class BahWfParam {
}
