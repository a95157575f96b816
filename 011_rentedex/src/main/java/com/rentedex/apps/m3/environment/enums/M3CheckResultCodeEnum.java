package com.rentedex.apps.m3.environment.enums;

/** Outcome of one environment check. */
public enum M3CheckResultCodeEnum {
    SUCCESS,
    ERROR
}
