package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.po.MeetingType;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * Meeting types for an account, linked to meeting rooms and leaders. The transAdd and transDel
 * methods save or delete those links together with the type. Listing methods are scoped by
 * accountId.
 */
public interface MeetingTypeManager {
    /**
     * 保存 会议类型、会议室、领导关联关系信息
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    boolean transAdd( Map<String, Object> params ) throws BusinessException;

    /**
     * 保存或更新
     * @param meetingType
     * @throws BusinessException
     */
    void saveOrUpdate( MeetingType meetingType ) throws BusinessException;

    /**
     * 删除 会议类型、会议室、领导关联关系信息
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    boolean transDel( Map<String, Object> params ) throws BusinessException;

    /**
     * 根据 ID 查找 会议类型
     *
     * @param id
     * @return
     * @throws BusinessException
     */
    MeetingType getMeetingTypeById( Long id ) throws BusinessException;

    /**
     * 根据 ID 查找 会议类型name
     *
     * @param id
     * @return
     * @throws BusinessException
     */
    String getMeetingTypeNameById( Long id ) throws BusinessException;

    /**
     * 查找会议类型列表
     *
     * @param accountId
     * @return
     * @throws BusinessException
     */
    List<MeetingType> getMeetingTypeList( Long accountId ) throws BusinessException;
    
    /**
     * 查找表单用的会议类型列表
     *
     * @param accountId
     * @return
     * @throws BusinessException
     */
    List<MeetingType> getFormMeetingTypeList( Long accountId ) throws BusinessException;

    /**
     * Returns types for the given ids, keyed by type id.
     */
    Map<Long, MeetingType> getMeetingTypeMap( List<Long> idList ) throws BusinessException;

    List<MeetingType> findMeetingTypeList( Map<String, Object> params ) throws BusinessException;

    /**
     * 生成会议类型的默认数据
     * @param accountId
     * @throws BusinessException
     */
    void generateAccountDefaultMeetingType( Long accountId ) throws BusinessException;

    /**
     * 获得领导和会议室信息
     * @return
     */
    String getTypeContentString( Long typeId )throws BusinessException;

    /**
     * 获得会议类型的最大排序号
     * @param accountId
     * @return
     * @throws BusinessException
     */
    int getMeetingTypeMaxSort(Long accountId) throws BusinessException;

    /**
     * 通过会议类型名称查询会议类型ID
     * @param name
     * @return
     * @throws BusinessException
     */
    List<Long> getMeetingTypeIdByName(String name)throws BusinessException;
}
