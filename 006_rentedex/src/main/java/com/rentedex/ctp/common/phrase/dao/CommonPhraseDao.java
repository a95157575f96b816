package com.rentedex.ctp.common.phrase.dao;

import com.rentedex.ctp.common.po.phrase.CommonPhrase;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface CommonPhraseDao {

	/**
	 * 保存一个新的元素到数据库
	 * @param c
	 */
	public void saveCommonPhrase(final CommonPhrase c);
	
	/**
	 * 通过type、accountId的值得到所有数据，再根据Map的值得到该页显示的数据。
	 * 
	 * @param fi
	 * @param map
	 *            根据Map的值来查询FlipInfo
	 * @return 返回带已映射数据的FlipInfo
	 */
	public FlipInfo getAll(FlipInfo fi, Map map);

	/**
	 * 删除一个或者多个指定的对象。
	 * @param phraseIds 一个或者多个对象的phraseId(以*为分隔符)。
	 */
	public void deleteAll(String phraseIds);
	
	/**
	 * 更新已经存在的对象。
	 * @param c
	 */
	public void updatephrase(CommonPhrase c);
	
	/**
	 * 根据 memberId、accountId、type=1 得到记录，按updateDate降序。
	 * @return
	 */

	public List findCommonPhraseById();
	
	/**
	 * 删除Person常用语。
	 * @param phraseId
	 */
	public void deletePersonPhraseById(String phraseId);
	
	/**
	 * 按memberId、type得到常用语。
	 * @return
	 */
	public List findPersonalPhraseById();
	
	public CommonPhrase get(Long id);
}
