package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.po.InfoStat;
import com.rentedex.apps.info.stat.InfoParamVO;
import com.rentedex.apps.info.vo.InfoStatVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.ModelAndView;

/**
 * <p>Title: 阅读统计公共接口</p>
 * <p>Description: 对信息的阅读的统计分析</p>
 */
public interface InfoStatManager {

    /**
     * 功能描述 获取统计相关信息
     * @return InfoStatVO的List对象
     * @throws BusinessException
     */
    public List<InfoStatVO> listCategory() throws BusinessException;

    /**
     * 功能描述 获取阅读管理统计列表
     * @return InfoStatVO的List对象
     */
    public List<InfoStatVO> listInfoMagazine(Map<String, String> params) throws BusinessException;

    /**功能描述 获取阅读指标统计列表
     * @return InfoStatVO的List对象
     * @throws BusinessException
     */
    public List<InfoStatVO> listInfoScore() throws BusinessException;

    /**
     * @param request
     * @param model
     * @return
     */
    public Map<Object, List<Object>> getStatMap(HttpServletRequest request, ModelAndView model) throws Exception;

    /**
     * 功能描述 阅读缺陷分析 对统计表格快速检索
     * @param infoQueryVO 检索VO
     * @param statisticsCategoryList 统计集合
     * @return
     */
    public Map<Object, List<Object>> statisticsTimeAfterFind(InfoParamVO infoQueryVO, List statisticsCategoryList);

    /**
     * Builds InfoStatVO entries from the two day strings. Unlike the other methods here, it
     * declares ParseException rather than BusinessException. A day string that cannot be parsed
     * therefore reaches the caller as a checked parse error, which each caller must catch or
     * rethrow on its own.
     */
    public List<InfoStatVO> InfoIds(String startTime, String endTime) throws ParseException;

    /**
     * 功能描述 获取阅读统计对象(如果对象没有就新增一个返回)
     * @return
     */
    public InfoStat getStatObjec(long domainid);

    /**
     * 功能描述 保存阅读统计日志
     * @return InfoStat
     * @throws BusinessException
     */
    public InfoStat saveInfoStat() throws BusinessException;

}
