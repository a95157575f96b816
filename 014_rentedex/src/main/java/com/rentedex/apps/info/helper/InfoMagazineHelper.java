/*
 * Records a magazine publish on the magazine's publish detail, creating the detail on first
 * publish. The single static method reads the detail from the magazine VO and builds a new one if
 * none exists. It then increments the publish count, stamps the last publish time and user, sets
 * the state to 3, and copies the view, public and bulletin ranges from the display VO. The same
 * magazine VO is returned with the detail set back on it, so the caller is the one who persists
 * it.
 */
package com.rentedex.apps.info.helper;

import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.apps.info.vo.InfoMagazineVO;
import com.rentedex.apps.info.vo.MagazinePublishDisplayVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DateUtil;

/**
 * 刊物帮助类
 */
public class InfoMagazineHelper {
    /**
     * 设置刊物发布设置
     * @param publishVO
     * @param magazineVO
     */
    public static InfoMagazineVO setInfoMagazinePublishDetail(MagazinePublishDisplayVO publishVO, InfoMagazineVO magazineVO) throws BusinessException {

        // 刊物发布内容
        InfoMagazinePublishDetail publishDetail = magazineVO.getInfoMagazinePublishDetail();
        // A new detail starts at count 0, so the increment below makes a first publish count as 1.
        // State, time and user set here are overwritten below; only the last type of 1 keeps its
        // value from this block.
        if (publishDetail == null){
            publishDetail = new InfoMagazinePublishDetail();
            publishDetail.setNewId();
            publishDetail.setMagazineId(magazineVO.getId());
            publishDetail.setPublishCount(0);
            publishDetail.setPublishState(1);
            publishDetail.setPublishLastType(1);
            publishDetail.setPublishLastUserId(AppContext.getCurrentUser().getId());
            publishDetail.setPublishLastTime(DateUtil.currentTimestamp());
        }

        // 刊物发布次数加1
        publishDetail.setPublishCount(publishDetail.getPublishCount()+1);
        // Time and user are stamped on every call, new detail or not. For an existing detail with
        // count 2, this call leaves count 3, state 3 and the current user as the last publisher.
        publishDetail.setPublishLastTime(DateUtil.currentTimestamp());
        publishDetail.setPublishLastUserId(AppContext.currentUserId());
        publishDetail.setPublishState(3);

        // The range values replace whatever the detail held before; they are not merged with
        // earlier ranges.
        publishDetail.setPublishToViewRangeIds(publishVO.getPublishToViewRangeIds());
        publishDetail.setPublishToViewRangeNames(publishVO.getPublishToViewRangeNames());
        publishDetail.setPublishToPublicRangeIds(publishVO.getPublishToPublicRangeIds());
        publishDetail.setPublishToPublicRangeNames(publishVO.getPublishToPublicRangeNames());

        // 公告范围
        publishDetail.setPublishBullentinOrgRangeIds(publishVO.getPublishBullentinOrgRangeIds());

        // 单位选人面板公告栏单位范围
        publishDetail.setPublishBullentinUnitRangeIds(publishVO.getPublishBullentinUnitRangeIds());

        // This matters for a newly built detail; for an existing one it sets the same object
        // again.
        magazineVO.setInfoMagazinePublishDetail(publishDetail);

        return magazineVO;
    }
}
