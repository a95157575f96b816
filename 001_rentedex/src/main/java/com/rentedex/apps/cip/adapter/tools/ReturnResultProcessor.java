package com.rentedex.apps.cip.adapter.tools;

/**
 * 返回数据结果的处理类
 */
public interface ReturnResultProcessor {
	/**
	 * 返回处理器的ID
	 * @return  唯一性标识符
	 */
	String getID();
	
	/**
	 * 返回处理器结果
	 * @param returnResult 调用接口返回的编码String
	 * @return 返回数据处理业务逻辑，最后校正返回给调用方的数据。
	 */
	String getProcessorResult(String returnResult);
	
	/**
	 * Display name of the processor. GenericReturnProcessor returns null here.
	 */
	String getName();
}
