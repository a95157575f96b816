package com.rentedex.apps.m1.common.parameters.opinion;

/**
 * 描述：补充附言的Parameter
 */
public class MSupplementInfoParameter extends MOpinionParameterBase {
}
