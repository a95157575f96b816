/*
 * Manages phrase records by delegating storage to a CommonPhraseDao and reading the current user
 * from AppContext. The plain CRUD methods pass straight through to the DAO. The personal-phrase
 * methods change the store first and then re-read the phrase list from the DAO. They return clones
 * whose content has been run through Strings.toHTMLescapeRN. saveCommonPharse reads system phrases
 * stored under V3xOrgEntity.VIRTUAL_ACCOUNT_ID and saves copies of them under a given account.
 */
package com.rentedex.ctp.common.phrase.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.phrase.dao.CommonPhraseDao;
import com.rentedex.ctp.common.phrase.enums.PhraseEnum;
import com.rentedex.ctp.common.po.phrase.CommonPhrase;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;

public class CommonPhraseManagerImpl implements CommonPhraseManager {
    /**
     * Injected through setCpdao. Every public method except saveCommonPharse calls it, so it must
     * be set before any of them run.
     */
    private CommonPhraseDao cpdao;

    public void setCpdao(CommonPhraseDao cpdao) {
        this.cpdao = cpdao;
    }

    public void save(CommonPhrase phrase) throws BusinessException {
        cpdao.saveCommonPhrase(phrase);
    }
    
    public CommonPhrase get(Long id) throws BusinessException {
        return (CommonPhrase)cpdao.get(id);
    }

    public void update(CommonPhrase transientObject) throws BusinessException {
        cpdao.updatephrase(transientObject);
    }
    
    /**
     * The DAO's return value is ignored, so the caller receives results only through the same
     * FlipInfo object it passed in.
     */
    public FlipInfo getAll(FlipInfo fi,Map params) throws BusinessException {
    	cpdao.getAll(fi, params);
    	return fi;
    }

    //复制单位常用语
    public void saveCommonPharse(long accountId) throws BusinessException {
		// Without a logged-in user the method returns without copying anything, because each copy
		// needs a memberId.
		User user = AppContext.getCurrentUser();
		if(user==null){
			return;
		}
		Long memberId = user.getId();
		try {
			//从系统中获得单位常用语
			DetachedCriteria criteria = DetachedCriteria.forClass(CommonPhrase.class);
			// Selects the template rows: accountId equal to the virtual account constant and type
			// equal to PhraseEnum.system.ordinal(), which is 1 because system is the second
			// constant.
			criteria.add(Expression.eq("accountId", V3xOrgEntity.VIRTUAL_ACCOUNT_ID));
			criteria.add(Expression.eq("type", PhraseEnum.system.ordinal()));
			List<CommonPhrase> phrasesList = (List<CommonPhrase>) DBAgent.findByCriteria(criteria);  

			for (CommonPhrase phrase : phrasesList) {
				// Each template becomes a new row under the target accountId, owned by the current
				// user, with fresh dates and type 1; only the content is taken from the template.
				CommonPhrase newPhrase = new CommonPhrase();
				newPhrase.setIdIfNew();
				newPhrase.setAccountId(accountId);
				newPhrase.setContent(phrase.getContent());
				newPhrase.setCreateDate(new Date());;
				newPhrase.setMemberId(memberId);
				newPhrase.setType(PhraseEnum.system.ordinal());
				newPhrase.setUpdateDate(new Date());
				this.save(newPhrase);
			}
		} catch (Exception e) {
			// Any failure in the query or in a save is rethrown as a BusinessException with the
			// cause attached.
			throw new  BusinessException("复制常用语出错",e);
		}
    }
    
	public void deleteAll(String ids) throws BusinessException {
		cpdao.deleteAll(ids);
	}
	
	/**
	 * Each DAO row is cloned, given the source id again, and has its content rewritten, so the
	 * rewrite is applied to the copies rather than to the objects the DAO returned.
	 */
	public List findCommonPhraseById() {
		List list = cpdao.findCommonPhraseById();
		List _list= new ArrayList();
		for (int i = 0; i < list.size(); i++) {
		try {
		CommonPhrase cp =(CommonPhrase)list.get(i);
		CommonPhrase _cp=(CommonPhrase)cp.clone();
		_cp.setId(cp.getId());
		_cp.setContent(Strings.toHTMLescapeRN(_cp.getContent(),false));
		_list.add(_cp);
		
		}catch (Exception e) {
				// If any clone or rewrite throws, the whole unmodified DAO list is returned in
				// place of the partly built copy list.
				return list;
			}
		}
		
		return _list;
	}
	public List deletePersonPhrase(String id){
		cpdao.deletePersonPhraseById(id);
		
		 // Re-reads the personal list after the delete, so the caller gets the state that follows
		 // the removal.
		 List findPersonalPhraseById = cpdao.findPersonalPhraseById();
		List _list= new ArrayList();
			for (int i = 0; i < findPersonalPhraseById.size(); i++) {
			try {
			CommonPhrase cp =(CommonPhrase)findPersonalPhraseById.get(i);
			CommonPhrase _cp=(CommonPhrase)cp.clone();
			
			_cp.setId(cp.getId());
			_cp.setContent(Strings.toHTMLescapeRN(_cp.getContent(),false));
			_list.add(_cp);
		}catch (Exception e) {
				return findPersonalPhraseById;
			}
			}
			return _list;
	
	}

	public List addorupdatePersonPhrase(CommonPhrase commonPhrase){
		
		User user = AppContext.getCurrentUser();
		commonPhrase.setMemberId(user.getId());
		commonPhrase.setAccountId(user.getLoginAccount());
		Date date = new Date();
		commonPhrase.setUpdateDate(date);
		// Type 0 is PhraseEnum.personal.ordinal(), so anything saved or updated here is stored as
		// a personal phrase, whatever type the caller sent.
		commonPhrase.setType(0);
		if(!commonPhrase.isNew()){
			// An existing phrase is updated only when the stored row belongs to the current user;
			// otherwise nothing is written, but the list is still re-read and returned as usual.
			if(isOwnPhrase(commonPhrase.getId(), user.getId())){
				cpdao.updatephrase(commonPhrase);
			}
		}else{
			// New phrases get an id and a creation date here; updates keep their stored creation
			// date.
			commonPhrase.setNewId();
			commonPhrase.setCreateDate(date);
			cpdao.saveCommonPhrase(commonPhrase);
		}
		List findPersonalPhraseById = cpdao.findPersonalPhraseById();
		List _findPersonalPhraseById= new ArrayList();
			for (int i = 0; i < findPersonalPhraseById.size(); i++) {
			try {
			CommonPhrase cp =(CommonPhrase)findPersonalPhraseById.get(i);
			CommonPhrase _cp=(CommonPhrase)cp.clone();
			
			_cp.setId(cp.getId());
			_cp.setContent(Strings.toHTMLescapeRN(_cp.getContent(),false));		
			_findPersonalPhraseById.add(_cp);
			
			}catch (Exception e) {
				return findPersonalPhraseById;
			}
			}
			return _findPersonalPhraseById;
	}
	/**
	 * Loads the stored row by id and compares its memberId with the given one; a missing row, a
	 * null memberId or any DAO exception all give false.
	 */
	private boolean isOwnPhrase(Long id, Long memberId) {
		try {
			CommonPhrase existing = (CommonPhrase) cpdao.get(id);
			return existing != null && memberId != null && memberId.equals(existing.getMemberId());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Applies the same clone-and-rewrite pass as findCommonPhraseById, but to the DAO's personal
	 * phrase list.
	 */
	public List findPersonalPhraseById() {
		CommonPhrase cp;
		List findPersonalPhraseById = cpdao.findPersonalPhraseById();
		List _list= new ArrayList();
			for (int i = 0; i < findPersonalPhraseById.size(); i++) {
			try {
			cp =(CommonPhrase)findPersonalPhraseById.get(i);
			CommonPhrase _cp=(CommonPhrase)cp.clone();
			
			_cp.setId(cp.getId());
			_cp.setContent(Strings.toHTMLescapeRN(_cp.getContent(),false));
			_list.add(_cp);
			}catch (Exception e) {
				return findPersonalPhraseById;
			}
			}
			return _list;
	}

	
}
