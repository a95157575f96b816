/*
 * Abstract base implementing WebmailApi that adds no members, leaving every method to subclasses.
 */
package com.rentedex.apps.webmail.api;

public abstract class AbstractWebmailApi implements WebmailApi {


}
