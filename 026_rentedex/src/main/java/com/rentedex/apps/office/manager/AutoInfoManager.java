/*
 * Declares the vehicle-information operations: create, update, delete and paged search of
 * vehicles, and lookups by id, number or account. It also covers lists of the vehicles a user,
 * admin or driver has rights to, name, number, type and category checks, Excel checking, import
 * and export. Implementations take form data as string-keyed maps and return persistence objects,
 * id lists or FlipInfo pages.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.po.AutoCategoryPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.vo.AutoInfoVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * 车辆信息管理基本方法
 */
public interface AutoInfoManager {
    /**
     * 保存车辆信息，返回po
     * @param param
     * @return
     */
    public abstract AutoInfoPO save(Map<String, Object> param);

    /**
     * 根据条件分页查询 所有车辆信息
     * @param fi
     * @param params
     * @return
     */
    public abstract FlipInfo find(FlipInfo fi, Map<String, Object> params);


    /**
     * 更新车辆信息
     * @param param
     * @return
     */
    public abstract AutoInfoPO update(Map<String, Object> param);


    public abstract FlipInfo deleteBy(Map<String, Object> params);


    /**
     * 根据id查找车辆信息
     * @param autoId
     * @return
     */
    public abstract AutoInfoPO findById(Long autoId);

    /**
     * 根据ids车辆id
     * @param autoIds
     */
    public abstract void deleteByIds(List<String> autoIds);

    public  abstract FlipInfo listAutoManager(FlipInfo fi, Map<String, Object> params) ;


    /**
     * 验证车辆名称是否重名
     * @param  autoName,autoId
     */
    public abstract String  isUniqName(String autoName,Long autoId);

    /**
     * 用于导出车辆信息中附件查询
     * @param id
     * @return
     */
    public abstract String getAttachment(Long id);

    public abstract List<AutoInfoPO> findHasAclCarByDriver(Long driverId);

    public abstract AutoInfoVO preNew() ;

    public abstract List<AutoInfoPO> findHasAclCarByAdmin(Long currUserId);

    /**
     * 返回本单位下所有有管理 员(用户为车辆管理员)权限的车
     * @param curUserId
     * @return
     */
    public abstract List<AutoInfoPO> findHasAclCarByUser(Long curUserId);

    public abstract List<AutoInfoPO> findByAutoNum(String autoNum);

    public abstract Set<Long> findAutoInfoManager();

    /**
     * 车辆信息导出功能，导出选中的车辆信息，如果没有选中，默认全部导出
     * @param params
     */
    public abstract void exportAutoInfo(Map<String, Object> params);

    public abstract int saveUpdates(Map updates);

    public abstract List<AutoInfoPO> saveAllList(List<AutoInfoPO> autoInfoList);

    public abstract List<String> checkExcel( Map<String, Integer>  columsetArray, List<List<String>> list);
    /**
     * Methods without modifiers are still public and abstract, because they are declared in an
     * interface, just like those that spell it out.
     */
    String checkNum(String num,List<String> keys);

    public abstract String checkAutoType(String autoType);
    public  abstract String checkCategory(String category);

    List<AutoInfoPO> findByAutoNum(String autoNum,Collection<Long> excludeIds);

    /**
     * States are varargs, so callers may pass any number of states, including none.
     */
    public abstract List<AutoInfoPO> findHasAclCarByAdmin2States(Long currUserId, AutoInfoStateEnum... states);

    /**
     * The violation manager calls this with an empty string as well as with a number. Its search
     * treats an empty result as no vehicle filter, and canModify treats membership in the result
     * for an empty number as permission to edit a violation.
     */
    List<Long> findAllAutoIdByNumber(String autoNumber);

    FlipInfo findAllAutoByAccount(FlipInfo fi, Map<String, Object> params);

    /**
     * Takes the servlet request as well as the rows, so callers need a web request to hand in.
     */
    List<AutoInfoPO> doImport(HttpServletRequest request,List<ImportInfoPO> autoInfoList,String requestType);

   public abstract List<Long> findHasAclByUser(Long adminId);

    public abstract List<AutoCategoryPO> findCategoryByCurUser();

    void deleteDriver(List<Long> ids);

    public abstract List<AutoInfoPO> findHasAclCarByAdminByStc(Long currUserId);

    /**
     * Like findHasAclCarByAdmin2States, takes its states as varargs.
     */
    List<AutoInfoPO> findHasAclCarByUserAndState(Long curUserId, AutoInfoStateEnum... states);

    List<AutoInfoPO> findByAccountId(Long accountId);
}
