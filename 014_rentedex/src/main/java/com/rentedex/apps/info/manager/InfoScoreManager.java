package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.po.InfoScore;
import com.rentedex.apps.info.vo.InfoScoreVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 阅读指标业务操作公共接口
 *
 */
public interface InfoScoreManager {
    /**
     * 查询阅读指标列表
     * @param flipInfo
     * @param params
     * @return
     * @throws BusinessException
     */
    public FlipInfo getScoreList(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;

    /**
     * 根据Domain查询阅读指标列表
     * @param domain domain
     * @return 阅读指标列表
     */
    public List<InfoScore> findAllInfoScoreListByDomainId(Long domain);

    /**
     * 判定企业是否设置阅读指标(关键字)
     * @param enumitemId 关键字内码
     * @return true代表有关键字indexId设置阅读指标，false反之
     */
    public Boolean checkHasEnumitemId(Long enumitemId)throws BusinessException;
    /**
     * 阅读指标信息入库
     * @param infoScore 阅读指标实体
     * @param  safemapRangeData
     * @throws BusinessException 业务异常
     */
    public void saveScore(InfoScore infoScore,Map safemapRangeData)throws BusinessException;

    /**
     * 更新阅读指标状态
     * @param parameterMapStatus 状态参数
     * @return
     */
    public String updateScoreStatus(Map parameterMapStatus);

    /**
     * 新建阅读指标初始页面信息
     * @return InfoScoreVO
     * @throws BusinessException BusinessException
     */
    public InfoScoreVO addScore() throws BusinessException;

    /**
     * 根据ID查询
     * @return  InfoScoreVO
     * @throws BusinessException BusinessException
     */
    public InfoScoreVO getInfoScoreVOById(Long id) throws BusinessException;
    /**
     * 根据ID查询
     * @return InfoScore
     * @throws BusinessException BusinessException
     */
    public InfoScore getInfoScoreById(Long id) throws BusinessException;

    /**
     * 判定阅读指标名称&&编号是否唯一
     * @param scoreName 阅读指标名称
     * @param ScoreCode 阅读指标编号
     * @return false代表唯一  true代表不唯一
     * @throws BusinessException
     */
    public Boolean getScoreName(String scoreName, String ScoreCode) throws BusinessException;

    /**
     * 获取阅读指标绑定的发布域
     * @return 组装发布域条件
     */
    public String getBindPublishRangeByCurrentAccount()throws BusinessException;
    /**
     * 根据单位/部门/个人
     * @param destType
     * @param destId
     * @return  InfoScore 根据项目编号来，按不同级别，来查找阅读指标
     * @throws BusinessException BusinessException
     */
    public InfoScore getInfoScoreByDest(Integer destType, String destId) throws BusinessException;

    /**查询反馈分级阅读管理员，觉得谁是这个类型的阅读指标
     * @return  InfoScore
     * @throws BusinessException BusinessException
     */
    public InfoScore getInfoReportScore() throws BusinessException;
    /**
     * 查询启用阅读指标
     * @param flipInfo
     * @param params
     * @return
     * @throws BusinessException
     */
    public FlipInfo getEnablePublishScoreList(FlipInfo flipInfo, Map<String, String> params) throws BusinessException;

    /**
     * 获取信息管理所有可发布单位信息
     * @return
     * @throws BusinessException
     */
    public String getInfoScorePublishRanges() throws BusinessException;

}
