/*
 * Builds and runs statistics queries over book lending: per-book totals, per-applicant and
 * per-department totals, and a paged list of apply records. By default each query is limited to
 * the books from getBookIdByUser. That method first finds the houses in the current account whose
 * manager field matches the current user, then finds the books in those houses. Both lookups fall
 * back to [-1] when nothing matches. The native SQL goes through exeSql with named parameters,
 * while findByApply runs BookApplyPO HQL through the inherited findBy. The lended, remand and
 * delete apply states feed read_count, and remand and delete alone feed not_count.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.BookInfoApplyState;
import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.util.AutoStcSqlUtil;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BookStcInfoDaoImpl extends BaseOfficeDao implements BookStcInfoDao {
	private static final Log log = LogFactory.getLog(BookStcInfoDaoImpl.class);

	/**
	 * Returns one row per book with its id, name, house, category, type, unit and count, plus two
	 * sums of apply_total: read_count over applies in the lended, remand or delete state, and
	 * not_count over remand or delete only. Each sum is a correlated subquery that left joins the
	 * book to its applies, with the state test inside the join. A book with no matching applies
	 * therefore still yields a row, with a null sum. Books whose book_state is -1 are left out.
	 */
	@Override
	public List<LinkedHashMap<String, Object>> findByBook(Map<String, Object> params) {
		// A fresh map holds the bind values, so the caller's params map is only read here and
		// never changed.
		Map<String, Object> param = new HashMap<String, Object>();
		StringBuilder hsql = new StringBuilder();
		hsql.append("select book.id as book_id,book.book_name as book_name, book.house_id as house_id,book.book_category as book_category,");
		hsql.append("book.book_type as book_type,book.book_unit as book_unit,book.book_count as book_count,");
		hsql.append("(select sum(apply1.apply_total) from zhbg_book_info book1 left join zhbg_book_apply apply1 on book1.id=apply1.book_id ");
		hsql.append("and (apply1.book_apply_state =:state1 or apply1.book_apply_state =:state2 or apply1.book_apply_state =:state3) ");
		hsql.append("where book1.id=book.id group by book1.id) as read_count ");
		hsql.append(",(select sum(apply2.apply_total) from zhbg_book_info book2 left join zhbg_book_apply apply2 on book2.id=apply2.book_id ");
		hsql.append("and (apply2.book_apply_state =:state2 or apply2.book_apply_state =:state3) ");
		hsql.append("where book2.id=book.id group by book2.id) as not_count ");
		hsql.append(" from zhbg_book_info book where book.book_state<>:bookstate and book.id in(:bookIds) ");
		// The book ids always come from the current user's houses; a bookIds value in params is
		// not read by this method.
		param.put("bookIds", getBookIdByUser());
		// Each optional filter adds its clause and bind value only when its key is present; house
		// and category values go through TypeCastUtil.toLong first.
		if (params.get("bookHouse") != null) {
			hsql.append(" and book.house_id =:bookHouse ");
			param.put("bookHouse", TypeCastUtil.toLong(params.get("bookHouse")));
		}
		if (params.get("bookCategory") != null) {
			hsql.append(" and book.book_category =:bookCategory ");
			param.put("bookCategory", TypeCastUtil.toLong(params.get("bookCategory")));
		}
		if (params.get("bookName") != null) {
			hsql.append(" and book.book_name like :bookName ");
			// The name is escaped with SQLWildcardUtil before being wrapped in %, which makes the
			// match a contains test on the escaped text.
			param.put("bookName", "%" + SQLWildcardUtil.escape(params.get("bookName").toString()) + "%");
		}
		// These bind values are set after the text is complete, and their names must match the
		// placeholders above; state1 appears only in the read_count subquery.
		param.put("bookstate", new Integer(-1));
		param.put("state1", BookInfoApplyState.lended.value);
		param.put("state2", BookInfoApplyState.remand.value);
		param.put("state3", BookInfoApplyState.delete.value);
		return exeSql(hsql, param);
	}

	/**
	 * Returns one row per apply_user with the two sums from getSumSql. It counts applies whose
	 * book is in bookIds and, when entityIds is given, whose applicant is in that list. Unlike
	 * findByBook, this writes into the caller's params: bookIds is removed and may be put back,
	 * and state1 to state3 are added, so a map reused for a second call carries those keys over.
	 */
	@Override
	public List<LinkedHashMap<String, Object>> findByMember(Map<String, Object> params) {
		StringBuilder hsql = new StringBuilder();
		hsql.append("select apply.apply_user as apply_user,");
		hsql.append(getSumSql(params));
		hsql.append(" from zhbg_book_apply  apply ");
		// A bookIds list supplied by the caller replaces the default from getBookIdByUser.
		List<Long> bookIds = (List<Long>) params.get("bookIds");
		if (bookIds == null) {
			bookIds = getBookIdByUser();
		}
		// The key is dropped before the size test, so it is bound again only on the path that uses
		// the :bookIds placeholder.
		params.remove("bookIds");
		// At 900 or more ids, values are inlined as literals in several in() lists joined with or.
		// For 1000 ids the first list holds ids 0 to 900 (901 values), the second ids 901 to 999,
		// and "))" closes the last in( and the group.
		if (bookIds.size() >= 900) {
			hsql.append(" where ( apply.book_id in( ");
			int count = 0;
			StringBuilder strb = new StringBuilder();
			for (int i = 0; i < bookIds.size(); i++) {
				count++;
				strb.append(bookIds.get(i) + ",");
				if (i != 0 && i % 900 == 0 || count >= bookIds.size()) {
					strb.deleteCharAt(strb.length() - 1);
					hsql.append(strb);
					if (i < bookIds.size() - 1) {
						hsql.append(") or apply.book_id in(");
					}
					strb = new StringBuilder();
				}
			}
			hsql.append("))");
		} else {
			params.put("bookIds", bookIds);
			hsql.append(" where apply.book_id in(:bookIds) ");
		}
		// entityIds are matched against apply_user and split by the same chunk rule. For 1801 ids
		// the lists hold ids 0 to 900 and 901 to 1800, with no trailing or because index 1800 is
		// the last one.
		if (params.get("entityIds") != null) {
			List<Long> entityIds = (List<Long>) params.get("entityIds");
			if (entityIds.size() >= 900) {
				hsql.append(" and (apply.apply_user in( ");
				int count = 0;
				StringBuilder strb = new StringBuilder();
				for (int i = 0; i < entityIds.size(); i++) {
					count++;
					strb.append(entityIds.get(i) + ",");
					if (i != 0 && i % 900 == 0 || count >= entityIds.size()) {
						strb.deleteCharAt(strb.length() - 1);
						hsql.append(strb);
						if (i < entityIds.size() - 1) {
							hsql.append(") or apply.apply_user in(");
						}
						strb = new StringBuilder();
					}
				}
				hsql.append("))");
			} else {
				// Below 900 values, entityIds stays in params as a list and is bound through the
				// named placeholder.
				hsql.append(" and apply.apply_user in(:entityIds)");
			}
		}
		hsql.append(" group by apply.apply_user");
		// The state placeholders written by getSumSql are bound here, once the select text that
		// holds them is complete.
		params.put("state1", BookInfoApplyState.lended.value);
		params.put("state2", BookInfoApplyState.remand.value);
		params.put("state3", BookInfoApplyState.delete.value);
		return exeSql(hsql, params);
	}

	/**
	 * Returns a page of BookApplyPO rows. With queryType readCount, the rows are limited to the
	 * lended, remand and delete states. With any other queryType, or none, they are limited to
	 * lended alone through a bookApplystate condition.
	 */
	@Override
	public List<BookApplyPO> findByApply(Map<String, Object> params, FlipInfo fi) {
		StringBuilder hsql = new StringBuilder();
		hsql.append(" from BookApplyPO _this");
		if (params.get("bookId") == null) {
			// When bookId is missing, the whole id list of the user's books is stored under it in
			// the caller's map, and it stays there after the call.
			params.put("bookId", getBookIdByUser());
		}
		if (params.get("queryType") != null && "readCount".equals(String.valueOf(params.get("queryType")))) {
			// queryType is removed before buildCondition reads params, in both branches.
			params.remove("queryType");
			HqlUtil.buildCondition(hsql, params, "_this");
			// buildCondition may or may not have written a where clause, so the state test either
			// joins with and or opens its own where to keep the HQL valid.
			if (hsql.toString().indexOf("where") > -1) {
				hsql.append(" and (_this.bookApplystate=:state1 or _this.bookApplystate=:state2 or _this.bookApplystate=:state3 )");
			} else {
				hsql.append(" where (_this.bookApplystate=:state1 or _this.bookApplystate=:state2 or _this.bookApplystate=:state3 )");
			}
			params.put("state1", BookInfoApplyState.lended.value);
			params.put("state2", BookInfoApplyState.remand.value);
			params.put("state3", BookInfoApplyState.delete.value);
		} else {
			params.remove("queryType");
			params.put("bookApplystate", BookInfoApplyState.lended.value);
			HqlUtil.buildCondition(hsql, params, "_this");
		}
		return super.findBy(hsql.toString(), params, fi);
	}

	/**
	 * Has the same shape as findByMember, but is grouped by apply_dept, with entityIds matched
	 * against apply_dept. The books always come from getBookIdByUser; a bookIds entry the caller
	 * put in params is not used to choose them.
	 */
	@Override
	public List<LinkedHashMap<String, Object>> findByDepartMent(Map<String, Object> params) {
		StringBuilder hsql = new StringBuilder();
		hsql.append("select apply.apply_dept as apply_dept,");
		hsql.append(getSumSql(params));
		hsql.append(" from zhbg_book_apply  apply  ");
		List<Long> bookIds = getBookIdByUser();
		// From 900 ids up, the ids are inlined as number literals in or-joined in() lists, as in
		// findByMember; with 2 ids the list is bound as :bookIds instead.
		if (bookIds.size() >= 900) {
			hsql.append(" where ( apply.book_id in( ");
			int count = 0;
			StringBuilder strb = new StringBuilder();
			for (int i = 0; i < bookIds.size(); i++) {
				count++;
				strb.append(bookIds.get(i) + ",");// 自动添加上逗号
				if (i != 0 && i % 900 == 0 || count >= bookIds.size()) {
					strb.deleteCharAt(strb.length() - 1);// 去掉最后拼接的逗号
					hsql.append(strb);
					if (i < bookIds.size() - 1) {
						hsql.append(") or apply.book_id in(");
					}
					strb = new StringBuilder();
				}
			}
			hsql.append("))");
		} else {
			params.put("bookIds", bookIds);
			hsql.append(" where apply.book_id in(:bookIds) ");
		}
		if (params.get("entityIds") != null) {
			List<Long> entityIds = (List<Long>) params.get("entityIds");
			if (entityIds.size() >= 900) {
				hsql.append(" and ( apply.apply_dept in( ");
				int count = 0;
				StringBuilder strb = new StringBuilder();
				for (int i = 0; i < entityIds.size(); i++) {
					count++;
					strb.append(entityIds.get(i) + ",");
					if (i != 0 && i % 900 == 0 || count >= entityIds.size()) {
						strb.deleteCharAt(strb.length() - 1);
						hsql.append(strb);
						if (i < entityIds.size() - 1) {
							hsql.append(") or apply.apply_dept in(");
						}
						strb = new StringBuilder();
					}
				}
				hsql.append("))");
			} else {
				hsql.append(" and apply.apply_dept in(:entityIds)");
			}
		}
		hsql.append(" group by apply.apply_dept");
		params.put("state1", BookInfoApplyState.lended.value);
		params.put("state2", BookInfoApplyState.remand.value);
		params.put("state3", BookInfoApplyState.delete.value);
		return exeSql(hsql, params);
	}

	// 截取sql中,的方法
	private String subSql(String sql) {
		// Only a non-blank string of two or more characters loses its last character, so "ab"
		// becomes "a"; null, blank or one-character input is returned as given.
		if (Strings.isNotBlank(sql) && sql.length() > 1) {
			sql = sql.substring(0, sql.length() - 1);
		}
		return sql;
	}

	/**
	 * A failure is logged and thrown on, so callers never take an error for no rows. The agent is
	 * closed in both cases.
	 */
	private List<LinkedHashMap<String, Object>> exeSql(StringBuilder hsql, Map<String, Object> returnMap) {
		// executeNamedSql takes the :name placeholders in the text from returnMap, so every
		// placeholder a caller appends needs a matching key there.
		JDBCAgent agent = new JDBCAgent(true);
		try {
			agent.executeNamedSql(hsql.toString(), returnMap);
			return agent.resultSetToList();
		} catch (Exception e) {
			log.info(e);
			throw new RuntimeException(e);
		} finally {
			agent.close();
		}
	}

	/**
	 * Builds the select columns for the grouped queries by calling AutoStcSqlUtil twice with one
	 * shared map: first for read_Count over the lended, remand and delete states, then for
	 * not_Count over remand and delete. Only alis and conditionSql change between the calls, so
	 * both columns share the apply_total sum, the lend_date column, the date key names and the
	 * caller's params. The second fragment passes through subSql; the first is appended as
	 * returned.
	 */
	private String getSumSql(Map<String, Object> params) {
		StringBuilder hsql = new StringBuilder();
		Map<String, Object> Conditions = new HashMap<String, Object>();
		Conditions.put("conditions", "apply.lend_date");
		Conditions.put("column", "apply.apply_total");
		Conditions.put("type", "sum");
		Conditions.put("startDateKey", "startTime");
		Conditions.put("endDateKey", "endTime");
		Conditions.put("alis", "read_Count");
		Conditions.put("param", params);
		// The state placeholders are not bound here; findByMember and findByDepartMent put state1
		// to state3 into params before running the SQL.
		Conditions.put("conditionSql", "(apply.book_apply_state =:state1 or apply.book_apply_state =:state2 or apply.book_apply_state =:state3) ");
		String sumToApply1 = AutoStcSqlUtil.generateColumnsByConditions(Conditions);
		hsql.append(sumToApply1);
		// 归还累加
		Conditions.put("alis", "not_Count");
		Conditions.put("conditionSql", "(apply.book_apply_state =:state2 or apply.book_apply_state =:state3) ");
		hsql.append(subSql(AutoStcSqlUtil.generateColumnsByConditions(Conditions)));
		return hsql.toString();
	}

	//根据登陆用户查找其管理的图书馆id
	private List<Long> findByMember() {
		// Collects the ids of BookHousePO rows in the current account whose manager field matches
		// the current user.
		List<Long> entityIds = new ArrayList<Long>();
		StringBuilder hql = new StringBuilder();
		hql.append("from BookHousePO _this ");
		Map<String, Object> params = new HashMap<String, Object>();
		//管理员id,类型是like查询,查询管理员包含本人,同时得到图书馆列表
		params.put("houseManager_like", AppContext.currentUserId());
		params.put("accountId", AppContext.currentAccountId());
		//查询图书馆
		HqlUtil.buildCondition(hql, params, "_this");
		List<BookHousePO> find = DBAgent.find(hql.toString(), params);
		for (BookHousePO bookHousePO : find) {
			entityIds.add(bookHousePO.getId());
		}
		// The [-1] entry keeps the houseId list non-empty for the book query in getBookIdByUser.
		if (entityIds.isEmpty()) {
			entityIds.add(-1L);
		}
		return entityIds;
	}

	/**
	 * Ids of books whose category is an office_book_type item and whose house the current user
	 * manages. Returns [-1] when none match.
	 */
	private List<Long> getBookIdByUser() {
		// Runs two lookups in order: findByMember for the house ids, then BookInfoPO rows matched
		// on both the category list and that house list.
		List<Long> bookIds = new ArrayList<Long>();
		List<Long> findByMember = findByMember();
		List<String> itemEmumeIds = AutoStcSqlUtil.getItemEmumeIds(EnumNameEnum.office_book_type);//查询所有的类型列表
		StringBuilder hql = new StringBuilder();
		hql.append("from BookInfoPO _this ");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bookCategory", itemEmumeIds);
		params.put("houseId", findByMember);
		HqlUtil.buildCondition(hql, params, "_this");
		List<BookInfoPO> find = DBAgent.find(hql.toString(), params);
		for (BookInfoPO bookInfoPO : find) {
			bookIds.add(bookInfoPO.getId());
		}
		// Because of this entry, every in(:bookIds) built from the result has at least one value.
		if (bookIds.isEmpty()) {
			bookIds.add(-1L);
		}
		return bookIds;
	}

}
