/*
 * Provides three comparators through factory methods: dang messages newest first, attachments
 * oldest first, and broadcast receivers by sortId with nulls last. Each call returns a new
 * instance, and the comparator classes keep no state.
 */
package com.rentedex.apps.zx.constant;

import com.rentedex.apps.zx.po.dangmessage.ZxDangMessage;
import com.rentedex.apps.zx.vo.common.ZxAttachmentVo;
import com.rentedex.apps.zx.vo.littlebroadcast.ZxLittleBroadcastReceiverVo;

import java.util.Comparator;

/**
 * 比较器实体
 *
 */
public class ZxComparatorConstants {
    
	/**
	 * 
	 * 小广播排序，按创建时间倒序
	 *
	 */
    static class LittleBroadcastComparator implements Comparator<ZxDangMessage> {
		
        public int compare(ZxDangMessage o1, ZxDangMessage o2) {
        	
            // The arguments are swapped to sort in descending order. Both create dates must be
            // non-null, or compareTo throws.
            return o2.getCreateDate().compareTo(o1.getCreateDate());
            
        }
    }
    
    /**
     * 
     * 排序新实例
     */
    public static Comparator<ZxDangMessage> newLittleBroadcastInstance(){

        return new LittleBroadcastComparator();

    }
    
	/**
	 * 
	 * 文件排序，按创建时间正序
	 *
	 */
    static class FileComparator implements Comparator<ZxAttachmentVo> {
		
        public int compare(ZxAttachmentVo o1, ZxAttachmentVo o2) {
            
            // Sorts ascending by create date; a null date on either side throws.
            return o1.getCreateDate().compareTo(o2.getCreateDate());
        }
    }
    
    /**
     * 
     * 排序新实例
     */
    public static Comparator<ZxAttachmentVo> newFileInstance(){

        return new FileComparator();

    }
    
	/**
	 * 
	 * 成员排序
	 *
	 */
    static class MemberComparator implements Comparator<ZxLittleBroadcastReceiverVo> {
		
        public int compare(ZxLittleBroadcastReceiverVo o1, ZxLittleBroadcastReceiverVo o2) {
        	// Entries with a null sortId sort after those with one, and null elements sort last,
        	// so every entry keeps a defined place in the order.
        	if(null != o1 && null != o2) {
        		Long sortId1 = o1.getSortId();
        		Long sortId2 = o2.getSortId();
        		// Example: sortIds 3 and 7 give a negative result, so 3 comes first. With 3 and
        		// null, the next check returns -1, which puts 3 first.
        		if(null != o1.getSortId() && null != o2.getSortId()) {
        			return sortId1.compareTo(sortId2);
        		}
        		if(null != sortId1 || null != sortId2) {
        			return null == sortId1 ? 1 : -1;
        		}
        		return 0;
        	}
        	// Exactly one element is null here, and it is ordered after the other.
        	if(null != o1 || null != o2) {
        		return null == o1 ? 1 : -1;
        	}
            
            // Two null elements compare as equal.
            return 0;
        }
    }
    
    /**
     * 
     * 排序新实例
     */
    public static Comparator<ZxLittleBroadcastReceiverVo> newMemberInstance(){

        return new MemberComparator();

    }
}
