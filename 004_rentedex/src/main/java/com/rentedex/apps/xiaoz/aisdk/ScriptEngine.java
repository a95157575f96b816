/*
 * Abstract contract pairing a script conversion step with a script parsing step.
 */
package com.rentedex.apps.xiaoz.aisdk;

public abstract class ScriptEngine { //NO_UCD
	
	/**
	 * 转换脚本语言
	 */
	abstract public void transitScript() throws Exception;
	
	/**
	 * 解析脚本
	 */
	abstract public void analysisScript() throws Exception;
}
