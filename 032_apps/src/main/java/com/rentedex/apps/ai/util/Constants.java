/*
 * Holds a single shared constant: the AI sender id, fixed at 1.
 */
package com.rentedex.apps.ai.util;

public abstract class Constants {
   public final static Long AI_SENDER_ID = 1L;
}
