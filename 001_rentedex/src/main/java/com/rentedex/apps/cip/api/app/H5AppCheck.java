package com.rentedex.apps.cip.api.app;

import com.rentedex.apps.cip.vo.ManifestVo;

/**
 * 第三方应用接入前检查，检查本地应用包是否符合CIP规范
 */
public interface H5AppCheck {

	/**
	 * 
	 * @param manifestVo
	 *            第三方应用包相关参数
	 * @return 检查结果
	 */
	String[] checkH5App(ManifestVo manifestVo);

}
