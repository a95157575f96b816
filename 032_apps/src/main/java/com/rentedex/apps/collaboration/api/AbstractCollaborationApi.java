/*
 * An empty abstract base for CollaborationApi; concrete subclasses must implement every declared
 * method.
 */
package com.rentedex.apps.collaboration.api;

public abstract class AbstractCollaborationApi implements CollaborationApi{

	
}
