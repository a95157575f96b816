package com.rentedex.apps.sursenexchange.api;

/**
 * The parameters of an official document sent to the exchange.
 */
public class SendToSursenParam {
}
