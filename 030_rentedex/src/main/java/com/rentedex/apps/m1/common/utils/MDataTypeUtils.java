/*
 * Null-tolerant conversions to primitives: a null wrapper or null string yields the fixed defaults
 * -1, -1L or false. Otherwise the value is unboxed or parsed.
 */
package com.rentedex.apps.m1.common.utils;

public class MDataTypeUtils {
	/**
	 * Once converted, a real input of -1 cannot be told apart from a null input.
	 */
	public final static int C_iDefaultValue_Int = -1;
	
	public final static long C_iDefaultValue_Long = -1L;
	
	public final static boolean C_iDefaultValue_Boolean = false;
	
	public static long convert2PLong(Long param){
		long result = C_iDefaultValue_Long;
		
		if(param != null){
			result = param;
		}
		
		return result;
	}
	
	public static long parseLong(String s){
		long result = C_iDefaultValue_Long;
		
		if(s != null){
			// Only null is defaulted; a non-numeric string such as "abc" makes Long.valueOf throw
			// NumberFormatException, and parseInt behaves the same way.
			result = Long.valueOf(s);
		}
		
		return result;
	}
	
	public static int convert2PInt(Integer param){
		int result = C_iDefaultValue_Int;
		
		if(param != null){
			result = param;
		}
		
		return result;
	}

	public static int parseInt(String s){
		int result = C_iDefaultValue_Int;
		
		if(s != null){
			result = Integer.valueOf(s);
		}
		
		return result;
	}
	
	public static boolean convert2PBoolean(Boolean param){
		boolean result = C_iDefaultValue_Boolean;
		
		if(param != null){
			result = param;
		}
		
		return result;
	}
	
	public static boolean parseBoolean(String s){
		boolean result = C_iDefaultValue_Boolean;
		
		if(s != null){
			// Boolean.valueOf gives true only for "true", ignoring case, so "yes" or "1" yield
			// false, just as null does.
			result = Boolean.valueOf(s);
		}
		return result;
	}
}
