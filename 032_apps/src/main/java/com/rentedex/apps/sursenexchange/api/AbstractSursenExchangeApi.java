/*
 * Empty abstract base; subclasses still implement every SursenExchangeApi method.
 */
package com.rentedex.apps.sursenexchange.api;

public abstract class AbstractSursenExchangeApi implements SursenExchangeApi {

}
