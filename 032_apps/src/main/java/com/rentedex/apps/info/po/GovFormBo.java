package com.rentedex.apps.info.po;

/**
 * The form of a government information report.
 */
public class GovFormBo {
}
