/*
 * Empty abstract base; subclasses still implement every ShowApi method.
 */
package com.rentedex.apps.show.api;

public abstract class AbstractShowApi implements ShowApi{

}
