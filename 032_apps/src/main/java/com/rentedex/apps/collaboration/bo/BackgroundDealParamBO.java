package com.rentedex.apps.collaboration.bo;

/**
 * The parameters of a collaboration item dealt with in the background.
 */
public class BackgroundDealParamBO {
}
