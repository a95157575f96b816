// Stand-in for the host platform's base of REST resources.
package com.rentedex.ctp.rest.resources;

public abstract class BaseResource {
}
