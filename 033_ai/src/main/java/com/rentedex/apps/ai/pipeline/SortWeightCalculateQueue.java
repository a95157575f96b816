/*
 * Batches affairs for sort-weight calculation on one background thread. add puts each affair on a
 * concurrent queue and stores the business object's first-node count under the affair id. The
 * worker drains up to 1000 affairs per pass and pairs each with its count, using 0 when none is
 * found. aiSortManager.doCalculateWeight fills a map from weight to affair ids, and
 * affairManager.updateSortWeight then writes each group in a single call. The worker sleeps 500 ms
 * whenever the queue is empty.
 */
package com.rentedex.apps.ai.pipeline;

import com.rentedex.apps.ai.bo.SortWeightBO;
import com.rentedex.apps.ai.manager.AISortManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.logging.Log;

public class SortWeightCalculateQueue {
	
	private static final Log log = CtpLogFactory.getLog(SortWeightCalculateQueue.class);

	private static SortWeightCalculateQueue calculateQueue = new SortWeightCalculateQueue();
	
	private static Queue<CtpAffair> queue = new ConcurrentLinkedQueue<>();
	
	/**
	 * Keyed by affair id, so a second add of the same affair before it is polled overwrites the
	 * earlier count.
	 */
	private static ConcurrentMap<Long, Integer> firstNodeCountMap = new ConcurrentHashMap<>();
	
	private SortWeightCalculateQueue(){
	}
	
	public static SortWeightCalculateQueue getInstance(){
		return calculateQueue;
	}
	
	public void add(SortWeightBO sortWeightBO) {
		List<CtpAffair> affairs = sortWeightBO.getAffairs();
		for (CtpAffair affair : affairs) {
			firstNodeCountMap.put(affair.getId(), sortWeightBO.getFirstNodeCount());
			queue.offer(affair);
		}
	}

	static {
		// 后台线程每批最多取1000条计算排序权重
		new Thread(new Runnable() {
			@Override
			public void run() {
				AISortManager aiSortManager = (AISortManager) AppContext.getBean("aiSortManager");
				AffairManager affairManager = (AffairManager) AppContext.getBean("affairManager");
				boolean lock = false;
				while (true) {
					if (!queue.isEmpty()) {
						if (!lock) {
							lock = true;
							List<CtpAffair> calculateList = new ArrayList<>();
							// The counts are taken out of the map as their affairs are polled;
							// an affair queued twice in one batch keeps the latest count.
							Map<Long, Integer> countMap = new HashMap<>();
							// Caps a pass at 1000 affairs; with 2500 queued, the loop runs passes
							// of 1000, 1000 and 500 without sleeping in between.
							for (int i = 0; i < 1000; i++) {
								CtpAffair affair = queue.poll();
								if (affair == null) {
									break;
								}
								calculateList.add(affair);
								// Removing the entry as each affair is polled keeps the shared map
								// from growing with affairs already taken.
								Integer count = firstNodeCountMap.remove(affair.getId());
								if (count != null) {
									countMap.put(affair.getId(), count);
								}
							}
							if (!calculateList.isEmpty()) {
								Map<Integer, List<Long>> updateMap = new HashMap<>();
								for (CtpAffair affair : calculateList) {
									Integer firstNodeCount = countMap.get(affair.getId());
									if (firstNodeCount == null) {
										firstNodeCount = 0;
									}
									try {
										// A weight is calculated when the affair is not deleted
										// and its member differs from its sender, or whenever its
										// weight is null or 0. For example, a sender's own affair
										// with weight 5 is skipped, but with weight 0 it is
										// calculated.
										if ((!affair.isDelete() && affair.getMemberId().longValue() != affair.getSenderId().longValue())
												|| affair.getSortWeight() == null || affair.getSortWeight() == 0) {
											aiSortManager.doCalculateWeight(affair, firstNodeCount, updateMap);
										}
									} catch (Exception e) {
										log.error("排序权重计算异常：", e);
									}
								}
								// One update runs per distinct weight for all ids that share it; a
								// failed group is logged, and the other groups are still written.
								for (Integer key : updateMap.keySet()) {
									List<Long> affairIdList = updateMap.get(key);
									if (affairIdList != null && !affairIdList.isEmpty()) {
										log.info("sortWeight=" + key + ",count=" + affairIdList.size());
										try {
											affairManager.updateSortWeight(key, affairIdList);
										} catch (Exception e) {
											log.error("排序权重更新异常：",e);
										}
									}
								}
							}
							lock = false;
						}
					} else {
						try {
							Thread.sleep(500);
						} catch (Throwable e) {
							log.error("", e);
						}
					}
				}
			}
		}).start();
	}
	
}
