package com.rentedex.apps.collaboration.vo;

/**
 * A node policy (permission) of a collaboration flow.
 */
public class RentedexPolicy {
}
