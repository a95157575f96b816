/*
 * Declares ten constants for the ways a collaboration can be handled, with no fields or methods.
 */
package com.rentedex.apps.collaboration.enums;

/**
 * 协同的处理方式
 */
public enum ColHandleType {
    send,
    autosend,
    save,
    wait,
    finish,
    stepBack,
    stepStop,
    takeBack,
    repeal,
    specialback
}
