package com.rentedex.apps.cip.thirdpartyinterface.dao;

import com.rentedex.apps.cip.thirdpartyinterface.po.CipResourcePackage;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipResourcePackageVo;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Resource packages are fetched by a Long id, except findCipResourcePackageVoById, which takes a
 * String business id. getCountByProductFlag is given both an id and a product flag.
 */
public interface CipResourcePackageDao {

	/**
	 * 根据条件查询
	 *
	 * @param condition
	 * @param flip
	 * @return list
	 */
	List<CipResourcePackageVo> findAll(Map<String, Object> condition, FlipInfo flip);

	/**
	 * 查找此产品数量
	 *
	 * @param id
	 *            产品ID
	 * @param cipProductId
	 *            产品标识
	 * @return 数量
	 */
	int getCountByProductFlag(Long id, String cipProductId);

	/**
	 * 根据设定条件查询
	 * @param name 资源包名称
	 * @param appName 应用名称
	 * @param applicationCategory 应用分类
	 * @return
	 */
	List<CipResourcePackage> findResourceByCon(String name, String appName, String applicationCategory);

	/**
	 * 保存资源包
	 *
	 * @param cip
	 */
	void saveCipResourcePackage(CipResourcePackage cip);

	/**
	 * 通过id查询资源包
	 *
	 * @param id
	 * @return 一个CipResourcePackage对象
	 */
	CipResourcePackage findResourceById(Long id);

	/**
	 * 更新资源包信息
	 *
	 * @param cip
	 */
	void updateCipResourcePackage(CipResourcePackage cip);

	/**
	 * 根据事项ID查询
	 *
	 * @param bussinessId
	 * @return
	 */
	CipResourcePackageVo findCipResourcePackageVoById(String bussinessId);

	/**
	 * 删除资源包信息
	 *
	 * @param id
	 */
	void deleteCipResourcePackage(Long id);

}
