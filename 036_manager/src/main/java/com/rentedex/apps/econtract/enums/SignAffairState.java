package com.rentedex.apps.econtract.enums;

/** The member's affairs of flows with e-contracts: those he still signs, and those he signed. */
public enum SignAffairState {
    pending, done
}
