package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.util.FlipInfo;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;

/**
 * 图书资料信息管理
 */
public interface BookInfoManager {

	Map<String, Object> selectConditionToParam(Map<String, Object> param, Map<String, Object> params);

	FlipInfo find(FlipInfo fi, Map<String, Object> param);

	void save(BookInfoVO bookInfoVO);

	String getCategory(String CategoryNum);

	void update(BookInfoVO bookInfoVO);

	boolean isUniqBookInfo(BookInfoVO bookInfo);

	String deleteByIds(List<String> ids);

	String getBookInfoNameById(Long id);

	List<Map<String, Object>> getBookTreeNodes(Map<String, Object> params);

	FlipInfo listBookManager(FlipInfo fi, Map<String, Object> params);

	List<Map<String, Object>> getAll(String type);

	BookInfoVO getBookInfoById(Long id);

	String getAttachment(Long fileUrl);

	void exportBookInfo(Map<String, Object> param);

	DataRecord getDataRecord(Map<String, Object> param);

	DataRecord getTempleteData();

	List<BookInfoPO> doImport(HttpServletRequest request, List<ImportInfoPO> errorInfos);

	BookInfoPO findbookBybookNum(Map<String, Object> params);

	List<BookInfoVO> findAllBookByMember(Long memberId);

	BookInfoPO getBookInfoPOById(Long id);

	void savePO(BookInfoPO bp);

	FlipInfo findBooksByIds(FlipInfo fi, Map<String, Object> param);
}
