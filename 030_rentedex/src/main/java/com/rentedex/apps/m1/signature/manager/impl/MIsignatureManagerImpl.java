/*
 * Implements the signature key service on top of the DAO. It turns stored key records into view
 * objects and fills in each member's name from OrgManager. Both collaborators are injected through
 * setters and must be set before any method runs. Paging passes the caller's FlipInfo to the DAO
 * and stores the converted rows back as its data. createUserKey updates the record found by the
 * VO's id; if none exists it builds a new one with a random id and the current account as its
 * organization.
 */
package com.rentedex.apps.m1.signature.manager.impl;

import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.signature.dao.MIsignatureUserKeyDao;
import com.rentedex.apps.m1.signature.manager.MIsignatureManager;
import com.rentedex.apps.m1.signature.po.MIsignatureUserKey;
import com.rentedex.apps.m3.signature.vo.MIsignatureKeyVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MIsignatureManagerImpl implements MIsignatureManager {

    private MIsignatureUserKeyDao mIsignatureUserKeyDao;
    private OrgManager orgManager;

    @Override
    public FlipInfo getPageInfo(FlipInfo info, Map<String, Object> params) throws BusinessException {

        List<MIsignatureUserKey> poList = mIsignatureUserKeyDao.getPageInfo(params, info);
        List<MIsignatureKeyVo> list = convertList(poList);
        info.setData(list);
        return info;
    }

    @Override
    public MIsignatureKeyVo viewOne(String userID) throws BusinessException {

        // The lookup is by user id, not record id. A null or non-numeric userID makes
        // Long.parseLong throw NumberFormatException.
        MIsignatureUserKey keyPo = mIsignatureUserKeyDao.getKeyByUserID(Long.parseLong(userID));
        if (keyPo == null) {
            return null;
        }

        return convert(keyPo);
    }

    @Override
    public MResultMessage deleteUserkeys(List<String> ids) throws BusinessException {

        List<Long> idsLong = null;
        MResultMessage result = new MResultMessage();
        // With null or empty ids the DAO is never called, and the returned message has no fields
        // set by this method.
        if (ids != null && !ids.isEmpty()) {
            idsLong = new ArrayList<Long>(ids.size());
            // Ids that do not parse are skipped, so ["12","x","34"] deletes only 12 and 34.
            for (String id : ids) {
                try {
                    Long idl = Long.parseLong(id);
                    if (idl != null) {
                        idsLong.add(idl);
                    }
                } catch (NumberFormatException e) {
                }
            }
            // delete still runs, with an empty list, when no id parsed. On a false result no
            // message is set.
            boolean b = mIsignatureUserKeyDao.delete(idsLong);

            result.setSuccess(b);
            if (b) {
                result.setMessage(ResourceUtil.getString("m1.lbs.author.delete.success"));
            }
        }

        return result;
    }

    @Override
    public MResultMessage createUserKey(MIsignatureKeyVo vo) throws BusinessException {

        MResultMessage result = new MResultMessage();

        // A record found under the VO's id is updated in place. Its id and organization are kept,
        // and it is passed to create again.
        MIsignatureUserKey exists = mIsignatureUserKeyDao.getKeyByID(vo.getId());
        if (exists != null) {
            exists.setCreateDate(new Date());
            exists.setKey(vo.getKey());
            exists.setCreateDate(new Date());
            exists.setUserID(vo.getUserID());
            mIsignatureUserKeyDao.create(exists);
        } else {
            MIsignatureUserKey key = new MIsignatureUserKey();
            // The new id is the low 64 bits of a random UUID, so it can be negative.
            key.setId(UUID.randomUUID().getLeastSignificantBits());
            key.setKey(vo.getKey());
            key.setCreateDate(new Date());
            key.setUserID(vo.getUserID());
            // The organization comes from the current account in AppContext, not from the VO.
            key.setOrgID(AppContext.currentAccountId());
            mIsignatureUserKeyDao.create(key);
        }
        // The message is set to empty and success is not set on either branch.
        result.setMessage("");
        return result;
    }

    public MIsignatureUserKeyDao getmIsignatureUserKeyDao() {
        return mIsignatureUserKeyDao;
    }

    public void setmIsignatureUserKeyDao(MIsignatureUserKeyDao mIsignatureUserKeyDao) {
        this.mIsignatureUserKeyDao = mIsignatureUserKeyDao;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    private MIsignatureKeyVo convert(MIsignatureUserKey po) throws BusinessException {

        MIsignatureKeyVo vo = new MIsignatureKeyVo();
        vo.setCreateDate(po.getCreateDate());
        vo.setKey(po.getKey());
        vo.setId(po.getId());
        vo.setUserID(po.getUserID());

        // One member lookup is made per record. If no member is found, userName stays unset.
        V3xOrgMember member = orgManager.getMemberById(po.getUserID());
        if (member != null) {
            vo.setUserName(member.getName());
        }

        return vo;
    }

    private List<MIsignatureKeyVo> convertList(List<MIsignatureUserKey> poList) throws BusinessException {

        // Null or empty input yields a new empty list rather than null, so getPageInfo always
        // stores a list.
        List<MIsignatureKeyVo> result = null;
        if (poList != null && !poList.isEmpty()) {
            result = new ArrayList<MIsignatureKeyVo>(poList.size());
            for (MIsignatureUserKey po : poList) {
                result.add(convert(po));
            }

            return result;
        } else {
            result = new ArrayList<MIsignatureKeyVo>(0);
            return result;
        }
    }

}
