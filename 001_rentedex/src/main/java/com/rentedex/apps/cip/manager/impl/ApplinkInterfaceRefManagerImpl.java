/*
 * Collects ids of interface configs that the applink integration refers to, reported under the
 * applink ref type. Ids from user-binding and portal configs are kept only when
 * CIPUtil.isInterfaceValid accepts them. Message/pending rows add ids from a JSON token field and
 * from a plain id column. Ids are appended without de-duplication, so one id can appear more than
 * once. Any failure while reading or parsing is wrapped in a BusinessException.
 */
package com.rentedex.apps.cip.manager.impl;

import com.rentedex.apps.cip.binding.dao.CIPUserConfigDao;
import com.rentedex.apps.cip.messageandpending.dao.MessageOrPendingConfigDao;
import com.rentedex.apps.cip.portal.dao.PortalConfigDao;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceRefManager;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class ApplinkInterfaceRefManagerImpl implements CipInterfaceRefManager {

    private PortalConfigDao portalConfigDao;
    private CIPUserConfigDao cipUserConfigDao;
    private MessageOrPendingConfigDao messageOrPendingConfigDao;


    @Override
    public EnumUtils.CipInterfaceRefTypeEnum getRefType() {
        return EnumUtils.CipInterfaceRefTypeEnum.applink;
    }

    @Override
    public List<Long> getRefCipConfigIdList() throws BusinessException {
        // Filled in a fixed order: user bindings, then portals, then message/pending configs.
        List<Long> cipConfigIdList = new ArrayList<>();
        try {
            List<Long> users = cipUserConfigDao.findInterfaceId();
            for (Long userInterfaceId : users) {
                if (CIPUtil.isInterfaceValid(userInterfaceId)) {
                    cipConfigIdList.add(userInterfaceId);
                }
            }
            List<Long> portalInterfaces = portalConfigDao.findInterfaceId();
            for (Long portalInterfaceId : portalInterfaces) {
                if (CIPUtil.isInterfaceValid(portalInterfaceId)) {
                    cipConfigIdList.add(portalInterfaceId);
                }
            }
            // Each row carries a JSON string that may hold interfaceId at index 0, and an
            // interface id as text at index 1.
            List<Object[]> messageAndPendings = messageOrPendingConfigDao.findInterfaceId();
            for (Object[] objects : messageAndPendings) {
                if (objects[0] != null && !Strings.isBlank(String.valueOf(objects[0]))) {
                    String tokens = String.valueOf(objects[0]);
                    if (Strings.isBlank(tokens)) {
                        continue;
                    }
                    Map<String, Object> tokenMap = (Map<String, Object>) JSONUtil.parseJSONString(tokens);
                    Object interfaceId = tokenMap.get("interfaceId");
                    if (null != interfaceId) {
                        // This id skips the isInterfaceValid check, and a non-numeric value is
                        // added as 0 through NumberUtils.toLong.
                        cipConfigIdList.add(NumberUtils.toLong(String.valueOf(interfaceId)));
                    }
                }
                if (objects[1] != null) {
                    String interfaces = String.valueOf(objects[1]);
                    if (Strings.isBlank(interfaces)) {
                        continue;
                    }
                    // Long.valueOf throws on non-numeric text, which the catch below wraps; the
                    // value -1 is skipped.
                    Long interfaceId = Long.valueOf(interfaces);
                    if(interfaceId!=-1){
                        cipConfigIdList.add(interfaceId);
                    }
                }
            }
            return cipConfigIdList;
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    public void setPortalConfigDao(PortalConfigDao portalConfigDao) {
        this.portalConfigDao = portalConfigDao;
    }

    public void setMessageOrPendingConfigDao(MessageOrPendingConfigDao messageOrPendingConfigDao) {
        this.messageOrPendingConfigDao = messageOrPendingConfigDao;
    }

    public void setCipUserConfigDao(CIPUserConfigDao cipUserConfigDao) {
        this.cipUserConfigDao = cipUserConfigDao;
    }
}
