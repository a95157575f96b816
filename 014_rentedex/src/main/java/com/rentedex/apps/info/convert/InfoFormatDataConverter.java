/*
 * Builds display objects for information format templates. Name, id and system flag are copied,
 * and the numeric status becomes a localized disabled or enabled label while the raw value is
 * kept. The format manager bean then adds the range names and ids. The list overload maps each
 * element through the single-item method, in order.
 */
package com.rentedex.apps.info.convert;

import com.rentedex.apps.info.manager.InfoFormatManager;
import com.rentedex.apps.info.po.InfoFormat;
import com.rentedex.apps.info.vo.InfoFormatVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class InfoFormatDataConverter {

    /**
     * 转换VO
     * @param formats InfoFormat
     * @return InfoFormatVO
     * @throws BusinessException
     */
    public static InfoFormatVO convertToFormatVO(InfoFormat formats) throws BusinessException {
        InfoFormatVO vo = new InfoFormatVO();
        vo.setName(formats.getName());
        vo.setId(formats.getId());
        vo.setIsSystem(formats.getIsSystem());
        // Status 0 shows the "infosend.status.disable" text and any other value the enable text. A
        // null status throws NullPointerException because equals is called on it.
        vo.setStatus(formats.getStatus().equals(0) ? ResourceUtil.getString("infosend.status.disable") : ResourceUtil.getString("infosend.status.enable"));
        vo.setStatus_flag(formats.getStatus());
        // Looked up on every call, so the list overload fetches the bean once per element.
        InfoFormatManager infoFormatManager = (InfoFormatManager)AppContext.getBean("infoFormatManager");
        infoFormatManager.setFormatRangNamesAndIdsToVO(formats, vo);
        return vo;
    }

    /**
     * 批量转换VO
     * @param formats List<InfoFormat>
     * @return List<InfoFormatVO>
     * @throws BusinessException
     */
    public static List<InfoFormatVO> convertToFormatVO(List<InfoFormat> formats) throws BusinessException {
        // A null list yields a new empty list rather than null. Otherwise the result is presized
        // to the input size.
        if (formats == null)
            return new ArrayList<InfoFormatVO>();
        List<InfoFormatVO> data = new ArrayList<InfoFormatVO>(formats.size());
        for (InfoFormat f : formats) {
            data.add(convertToFormatVO(f));
        }
        return data;
    }
}
