package com.rentedex.apps.m3.message.vo;

import java.io.Serializable;

/**
 * A message handed to the push server in a batch.
 */
public class PushMessage implements Serializable {

	private static final long serialVersionUID = 1L;
}
