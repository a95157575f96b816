package com.rentedex.apps.collaboration.batch;

/**
 * 批处理的结果：BatchManager 预检查和处理一批事项后的结果
 */
public class BatchResult {
}
