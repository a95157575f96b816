package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import java.util.List;
import java.util.Set;

/** A member's rights on a folder or document as flags, by the way he reached it; shares, lendings and the knowledge square. */
public interface DocAclNewManager {

    void saveDocAclByShareType(Long userId,String userType,Long ownerId,Byte shareType,Long docId,Potent potent,double days);
    DocAcl getDocAclWithEntrance(Long docResourceId,Long userId,EntranceTypeEnum entranceType) throws BusinessException;
    DocAcl getDocAclWithEntrance(Long docResourceId,Long userId,EntranceTypeEnum entranceType,DocLibPO personalLib) throws BusinessException;
    DocAcl getDocAclWithEntrance(DocResourcePO doc,Long userId,EntranceTypeEnum entranceType,DocLibPO personalLib,List<Long> ownerLibs) throws BusinessException;
    DocAcl getDocAclWithoutEntrance(DocResourcePO doc,Long userId,DocLibPO personalLib,List<Long> ownerLibs) throws BusinessException;
    DocAcl getDocAclWithoutEntrance(DocResourcePO doc,Long userId) throws BusinessException;
    DocAcl getDocAclByDocId(Long docResourceId,Long userId,boolean entrance) throws BusinessException;
    boolean isOpenToSquareOfLogicPath(String logicPath);
    Set<Long> openToSquareOfDoc(List<DocResourcePO> docs);
    List<DocAcl> getDocAclBySquare(List<Long> ids);
    int getMinOrder();
    int getMaxOrder();
    String getCollOrEdocPotent(Long docId,EntranceTypeEnum entranceType) throws BusinessException;
    void updateCancelPublicByFolder(DocResourcePO folder);
}
