/*
 * Builds the mobile list of common phrases: getCommonPhraseList fetches phrase records from the
 * injected CommonPhraseManager, copies each record's ID and content into a new MCommonPhrase, and
 * wraps the collected list in an MList. Content has "&amp" turned into "&", so "Tom&ampJerry"
 * becomes "Tom&Jerry". setPhraseManager must be called before getCommonPhraseList, because the
 * field is used without a null check.
 */
package com.rentedex.apps.m1.common.manager.phrase.impl;

import com.rentedex.apps.m1.common.manager.phrase.MCommonPhraseManager;
import com.rentedex.apps.m1.common.vo.MCommonPhrase;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.phrase.manager.CommonPhraseManager;
import com.rentedex.ctp.common.po.phrase.CommonPhrase;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：  常用语Manager实现类 
 */

public class MCommonPhraseManagerImpl implements MCommonPhraseManager {

	private CommonPhraseManager phraseManager;
	
	@SuppressWarnings("unchecked")
	@Override
	public MList<MCommonPhrase> getCommonPhraseList() throws BusinessException {
		MList<MCommonPhrase> mlst = new MList<MCommonPhrase>();
		List<MCommonPhrase> lst = new ArrayList<MCommonPhrase>();
		List<CommonPhrase> phrases = this.phraseManager.findCommonPhraseById();
		// A null or empty result skips the loop, so the caller still gets an MList whose value is
		// an empty list, not null.
		if(phrases!=null && phrases.size()>0){
			MCommonPhrase mcp = null;
			for(CommonPhrase p : phrases){
				mcp = new MCommonPhrase();
				// replaceAll is called on the content directly, so each phrase's content must be
				// non-null. The pattern "&amp" has no regex metacharacters and is matched
				// literally.
				mcp.setContent(p.getContent().replaceAll("&amp", "&"));
				mcp.setCommonPhraseID(p.getId());
				lst.add(mcp);
			}
		}
		mlst.setValue(lst);
		return mlst;
	}

	public CommonPhraseManager getPhraseManager() {

		return phraseManager;
	}

	public void setPhraseManager(CommonPhraseManager phraseManager) {

		this.phraseManager = phraseManager;
	}
}
