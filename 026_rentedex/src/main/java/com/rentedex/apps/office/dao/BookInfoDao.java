package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 图书资料信息Dao
 */
public interface BookInfoDao {

	public BookInfoPO findById(Long id);

	public List<BookInfoPO> findBy(Map<String, Object> params);

	/** 按条件查询图书，新建的在前；fi 为空时查询全部 */
	public List<BookInfoPO> find(FlipInfo fi, Map<String, Object> params);

	public List<BookInfoPO> findByIds(Map<String, Object> params);

	/** 本单位中编号与之相同、未删除的图书 */
	public List<BookInfoPO> findBybookNum(BookInfoVO bookInfo);

	/** 图书库中未删除的图书（不论单位） */
	public List<BookInfoPO> findBookByHouseOutAcc(Long houseId);

	/**
	 * 可借阅的图书：所在图书库的使用范围包含 allIds 之一，类别在 bookTypes 中，未删除（bookDelState）；
	 * 可选条件 bookCanApplyState（图书状态）、houseId、bookName、bookNum
	 */
	public List<BookInfoPO> findBookInfoByConditionForApply(FlipInfo fi, Map<String, Object> params);

	/**
	 * 管理员（managerId）可借给借阅人的图书：图书库由其管理、使用范围包含借阅人（allIds），本单位（accountId），未删除（bookDelState）
	 */
	public List<BookInfoPO> findBookInfo4DoLend(FlipInfo fi, Map<String, Object> params);

	public void save(BookInfoPO bookInfo);

	public void savePO(BookInfoPO bookInfo);

	public void update(BookInfoPO bookInfo);

	/** 删除图书（状态标记为 -1） */
	public void Del(Long id);
}
