package com.rentedex.apps.m3.environment.enums;

/** How much a check's outcome matters to the push service. */
public enum M3CheckResultLevelEnum {
    NORMAL,
    WARNING,
    SERIOUS
}
