/*
 * Orders collaboration summaries by finish date, latest first, by comparing the second summary's
 * date against the first's.
 */
package com.rentedex.apps.qunje.util;

import com.rentedex.apps.collaboration.po.ColSummary;

import java.util.Comparator;

/**
 * SummarySort
 * 流程排序（按完成时间倒序）
 */
public class SummarySort implements Comparator<ColSummary> {

	@Override
	public int compare(ColSummary o1, ColSummary o2) {
		return o2.getFinishDate().compareTo(o1.getFinishDate());
	}
}
