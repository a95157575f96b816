package com.rentedex.apps.collaboration.batch;

/**
 * 批处理的数据：BatchManager.transDoBatch 处理的一批事项
 */
public class BatchData {
}
