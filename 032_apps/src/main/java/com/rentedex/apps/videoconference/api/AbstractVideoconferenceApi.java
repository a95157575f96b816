/*
 * Empty abstract base for VideoApi; subclasses supply its one method.
 */
package com.rentedex.apps.videoconference.api;

public abstract class AbstractVideoconferenceApi implements VideoApi {

}
