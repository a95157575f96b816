/*
 * Empty abstract base for ZxApi; subclasses supply every method.
 */
package com.rentedex.apps.uc.api;

public abstract class AbstractZxApi implements ZxApi {

}
