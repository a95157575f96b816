/*
 * Empty abstract base; subclasses still implement every TaskmanageApi method.
 */
package com.rentedex.apps.taskmanage.api;

public abstract class AbstractTaskmanageApi implements TaskmanageApi {

}
