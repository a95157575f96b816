package com.rentedex.apps.taskmanage.report.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.Map;

/**
 * Builds project task reports for the page. Besides reportId, projectId and phaseId, the map must
 * carry reportViewPattern, a comma list of ReportViewPatternEnum keys. Each recognized key adds
 * one result entry under that pattern's value.
 */
public interface TaskInfoReportManager {
    /**
     * 选择E-charts报表的时候，后台数据处理方法
     * 
     * @param retMap 包含 reportId 报表ID phaseId 阶段ID projectId 项目ID
     * @return 
     *       key  reportName   类型 string     报表的名称
     *       key  hasResultData 类型 boolean   报表是否有结果数据 true 有数据，false 无数据
     *       key  excelData        类型 dataRecord  创建EXCEL的数据结构
     *       key  gridData         类型 map         创建Grid的数据结构
     *           gridData.key dataList  类型 list<map>  统计数据结果集
     *               dataList.key key1  类型 string/list/整型  统计属性字段
     *               dataList.key key2  类型 string/list/整型 统计属性字段
     *                      
     *           gridData.key cfgList   类型 list<map>   GRID每列数据的配置
     *               cfgList.key key  类型 string 显示的KEY
     *               cfgList.key display  类型 string 中文标签名
     *               cfgList.key baseurl  类型 string 下钻链接
     *       key  chartData        类型 map       创建Chart的数据结构
     *           chartData.key dataList  类型 list<map> 统计数据结果集
     *               dataList.key key1  类型 string 统计属性字段
     *               dataList.key key2  类型 string 统计属性字段
     *           chartData.key cfgList   类型 list<map> CHART每列数据的配置
     *               cfgList.key key  类型 string 显示的KEY
     *               cfgList.key display  类型 string 中文标签名
     *               cfgList.key baseurl  类型 string 下钻链接
     * @throws BusinessException
     */
    @AjaxAccess
    Map<String, Object> getReportByAjax(Map<String, Object> retMap) throws BusinessException;
}
