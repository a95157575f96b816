/*
 * Abstract base implementing XiaozApi with no members; subclasses supply getAccountAiApp.
 */
package com.rentedex.apps.xiaoz.api;

public abstract class AbstractXiaozApi implements XiaozApi {

}
