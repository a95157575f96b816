/*
 * Declares the phrase operations: saving, fetching, updating, paging and bulk deletion of phrase
 * records, copying system phrases into an account, and the personal-phrase calls, each of which
 * returns a list of phrases.
 */
package com.rentedex.ctp.common.phrase.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.phrase.CommonPhrase;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface CommonPhraseManager{ 
	void save(CommonPhrase  phrase) throws BusinessException ;
	void deleteAll(String string) throws BusinessException ;
	CommonPhrase get(Long long1) throws BusinessException ;
	void update(CommonPhrase transientInstance) throws BusinessException ;
	FlipInfo getAll(FlipInfo fi,Map params) throws BusinessException ;
	void saveCommonPharse(long toLong)throws BusinessException ;

	List findCommonPhraseById();
	List deletePersonPhrase(String id);
	List addorupdatePersonPhrase(CommonPhrase commonPhrase);
	List findPersonalPhraseById();

}
