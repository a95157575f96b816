package com.rentedex.apps.project.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.project.domain.ProjectType;

import java.util.List;
import java.util.Map;

/**
 * <p>Title       : 项目类型查询Dao类</p>
 * <p>Description : 项目管理查询Dao接口层</p>
 */
public interface ProjectTypeQueryDao {

    /**
     * 根据项目类型ID查询项目类型
     */
    public ProjectType selectProjectTypeById(Long projectTypeId) throws BusinessException;

    /**
     * 根据项目类型ID、单位或人员查询项目类型列表
     */
    public List<ProjectType> selectProjectTypeList(Map<String, Object> params) throws BusinessException;

}
