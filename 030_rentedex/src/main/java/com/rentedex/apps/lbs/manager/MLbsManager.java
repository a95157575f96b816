package com.rentedex.apps.lbs.manager;

import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceListVO;
import com.rentedex.apps.lbs.vo.MAttendanceOther;
import com.rentedex.apps.lbs.vo.MLbsScopeOfAuthority;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * 考勤信息处理接口
 */
public interface MLbsManager {
    /**
     * 考勤信息的添加或编辑处理业务接口方法
     * @param param 考勤信息数据
     * @return
     * @throws BusinessException
     */
    public MBoolean transSaveAttendanceInfo(Map<String, Object> param) throws BusinessException;

    /**
     * Unlike transSaveAttendanceInfo, this returns an MString rather than an MBoolean, so callers
     * read the result as text, not as a success flag.
     */
    public MString transSaveAttendance(Map<String, Object> param) throws BusinessException;

    /**
     * 考勤信息列表当月或按条件查询
     * @param param
     * @return
     * @throws BusinessException
     */
    public MAttendanceListVO getAttendanceListInfo(Map<String, Object> param) throws BusinessException;

    /**
     * 删除一条考勤记录
     * @param id    考勤信息id
     * @return
     * @throws BusinessException
     */
    public MBoolean transDeleteAttendanceInfo(long id) throws BusinessException;

    /**
     * 获取服务器时间
     * @return
     * @throws BusinessException
     */
    public MString getServerDate() throws BusinessException;

    /**
     * 获取单位管理员设置定位考勤员的范围
     * @return
     * @throws BusinessException
     */
    public MLbsScopeOfAuthority getLbsScopeOfAuthorityInfo() throws BusinessException;

    /**
     * 获取考勤信息
     * @param id    考勤信息id
     * @return
     * @throws BusinessException
     */
    public MAttendanceListItem getAttendanceInfoById(long id) throws  BusinessException;

    /**
     * 获取指定非考勤信息的数据
     * @param id 非考勤信息id
     * @return
     * @throws BusinessException
     */
    public MAttendanceOther getMAttendanceOtherById(long id) throws BusinessException;

    /**
     * 获取定位应用数据（按发布者显示）
     * @param param
     * @return
     * @throws BusinessException
     */
    public MPageData<MAttendanceOther> getOtherLbsList(Map<String,String> param) throws BusinessException;


    /**
     * 获取分发到我的定位数据
     * @return
     * @throws BusinessException
     */
    public MList<MAttendanceOther> getDistributeList() throws BusinessException;

    /**
     * 搜索获取 定位考勤和定位应用的数据
     * @param param 包含搜索字符串，开始搜索日志
     * @return
     * @throws BusinessException
     */
    public MPageData<MAttendanceOther> searchAllAttendanceList(Map<String, Object> param) throws BusinessException;


}
