package com.rentedex.apps.ai.util;

import com.rentedex.ctp.cluster.ClusterConfigBean;

/**
 * 待办排序定时任务的集群判断
 */
public class PendingSortUtil {

	/**
	 * Whether this node runs the scheduled work: a single node always does, in a cluster only the main one.
	 */
	public static boolean isClusterMain() {
		ClusterConfigBean cluster = ClusterConfigBean.getInstance();
		return !cluster.isClusterEnabled() || cluster.isClusterMain();
	}

}
