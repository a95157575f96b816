package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.enums.DocBorrowStatus;
import com.rentedex.apps.doc.manager.DocAclNewManager;
import com.rentedex.apps.doc.po.DocActionPO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.apps.doc.vo.DocPersonBorrowVO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests to borrow documents: an action of type onBorrow on the document (doc_action, by the member who asks) with
 * the document's owner as its member (doc_action_user).
 */
public class DocBorrowDaoImpl implements DocBorrowDao {

    private static final String FROM = " from DocActionPO a, DocActionUserPO u, DocResourcePO d"
            + " where u.docActionId = a.id and a.subjectId = d.id and a.actionType = :type and a.status = :status"
            + " and u.userId = :userId";

    @Override
    public void getBorrowList(FlipInfo flipInfo, Long userId) {
        String hql = "select a.id, d.id, d.frName, d.mimeTypeId, d.logicalPath, a.actionUserId, a.actionTime" + FROM
                + " order by a.actionTime desc";
        List<Object[]> rows = DBAgent.find(hql, params(userId, DocBorrowStatus.request), flipInfo);
        List<DocPersonBorrowVO> list = new ArrayList<DocPersonBorrowVO>();
        for (Object[] row : rows) {
            DocPersonBorrowVO vo = new DocPersonBorrowVO();
            vo.setBrrowId((Long) row[0]);
            vo.setDocId((Long) row[1]);
            vo.setFrName((String) row[2]);
            vo.setMimeTypeId((Long) row[3]);
            vo.setLogicalPath((String) row[4]);
            vo.setBorrowUserId((Long) row[5]);
            vo.setBorrowTime((Date) row[6]);
            list.add(vo);
        }
        flipInfo.setData(list);
    }

    @Override
    public Long getPersonBorrowNum(Long userId, DocBorrowStatus status) {
        List<?> count = DBAgent.find("select count(a.id)" + FROM, params(userId, status));
        return ((Number) count.get(0)).longValue();
    }

    private static Map<String, Object> params(Long userId, DocBorrowStatus status) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", DocActionEnum.onBorrow.key());
        params.put("status", status.key());
        params.put("userId", userId);
        return params;
    }

    @Override
    public void handleBorrow(Long brrowId, int status, String replyMsg, boolean onlyUpdateStatus, double days, boolean read,
            boolean readOnly) {
        DocActionPO request = DBAgent.get(DocActionPO.class, brrowId);
        if (request == null) {
            return;
        }
        request.setStatus(status);
        request.setColumnText(replyMsg);
        DBAgent.update(request);
        if (status != DocBorrowStatus.agree.key() || onlyUpdateStatus) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", brrowId);
        List<Long> owners = DBAgent.find("select u.userId from DocActionUserPO u where u.docActionId = :id", params);
        Potent potent = new Potent();
        potent.setList(true);
        potent.setRead(read);
        potent.setReadOnly(readOnly);
        docAclNewManager.saveDocAclByShareType(request.getActionUserId(), OrgConstants.ORGENT_TYPE.Member.name(),
                owners.isEmpty() ? null : owners.get(0), (byte) 3, request.getSubjectId(), potent, days);
    }

    private DocAclNewManager docAclNewManager;

    public void setDocAclNewManager(DocAclNewManager docAclNewManager) {
        this.docAclNewManager = docAclNewManager;
    }
}
