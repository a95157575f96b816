/*
 * Queues show read records as comma-joined strings and passes each non-empty batch to
 * ShowReadManager.saveBatch. Queueing and the timing of batches are left to AsynchronousBatchTask.
 */
package com.rentedex.apps.show.job;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.manager.ShowReadManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.task.AsynchronousBatchTask;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class ShowReadBatchTask extends AsynchronousBatchTask<String> {
	private static final Log LOGGER = CtpLogFactory.getLog(ShowReadBatchTask.class);

	private ShowReadManager showReadManager;

	/**
	 * Encodes one record as "dataId,ordinal,userId"; for example, id 42, the enum's second
	 * constant and user 7 give "42,1,7". The nums argument is not stored, and stored records
	 * depend on the enum's declaration order.
	 */
	public void addData(Long dataId, ShowConstants.ShowoperatEnum operatEnum, Integer nums, Long userId) {
		// <shsowId   operatEnum   userId>
		super.addTask(String.format("%d,%d,%d", dataId, operatEnum.ordinal(), userId));
	}

	/**
	 * A null or empty list skips the save, and any exception from saveBatch is logged rather than
	 * rethrown.
	 */
	@Override
	protected void doBatch(List<String> list) {
		if (CollectionUtils.isNotEmpty(list))
			try {
				showReadManager.saveBatch(list);
			} catch (Exception e) {
				LOGGER.error("", e);
			}
	}

	public void setShowReadManager(ShowReadManager showReadManager) {
		this.showReadManager = showReadManager;
	}

}
