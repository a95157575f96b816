/*
 * Workflow states. Event code compares stored summary states with flowState positions, so finish
 * is 3 and terminate is 1.
 */
package com.rentedex.apps.collaboration.enums;

public class CollaborationEnum {
	public enum vouchState {
		defaultValue, pass, nopass
	}

	public enum flowState {
		run, terminate, cancel, finish,deleted;
	}
}
