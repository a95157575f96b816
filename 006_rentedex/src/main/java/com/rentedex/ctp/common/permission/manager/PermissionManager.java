package com.rentedex.ctp.common.permission.manager;

import com.rentedex.ctp.common.ctpenum.EnumNameEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.bo.PermissionOperation;
import com.rentedex.ctp.common.permission.enums.PermissionAction;
import com.rentedex.ctp.common.permission.vo.PermissionVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 权限操作接口
 */
public interface PermissionManager {
	/**
	 * 插入
	 * @param permission
	 * @throws Exception
	 */
	void insertPermission(Permission permission)throws BusinessException;
	
	/**
	 * 更新
	 * @param permission
	 * @throws Exception
	 */
	void updatePermission(Permission permission)throws BusinessException;
	
	/**
	 * 根据id删除兼理事项
	 * @param id
	 * @throws Exception
	 */
	void deletePermission(Long id)throws BusinessException;
	
	/**
	 * 批量删除
	 * @param ids
	 * @throws Exception
	 */
	String deletes(String[] ids) throws BusinessException;
	
	/**
	 * 分页对象
	 * @param fi
	 * @param param
	 * @return 返回分页对象
	 */
	FlipInfo select(FlipInfo fi, Map param) throws BusinessException;
	
	/**
	 * 根据事项名称获取permission
	 * @param name ： 事项名称
	 * @param orgAccountId
	 * @return
	 * @throws Exception
	 */
	Permission getPermission(String name, String configCategory,Long orgAccountId)throws BusinessException;
	
	/**
	 * 根据事项名称获取PermissionVO
	 * @param name ： 事项名称
	 * @param orgAccountId
	 * @return
	 * @throws Exception
	 */
	PermissionVO getPermissionVO(String name, String configCategory,Long orgAccountId)throws BusinessException;
	
	 /**
	  * Looks up by the same name, configCategory and orgAccountId triple as getPermission, but
	  * returns only the name rather than the Permission.
	  */
	 String getPermissionName(String name, String configCategory,Long orgAccountId)throws BusinessException;
	/**
	 * @param permission
	 * @return
	 * @throws Exception
	 * 获取国际化
	 */
	 String getPermissionName(Permission permission) throws BusinessException;
	
	/**
	 * 根据id获取PermissionVO
	 * @param id
	 * @return
	 * @throws Exception
	 */
	PermissionVO getPermission(Long id)throws BusinessException;
	
	/**
	 * 验证是否已经存在该权限
	 * @param para
	 * @return
	 */
	String existsPermission(Map para);
	

	
	/**
	 * 获取哪些权限需要须知，必填意见
	 * @param configCategory
	 * @param orgAccountId
	 * @return
	 * @throws Exception
	 */
	List<String> getRequiredOpinionPermissions(String configCategory,Long orgAccountId) throws BusinessException;

	/**
	 * 根据分类获取表单权限
	 * 
	 */
	List<Permission> getPermissionsByCategory(String configCategory, Long orgAccountId) throws BusinessException ;
	
	/**
	 * 根据应用名获取权限
	 * @param appName 应用名，即:edoc  OR collaboration OR meeting
	 * @return
	 * @throws Exception
	 */
	List<Permission> getPermissionsByAppName(String appName, String configCategory,Long orgAccountId) throws BusinessException ;

	/**
	 * 根据权限名称，判断某模板是否拥有该权限(通过overrideCode的第一位)
	 *
	 * @param permissionName
	 *            权限名字
	 * @param configCategory
	 *            应用
	 * @param operation
	 *            操作
	 * @param orgAccountId
	 *            单位ID
	 * @return 是否拥有该权限
	 */
	public boolean isActionAllowed(String permissionName, String configCategory, String operation, Long orgAccountId) throws BusinessException;

	/**
	 * The getActionList overloads differ by key. This one takes a permission id plus an app name
	 * and returns a single String, while the others return lists.
	 */
	String getActionList(Long permissionId, String appName) throws BusinessException;
	/**
	 * Works on a Permission the caller already holds plus a PermissionAction type. It is the only
	 * overload here that declares no checked exception.
	 */
	List<String> getActionList(Permission permission, PermissionAction type);
	List<String> getActionList(String permissionName , String configCategory,String nodeType, Long orgAccountId) throws BusinessException;
	/**
	 * The basic, common and advanced lists are fetched by separate calls with the same name,
	 * category and account keys.
	 */
	List<String> getBasicActionList(String permissionName, String configCategory,Long orgAccountId) throws BusinessException;
	List<String> getCommonActionList(String permissionName, String configCategory,Long orgAccountId) throws BusinessException;
	List<String> getAdvaceActionList(String permissionName, String configCategory,Long orgAccountId) throws BusinessException;
	
	/**
	 * 获得流程权限
	 * @return
	 */
	List<String> getActionList(String permissionName , String configCategory,Long orgAccountId) throws BusinessException;
	/**
	 * Same keys as the three-argument getActionList, but each entry comes back as a map of string
	 * pairs.
	 */
	List<Map<String,String>> getActionMapList(String permissionName , String configCategory,Long orgAccountId) throws BusinessException;

	/**
	 * 表单权限被引用或取消引用
	 * @param name
	 * @param isRef
	 * @throws Exception
	 */
	Boolean updateIsRef(String name,String configCategory, Integer isRef,Long orgAccountId) throws BusinessException;

	/**
	 * 查询并构建节点权限操作列表
	 * @return
	 */
	List<PermissionOperation> getPermissionOperation(EnumNameEnum operEnum);

	/**
	 * 获取可用或不可用 表单权限 -- 可以区分系统和自定义权限
	 * @param appName
	 * @param isEnabled 0:不可用  1:可用
	 * @return
	 * @throws Exception
	 */
	List<Permission> getFlowpermsByStatus(String appName, Integer isEnabled, Long accountId) throws BusinessException;

	/**
	 * Takes appObject where the sibling lookups take configCategory, together with a name and an
	 * account id.
	 */
	boolean isSystemPermission(String name, String appObject,Long orgAccountId) throws BusinessException;

	/**
	 * The parameter is a primitive long, so a caller passing a null Long fails at unboxing before
	 * this method runs.
	 */
	void generateFlowPermByAccountId(long newAccountId) throws BusinessException;

	/**
	 * 根据模板查询已经启用的权限列表
	 * @param configCategory 模板类型
	 * @param orgAccountId 单位ID
	 * @param isEnabled 是否启用，1启用0禁用
	 */
	List<PermissionVO> getPermission(String configCategory,Integer isEnabled,Long orgAccountId)throws BusinessException;

	/**
	 * 判断指定权限是否允许某个操作
	 * @param permission 待判断的权限
	 * @param operation 操作
	 * @return 是否允许该操作
	 */
	public boolean isContainsAction(Permission permission, String operation) throws BusinessException;
	
	/**
	 * 判断某权限是否包含允许交换方式类型
	 * @param permission
	 * @return
	 * @throws BusinessException 
	 */
	public boolean isContainsExchangeType(Permission permission) throws BusinessException;

	/** 根据应用模块编码权限
	 * @param appName
	 * @param appObject
	 * @param orgAccountId
	 * @param include 是否包括系统的信息
	 * @return List<Permission>
	 * @throws BusinessException
	 */
    List<Permission> getPermissionsByAppName(String appName, String appObject, Long orgAccountId, boolean include) throws BusinessException;

    /**
     * 初始化V-Join单位的节点权限
     * @param accountId V-Join单位id
     */
    void saveInitializePermissions4VJoin(Long accountId) throws BusinessException;
}
