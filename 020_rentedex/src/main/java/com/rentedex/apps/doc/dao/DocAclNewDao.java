package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.vo.DocPotentTreeVO;

import java.util.List;

/** Look-ups over the shares of documents (DocAcl) that the rights manager of the knowledge centre needs. */
public interface DocAclNewDao {

	/**
	 * The folders that other members shared (share type 0) with these entities of the member: each sharing member as
	 * a root (pid 0), his shared folders under him. Folders shared for listing only count where isListAcl; the
	 * folders of ownerDocLib (the member's own library; null for none) are left out.
	 */
	List<DocPotentTreeVO> getPersonalShareTree(List<Long> userIds, Long currtUserId, boolean isListAcl, DocLibPO ownerDocLib);
}
