package com.rentedex.apps.m3.banner.manager;

import com.rentedex.apps.m3.banner.po.Banner;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/***
 * Banner管理类
 * 
 */
public interface BannerManager {

	/***
	 * 查询banner列表信息
	 * 
	 * @param flip
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo listBanner(FlipInfo flip, Map<String, Object> param) throws BusinessException;

	/***
	 * 保存Banner对象
	 * 
	 * @param param
	 * @throws BusinessException
	 */
	public void save(Map<String, Object> param) throws BusinessException;

	/***
	 * 根据banner ID查询相对应的banner对象
	 * 
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public Banner getBannerById(long id) throws BusinessException;

	/***
	 * 根据banner id删除对应banner对象
	 * 
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public boolean deleteById(long id) throws BusinessException;

	/***
	 * 修改banner
	 * 
	 * @param param
	 * @throws BusinessException
	 */
	public void update(Map<String, Object> param) throws BusinessException;

	/***
	 * 设置banner，是否显示
	 * 
	 * @param id
	 * @param view
	 * @throws BusinessException
	 */
	public void setView(long id, boolean view) throws BusinessException;

	/***
	 * 查询需要显示的banner列表信息
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public List<Banner> getBannerListByView() throws BusinessException;

	/***
	 * 设置banner用户编辑权限(是否允许其他用户编辑设置banner)
	 * 
	 * @param hasEdit
	 * @return
	 * @throws BusinessException
	 */
	public boolean hasAuthEdit(boolean hasEdit) throws BusinessException;

}
