package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.po.ArchivesMapper;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Service for archive mapping records: listing, saving, deleting, viewing, checking names, reading
 * mapped values, and detecting built-in archive types.
 */
public interface ArchivesMapperManager {

    /**
     * 转换后的FlipInfo
     *
     * @param fi
     * @param params
     * @return
     * @throws BusinessException
     */
    public FlipInfo showArchivesMapperList(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    /**
     * 保存档案映射信息
     *
     * @param archivesMapper
     * @return
     * @throws BusinessException
     */
    public String saveArchivesMapper(ArchivesMapper archivesMapper) throws BusinessException;

    /**
     * 删除档案映射信息
     *
     * @param archivesMapperList
     * @throws BusinessException
     */
    public void deleteArchivesMapper(List<Map<String, Object>> archivesMapperList) throws BusinessException;

    /**
     * 查看档案映射配置
     *
     * @param id
     * @return
     * @throws BusinessException
     */
    public Map<String, Object> viewArchivesMapper(Long id) throws BusinessException;

    /**
     * 判断档案映射中是否有重名的
     *
     * @param name
     * @return
     * @throws BusinessException
     */
    public boolean checkName(String name, String id) throws BusinessException;

    /**
     * 根据Id获取 档案映射
     *
     * @param id
     * @return
     * @throws BusinessException
     */
    public ArchivesMapper getMapperById(Long id) throws BusinessException;

    /**
     * 根据 档案映射Id，以及字段id和字段value，获取映射档案中同类字段的Value值
     *
     * @return
     * @throws BusinessException
     */
    public String getMapperValueById(Long mapperId, Long fieldId, String fieldName, String fieldValue) throws BusinessException;

    /**
     * Takes the FlipInfo of a list page and returns it after the page data has been processed.
     */
    public FlipInfo dealResult(FlipInfo fi) throws BusinessException;

    /**
     * 将内置档案信息转换成对象进行传送
     *
     * @param archivesMapper
     * @return
     */
    public ArchivesMapper builtInDataTrans(ArchivesMapper archivesMapper);

    /**
     * 判断选中的档案类型，是否为内置档案信息
     *
     * @param archivesMapperList 传送的需要删除的数据信息
     * @return 对应的内置档案信息对象
     */
    public ArchivesMapper isBuiltInData(List<Map<String, Object>> archivesMapperList);
}
