package com.rentedex.apps.edoc.bo;

/**
 * The short summary of an official document.
 */
public class SimpleEdocSummary {
}
