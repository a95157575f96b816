package com.rentedex.apps.info.po;

/**
 * A government information report.
 */
public class InfoSummaryPO {
}
