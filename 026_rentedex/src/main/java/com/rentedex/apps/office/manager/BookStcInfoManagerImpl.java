package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.BookInfoEnum;
import com.rentedex.apps.office.dao.BookStcInfoDao;
import com.rentedex.apps.office.util.AutoStcSqlUtil;
import com.rentedex.apps.office.vo.BookStcInfoVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 图书资料统计 实现类
 */
public class BookStcInfoManagerImpl implements BookStcInfoManager {

	private static final Log log = LogFactory.getLog(BookStcInfoManagerImpl.class);

	private BookStcInfoDao bookStcInfoDao;
	private BookHouseManager bookHouseManager;
	private EnumManager enumManagerNew;
	private FileToExcelManager fileToExcelManager;

	@Override
	public List<Map<String, Object>> findBookTypeEnum(long houseId) {
		List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
		try {
			for (CtpEnumItem item : enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_book_type)) {
				if (item.getOutputSwitch() == null || item.getOutputSwitch().intValue() == 1) {
					Map<String, Object> type = new HashMap<String, Object>();
					type.put("value", item.getEnumvalue());
					type.put("text", ResourceUtil.getString(item.getShowvalue()));
					types.add(type);
				}
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		return types;
	}

	@Override
	public FlipInfo findByBook(FlipInfo fi, Map<String, Object> params) {
		DBAgent.memoryPaging(byBook(params), fi);
		return fi;
	}

	@Override
	public FlipInfo findByMemberOrDept(FlipInfo fi, Map<String, Object> params) {
		DBAgent.memoryPaging(byMemberOrDept(params), fi);
		return fi;
	}

	@Override
	public FlipInfo findByApply(FlipInfo fi, Map<String, Object> params) {
		fi.setData(bookStcInfoDao.findByApply(params, fi));
		return fi;
	}

	@Override
	public void expExls(String expType, Map<String, Object> params) {
		DataRecord record = new DataRecord();
		record.setSheetName("sheet1");
		if ("book".equals(expType)) {
			record.setTitle(ResourceUtil.getString("office.book.stc.book.js"));
			record.setColumnName(new String[] { ResourceUtil.getString("office.book.name.js"), ResourceUtil.getString("office.book.type.js"),
					ResourceUtil.getString("office.book.category.js"), ResourceUtil.getString("office.book.house.js"),
					ResourceUtil.getString("office.book.count.js"), ResourceUtil.getString("office.book.readCount.js"),
					ResourceUtil.getString("office.book.notCount.js") });
			for (BookStcInfoVo vo : byBook(params)) {
				DataRow row = new DataRow();
				row.addDataCell(vo.getBookName(), 1);
				row.addDataCell(vo.getBookTypeName(), 1);
				row.addDataCell(vo.getBookCatoryName(), 1);
				row.addDataCell(vo.getBookHouseName(), 1);
				row.addDataCell(vo.getBookCount(), 1);
				row.addDataCell(vo.getReadCount(), 1);
				row.addDataCell(vo.getNotCount(), 1);
				record.addDataRow(row);
			}
		} else {
			params.put("queryType", "member".equals(expType) ? "member" : "dept");
			boolean member = "member".equals(expType);
			record.setTitle(ResourceUtil.getString(member ? "office.book.stc.member.js" : "office.book.stc.dept.js"));
			record.setColumnName(new String[] { ResourceUtil.getString(member ? "office.book.member.js" : "office.book.dept.js"),
					ResourceUtil.getString("office.book.readCount.js"), ResourceUtil.getString("office.book.notCount.js") });
			for (BookStcInfoVo vo : byMemberOrDept(params)) {
				DataRow row = new DataRow();
				row.addDataCell(member ? vo.getMemberName() : vo.getDepartMentName(), 1);
				row.addDataCell(vo.getReadCount(), 1);
				row.addDataCell(vo.getNotCount(), 1);
				record.addDataRow(row);
			}
		}
		try {
			fileToExcelManager.save(AppContext.getRawResponse(), record.getTitle(), record);
		} catch (BusinessException e) {
			log.error("", e);
		}
	}

	private List<BookStcInfoVo> byBook(Map<String, Object> params) {
		Map<String, String> categories = new HashMap<String, String>();
		for (Map<String, Object> type : findBookTypeEnum(-1L)) {
			categories.put(String.valueOf(type.get("value")), String.valueOf(type.get("text")));
		}
		List<BookStcInfoVo> vos = new ArrayList<BookStcInfoVo>();
		for (LinkedHashMap<String, Object> row : bookStcInfoDao.findByBook(params)) {
			BookStcInfoVo vo = new BookStcInfoVo();
			vo.setBookId(Long.valueOf(AutoStcSqlUtil.getValueByMap(row, 0, "book_id", "String")));
			vo.setBookName(AutoStcSqlUtil.getValueByMap(row, "book_name"));
			String type = AutoStcSqlUtil.getValueByMap(row, "book_type");
			vo.setBookTypeName(String.valueOf(BookInfoEnum.information.getKey()).equals(type) ? BookInfoEnum.information.getText()
					: BookInfoEnum.book.getText());
			vo.setBookCatoryName(categories.get(AutoStcSqlUtil.getValueByMap(row, "book_category")));
			String houseId = AutoStcSqlUtil.getValueByMap(row, "house_id");
			vo.setBookHouseName(Strings.isBlank(houseId) ? "" : bookHouseManager.getBookHouseNameById(Long.valueOf(houseId)));
			vo.setBookUnit(AutoStcSqlUtil.getValueByMap(row, "book_unit"));
			vo.setBookCount(AutoStcSqlUtil.getValueByMap(row, 0, "book_count", "Integer"));
			vo.setReadCount(AutoStcSqlUtil.getValueByMap(row, 0, "read_count", "Integer"));
			vo.setNotCount(AutoStcSqlUtil.getValueByMap(row, 0, "not_count", "Integer"));
			vos.add(vo);
		}
		return vos;
	}

	private List<BookStcInfoVo> byMemberOrDept(Map<String, Object> params) {
		boolean member = "member".equals(String.valueOf(params.get("queryType")));
		List<LinkedHashMap<String, Object>> rows = member ? bookStcInfoDao.findByMember(params) : bookStcInfoDao.findByDepartMent(params);
		List<BookStcInfoVo> vos = new ArrayList<BookStcInfoVo>();
		for (LinkedHashMap<String, Object> row : rows) {
			BookStcInfoVo vo = new BookStcInfoVo();
			String entity = AutoStcSqlUtil.getValueByMap(row, member ? "apply_user" : "apply_dept");
			Long entityId = Strings.isBlank(entity) ? null : Long.valueOf(entity);
			if (member) {
				vo.setMemberId(entityId);
				vo.setMemberName(Functions.showMemberName(entityId));
			} else {
				vo.setDepartMentId(entityId);
				vo.setDepartMentName(Functions.showDepartmentFullPath(entityId));
			}
			vo.setReadCount(AutoStcSqlUtil.getValueByMap(row, 0, "read_count", "Integer"));
			vo.setNotCount(AutoStcSqlUtil.getValueByMap(row, 0, "not_count", "Integer"));
			vos.add(vo);
		}
		return vos;
	}

	public void setBookStcInfoDao(BookStcInfoDao bookStcInfoDao) {
		this.bookStcInfoDao = bookStcInfoDao;
	}

	public void setBookHouseManager(BookHouseManager bookHouseManager) {
		this.bookHouseManager = bookHouseManager;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}
}
