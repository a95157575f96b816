/*
 * Abstract base implementing U8PluginApi with no members of its own.
 */
package com.rentedex.apps.u8.api;

public abstract class AbstractU8PlugnApi implements U8PluginApi {

}
