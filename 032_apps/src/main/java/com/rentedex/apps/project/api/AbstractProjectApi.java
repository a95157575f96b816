/*
 * Empty abstract base that declares ProjectApi but implements none of its methods.
 */
package com.rentedex.apps.project.api;

public abstract class AbstractProjectApi implements ProjectApi {

}
