package com.rentedex.apps.edoc.bo;

/**
 * The mark (document number) settings of an official document template.
 */
public class TemplateMarkInfo {
}
