/*
 * Declares four named scope constants for choosing templates; no behavior is attached to them.
 */
package com.rentedex.ctp.common.template.enums;

public enum TemplateChooseScope {
    MemberUse,
    MemberAnalysis,
    MaxScope,
    Done
}
