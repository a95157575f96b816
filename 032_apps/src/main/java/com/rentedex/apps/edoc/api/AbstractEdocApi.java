/*
 * Empty abstract EdocApi base; concrete subclasses must implement every method.
 */
package com.rentedex.apps.edoc.api;

public abstract class AbstractEdocApi implements EdocApi {

}
