package com.rentedex.apps.cip.adapter.manager;

/**
 * 对外提供的服务层接口
 */
public interface ServiceManager {
	/**
	 * 按接口名称调用服务
	 * @return 返回处理器的处理结果
	 */
	String service( String interfaceName );
}
