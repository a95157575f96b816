package com.rentedex.apps.edoc.api;

/**
 * The parameters of an official document received from outside.
 */
public class ReceiveEdocParam {
}
