/*
 * Holds a nested enum of twelve object kind names; the class has no other members.
 */
package com.rentedex.apps.cip.component.enums;

/**
 * 枚举工具类
 *
 */
public class EnumUtils {

	public enum CIPCompObjectEnum{
		product,register,thirdinterface,cipconfig,usermapper,thirdmessage,thirdpending,thirdsso,thirdevent,
		business,wfProcessProperty,superNode
	}
}
