package com.rentedex.apps.plan.manager;

import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanRefRelation;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.bean.FormAuthViewBean;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.web.servlet.ModelAndView;

/**
 * Manages links between a work plan and the record that references it, in either direction. The
 * two insertPlanRefRelations overloads differ by direction: the list form stores relations that
 * are already built, while the map form builds them from the referenced data, the source plan and
 * the plan being filled back. Rows can be deleted by one toId, by a list of toIds, by a list of
 * sourceIds, or through deleteByIds. fillPlanData returns the filled sub-table rows, which are
 * passed to getSelectedFormDataJSON together with the same formBean and formAuthViewBean. Some
 * lookups take a String id and the deletes take Long lists, so callers convert ids to match each
 * method. The paged queries fill and return a FlipInfo.
 */
public interface PlanRefRelationManager {

	/**
	 * 插入源（工作计划）和被引用（表单）的关联关系
	 *
	 * @param planRefRelations
	 *            源和被引用的关联关系
	 * @throws BusinessException
	 */
	void insertPlanRefRelations(List<PlanRefRelation> planRefRelations) throws BusinessException;

	/**
	 * 插入源（表单）和被引用（工作计划）的关联关系
	 *
	 * @param map
	 *            被引用的信息
	 * @param plan
	 *            源
	 * @param sourcePlan
	 *            回填
	 * @throws BusinessException
	 */
	void insertPlanRefRelations(Map<String, Object> map, Plan plan, Plan sourcePlan) throws BusinessException;

	/**
	 * 重新组装表单数据
	 *
	 * @param map
	 *            被引用的数据信息
	 * @return 组装成功后的表单数据
	 * @throws BusinessException
	 */
	String getSelectedFormData(Map<String, Object> map) throws BusinessException;

	/**
	 * 回约关联的计划查询接口
	 *
	 * @param flipInfo
	 *            分页对象
	 * @param sourceId
	 *            来源表表名
	 * @return 查询到的分页数据
	 * @throws BusinessException
	 */
	FlipInfo getSourceBytoId(FlipInfo flipInfo, String sourceId) throws BusinessException;

	/**
	 * 根据toId删除源和引用的关联关系
	 *
	 * @param toId
	 *            被引用表的表名
	 * @throws BusinessException
	 */
	void deleteSourceBytoId(String toId) throws BusinessException;

	/**
	 * 根据引用的业务Id删除计划的关联对象
	 *
	 * @param toIds
	 *            toIds
	 * @throws BusinessException
	 *             BusinessException
	 */
	void deleteSourceBytoIds(List<Long> toIds) throws BusinessException;

	/**
	 * 根据计划的业务Id删除计划的关联对象
	 *
	 * @param souIds
	 *            souIds
	 * @throws BusinessException
	 *             BusinessException
	 */
	void deleteSourceBysourceIds(List<Long> souIds) throws BusinessException;

	/**
	 * 根据来源表查询出一个分页的对象
	 *
	 * @param flipInfo
	 *            分页对象
	 * @param sourceId
	 *            来源表名
	 * @return 查询到的分页数据
	 * @throws BusinessException
	 */
	FlipInfo getRefBySourceId(FlipInfo flipInfo, String sourceId) throws BusinessException;

	/**
	 * 根据来源表列出所有的数据
	 *
	 * @param flipInfo
	 *            分页对象
	 * @param params
	 *            查询条件
	 * @return 查询结果
	 * @throws BusinessException
	 */
	FlipInfo getRefBySourceIdForList(FlipInfo flipInfo, Map params) throws BusinessException;

	/**
	 * 新建引用计划的事件
	 *
	 * @param map
	 *            参数信息
	 * @return 数据
	 * @throws BusinessException
	 */
	ModelAndView planReference(Map map) throws BusinessException;

	/**
	 * 获取当前的表单document
	 *
	 * @param map
	 *            参数信息
	 * @return 表单对象
	 * @throws BusinessException
	 */
	FormBean getCurrentFormBean(Map<String, Object> map) throws BusinessException;

	/**
	 * 获取当前表的子表名
	 *
	 * @param map
	 *            表单参数
	 * @return 子表名
	 * @throws BusinessException
	 */
	String getSubTableName(Map<String, Object> map) throws BusinessException;

	/**
	 * 参照关联计划后自动填充表单数据
	 *
	 * @param map
	 *            表单填充依赖数据
	 * @param formBean
	 *            表单对象
	 * @return 表单填充后的对象
	 * @throws BusinessException
	 */
	Set<FormDataSubBean> fillPlanData(Map<String, Object> map, FormBean formBean, FormAuthViewBean formAuthViewBean)
			throws BusinessException;

	/**
	 * 回填计划引用数据
	 *
	 * @param formDataSubBeans
	 *            表单数据填充对象
	 * @param formBean
	 *            表单对象
	 * @param formAuthViewBean
	 *            表单权限
	 * @return 表单数据
	 * @throws BusinessException
	 */
	String getSelectedFormDataJSON(Set<FormDataSubBean> formDataSubBeans, FormBean formBean,
			FormAuthViewBean formAuthViewBean) throws BusinessException;

	/**
	 * 根据toId删除相向关联的计划
	 *
	 * @param toId
	 *            需要回填的表名id
	 * @throws BusinessException
	 *             BusinessException
	 */
	void deleteByIds(List<Long> toId) throws BusinessException;

	/**
	 * 根据toID查询source_type
	 *
	 * @param id
	 *            id
	 * @return String 来源
	 * @throws BusinessException
	 *             BusinessException
	 */
	String getSourceTypeBytoId(String id) throws BusinessException;
}
