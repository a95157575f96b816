/*
 * Empty abstract base for UcApi; subclasses supply every method.
 */
package com.rentedex.apps.uc.api;

public abstract class AbstractUcApi implements UcApi {

}
