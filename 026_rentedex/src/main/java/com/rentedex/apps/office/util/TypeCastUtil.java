/*
 * Converts loosely typed values to numbers, lists and strings without throwing. A null input
 * yields a fixed default, and text that cannot be parsed yields the Commons Lang default of zero.
 * formatDouble shares one DecimalFormat and guards it with a lock.
 */
package com.rentedex.apps.office.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

public class TypeCastUtil {
	private static final String blank = "";
	private static final DecimalFormat df = new DecimalFormat("##########0.00"); 
	
    /**
     * A null argument gives -1, while text that is not a number, such as "12a", gives 0 from
     * NumberUtils.toLong, so the two cases can be told apart.
     */
    public static Long toLong(Object str) {
        if(str != null){
        	return NumberUtils.toLong(str.toString());
        }
        return -1L;
    }

    public static List<Long> toLongList(Object o) {
    	List<Long> list = new ArrayList<Long>();
    	// Anything other than a collection gives an empty list; null elements are skipped and
    	// unparseable ones become 0.
    	if(o instanceof Collection){
    		@SuppressWarnings("rawtypes")
			Collection c = (Collection)o;
    		for(Object n : c){
    			if(n != null){
    				list.add(NumberUtils.toLong(n.toString()));
    			}
    		}
    	}
        return list;
    }

    public static Integer toInteger(Object o) {
        if(o != null){
        	return NumberUtils.toInt(o.toString());
        }
        return -1;
    }

    public static Double toDouble(Object o) {
        if(o != null){
        	 return NumberUtils.toDouble(o.toString());
        }
        return -1d;
    }

    public static List<Integer> toIntegerList(Object o) {
		List<Integer> list = new ArrayList<Integer>();
		if(o instanceof Collection){
			@SuppressWarnings("rawtypes")
			Collection c = (Collection)o;
			for(Object n : c){
				if(n != null){
					list.add(NumberUtils.toInt(n.toString()));
				}
			}
		}
		return list;
    }

    public static String toString(Object o) {
    	if(o == null){
    		return blank;
    	}
        return o.toString();
    }

    /**
     * 保留2位小数位的double格式化
     * @param number
     * @return
     */
    public static String formatDouble(Double number) {
		if(number == null){
			return blank;
		}
		// DecimalFormat is not thread-safe, so the shared instance is locked. The pattern gives
		// two decimals and at least one integer digit, e.g. 3.14159 becomes "3.14" and 0.5 becomes
		// "0.50".
		synchronized (df) {
			return df.format(number);
		}
	}
}
