package com.rentedex.apps.collaboration.bo;

/**
 * The outcome of a collaboration item dealt with in the background.
 */
public class BackgroundDealResult {
}
