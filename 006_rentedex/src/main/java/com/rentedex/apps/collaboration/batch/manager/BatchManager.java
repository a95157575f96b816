/*
 * Declares batch handling: a pre-check over a raw map that returns an array of results, and a run
 * over one BatchData that returns one result.
 */
package com.rentedex.apps.collaboration.batch.manager;

import com.rentedex.apps.collaboration.batch.BatchData;
import com.rentedex.apps.collaboration.batch.BatchResult;

import java.util.Map;

public interface BatchManager {
	public BatchResult[] checkPreBatch(Map datas);
	public BatchResult transDoBatch(BatchData batchData);
	
}
