package com.rentedex.apps.project.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * Ajax entry points for the project pages. Methods return JSON or HTML strings, not objects.
 * Inputs come from a string-keyed map, so the numbered entries in each doc only list the keys
 * read, not positions. Keys not sent are simply absent from the map.
 */
public interface ProjectAjaxManager {

	/**
	 * 获取project congfig的大图展提数据
	 * @param params
	 * 		params[0]:cardAdd 是个在look()方法中获取不到 的参数
	 * 		params[1]:accountId
	 * 		params[2]:userId
	 * 		params[3]:memberId
	 * 		params[4]:Perpage
	 * 		params[5]:Criteria
	 * 		params[6]:Page 当前页
	 * 		params[7]:Projectstate 项目状态
	 * 		parmas[8]:created项目创建
	 * 
     * @return 返回一个JSON的字符串
	 * @throws BusinessException
	 */
	public String getProjectCardHtmlData(Map<String, Object> params)
			throws BusinessException;

	/**
	 * 获取project congfig列表的页面数据信息
	 * @param params
	 * 		params[0]:cardAdd 是个在look()方法中获取不到 的参数
	 * 		params[1]:accountId
	 * 		params[2]:userId
	 * 		params[3]:memberId
	 * 		params[4]:Perpage
	 * 		params[5]:Criteria
	 * 		params[6]:Page 当前页
	 * 		params[7]:Projectstate 项目状态
	 * 		parmas[8]:created项目创建
	 * 		params[9]:mark项目标记的ID
     * @return 返回一个JSON的字符串
	 * @throws BusinessException
	 */
	public String getProjectListHtmlData(Map<String, Object> params)
			throws BusinessException;
	
	/**
	 * 根据人员的ID、单位的ID、权限(普通查阅权限)、列表展提类型，获取全部的单位部分。
	 * @param accountId
	 * @param memberId
	 * @param userId
	 * @param projectstate
	 * @return String 返回一个json字符串
	 */
	public String getProjectTypeIdsByAccoutId(String accountId, String memberId,String userId,int projectstate)
			throws BusinessException;
	

	/**
	 * 获取标记分类的页面HTML代码
	 * @return
	 * @throws BusinessException
	 */
	public String getMarkProjectTypeHtml() throws BusinessException;

	/**
	 * 获取标记分类的页面HTML代码(admin模型使用，传参：accountId)
	 * @param params
	 * 		params[ParmasEnums.accountId]：单位编号
	 * @return
	 * @throws BusinessException
	 */
	public String getMarkProjectTypeHtmlByParam(Map<String, Object> params)throws BusinessException;

	/**
	 * 根据congfig列表项目的ID(可以多个ID)和是否为简约项目，返回页面标记分类HTML
	 * @param projectid
	 * @param projectstate
	 * @return
	 */
	public String getProjectHtmlByProjectId(String projectid,String projectstate)
	throws BusinessException;
	
	
	/**
	 * 保存项目标记类型
	 * @param params
	 * 		params[ParmasEnums.markTypeName]：标记名称
	 * 		params[ParmasEnums.memberId]：人员ID
	 * @return
	 * @throws BusinessException
	 */
	public boolean saveProjectMark(Map<String, Object> params) throws BusinessException;
	
	/**
	 * 删除项目标记类型
	 * @params id 项目标记类型的ID
	 * @return
	 * @throws BusinessException
	 */
	public boolean deleteMarkProjectById(String id) throws BusinessException;
	
	/**
	 * 取得未完成项目的数量
	 * @params params[parentProjectId]：父项目ID
	 * @return
	 * @throws BusinessException
	 */
	public int getProjectSummaryCount(Map<String, Object> params) throws BusinessException;
	/**
	 * 获取项目列表信息的显示页面
	 * @param params
	 * 		params[0]:accountId 单位ID
	 * 		params[1]:userId 用户ID
	 * 		params[2]:memberId 人员ID
	 * 		params[3]:Perpage 每页显示个数
	 * 		params[4]:Criteria 过滤条件
	 * 		params[5]:Page 页数
	 * 		params[6]:projectstate 项目状态
	 * 		params[7]:created页面创建类型
	 * 		params[8]:list 展提类型
	 * 		params[9]:order 排序类型
	 * 		params[10]:projectlistid 项目列表唯一标识ID
	 * 		params[11]:simple 是否是简约模式
	 * 			1:简约。0:非简约。
	 * 		params[12]:msg_affair 消息待办的类型
	 * @return String,如果报错，则返回报错信息
	 * @throws BusinessException
	 */
	public String getProjectListHtml(Map<String, Object> params)
			throws BusinessException;

	/**
	 * 修改协同里的项目相关字段
	 * @param affairId
	 * @param field
	 * @param value
	 */
	public void updataProjectByField(Long affairId,String field,String value);

}
