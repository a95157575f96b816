/*
 * Stores and queries CommonPhrase rows through DBAgent, scoping most queries to the user held by
 * AppContext. Type 1 rows are account-wide system phrases and type 0 rows belong to one member.
 * getAll pages through system phrases, the two find methods return full lists newest first, and
 * deleteAll and deletePersonPhraseById remove rows.
 */
package com.rentedex.ctp.common.phrase.dao;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.po.phrase.CommonPhrase;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonPhraseDaoImpl implements CommonPhraseDao {

	/**
	 * 保存一个新的元素到数据库
	 * 
	 * @param c
	 *            要保存的对象。
	 */
	public void saveCommonPhrase(final CommonPhrase c) {
		DBAgent.save(c);
	}

	public FlipInfo getAll(FlipInfo fi, Map map) {
		// Oldest first here, unlike the two find methods below, which sort newest first.
		String hql = " from CommonPhrase where type= :type and accountId= :accountId order by updateDate asc";
		// Missing keys are filled into the caller's own map, so the caller sees the defaults
		// afterwards.
		if (map.get("type") == null) {
			map.put("type", 1);
		}
		if (map.get("accountId") == null) {
			map.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		}
		// DBAgent fills fi with the requested page, and the same fi is returned.
		DBAgent.find(hql, map, fi);

		return fi;
	}

	/**
	 * 删除一个或者多个指定的对象。
	 * 
	 * @param phraseIds
	 *            一个或者多个对象的phraseId(以*为分隔符)。
	 */
	public void deleteAll(String phraseIds) {
		User currentUser = AppContext.getCurrentUser();
		// "[*]" matches a literal asterisk, so "3*7" gives ids 3 and 7. An empty string gives one
		// empty id, which new Long rejects.
		String[] phraseId = phraseIds.split("[*]");
		List<CommonPhrase> list = new ArrayList<CommonPhrase>();
		for (int i = 0; i < phraseId.length; i++) {
			CommonPhrase c = new CommonPhrase();
			// Each stub holds only the id and the current memberId; all of them are deleted in one
			// call.
			c.setMemberId(currentUser.getId());
			c.setId(new Long(phraseId[i]));
			list.add(c);
		}
		DBAgent.deleteAll(list);
	}

	/**
	 * 更新已经存在的对象。
	 * 
	 * @param c
	 */
	public void updatephrase(CommonPhrase c) {
		DBAgent.update(c);
	}

	/**
	 * 根据 memberId、accountId、type=1 得到记录，按updateDate降序。
	 * 
	 * @return
	 */
	public List findCommonPhraseById() {
		User currentUser = AppContext.getCurrentUser();

		Map pmap = new HashMap();
		pmap.put("accountId", currentUser.getLoginAccount());
		pmap.put("memberId", currentUser.getId());
		pmap.put("type", 1);

		// The OR returns this member's own rows of any type plus every type-1 row of the login
		// account. For example, member 5 in account 9 gets memberId=5 rows and type-1 rows with
		// accountId=9.
		String hql = " from CommonPhrase where  memberId = :memberId or (type = :type and accountId= :accountId) order by updateDate desc";
		return DBAgent.find(hql, pmap);
	}

	/**
	 * 删除Person常用语。
	 * 
	 * @param phraseId
	 */
	public void deletePersonPhraseById(String phraseId) {
		User currentUser = AppContext.getCurrentUser();
		CommonPhrase c = (CommonPhrase) DBAgent.get(CommonPhrase.class, new Long(phraseId));
		// A missing row or one owned by another member is skipped silently; comparing through
		// String.valueOf also handles a null memberId.
		if (c == null || !String.valueOf(currentUser.getId()).equals(String.valueOf(c.getMemberId()))) {
			return;
		}
		DBAgent.delete(c);
	}

	/**
	 * 按memberId、type得到常用语。
	 * 
	 * @return
	 */
	public List findPersonalPhraseById() {
		User currentUser = AppContext.getCurrentUser();
		Map pmap = new HashMap();
		pmap.put("memberId", currentUser.getId());
		pmap.put("type", 0);
		String hql = " from CommonPhrase where  memberId = :memberId and type = :type order by updateDate desc";
		return DBAgent.find(hql, pmap);
	}
	
	@Override
	public CommonPhrase get(Long id) {
		// A plain lookup by id with no owner check.
		CommonPhrase commonPhrase = (CommonPhrase) DBAgent.get(CommonPhrase.class, id);
		return commonPhrase;
	}
}
