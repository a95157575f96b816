/*
 * Builds HQL from a map of property names and runs saves, deletes, updates, finds, counts,
 * existence checks and aggregates through DBAgent. Each key is a property name, optionally ending
 * in an operator suffix such as _in, _ge or _like. buildQueryCondition emits "from Entity _this"
 * and calls buildCondition, which adds a where clause and rewrites the same params map in place so
 * its keys match the named placeholders. Every query therefore builds its HQL before handing that
 * map to DBAgent, and the caller's map comes back changed. Updates bind their set values in a
 * separate map under a set_ prefix.
 */
package com.rentedex.apps.rss.dao;

import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RssDaoImpl implements RssDao {
	/**
	 * Keyword separators for _like values: full-width and ASCII comma and semicolon, and space.
	 */
	private static final String[] splitChars = new String[] { "，", "；", ",",
			";", " " };
	/**
	 * Parallel to operators: the suffix at index i maps to operators[i]. getName2Operator takes
	 * the first suffix in this order that the key contains.
	 */
	private static final String[] keys = new String[] { "_ne", "_gt", "_lt",
			"_ge", "_le", "_eq", "_in", "_notIn", "_null", "_notNull" };
	private static final String[] operators = new String[] { "<>", ">", "<",
			">=", "<=", "=", "in", "not in", "is null", "is not null" };
	/**
	 * Collections larger than this are split into several bound lists by buildCondition.
	 */
	private static final int InMaxSize = 999;

	@Override
	public <T> T save(T obj) {
		DBAgent.save(obj);
		return obj;
	}

	@Override
	public <T> List<T> saveAll(List<T> allObj) {
		return DBAgent.saveAll(allObj);
	}

	@Override
	public <T> int deleteById(Class<T> t, Long id) {

		// For example, id 5 gives "delete from Entity _this where _this.id =:id" with the map
		// {id=5}.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		return deleteBy(t, param);
	}

	@Override
	public <T> int deleteBy(Class<T> t, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		// buildQueryCondition runs before bulkUpdate is called, so params already holds the
		// rewritten placeholder keys when it is bound.
		hql.append("delete ").append(buildQueryCondition(t, params));
		return DBAgent.bulkUpdate(hql.toString(), params);

	}

	@Override
	public void update(Object obj) {
		DBAgent.update(obj);
	}

	@Override
	public <T> void saveOrUpdate(T entity) {
		DBAgent.saveOrUpdate(entity);
	}

	@Override
	public <T> void upate(Class<T> t, Map<String, Object> params, Long id) {
		StringBuilder hql = buildUpdateParams(t, params);
		// id is added only after the set clause is built, so it is bound in the where clause and
		// not updated. The caller's map is not changed.
		hql.append(" where _this.id=:id");
		Map<String, Object> values = toSetParams(params);
		values.put("id", id);
		DBAgent.bulkUpdate(hql.toString(), values);
	}

	@Override
	public <T> void update(Class<T> t, Map<String, Object> params,
			Map<String, Object> condition) {
		StringBuilder hql = buildUpdateParams(t, params);
		Map<String, Object> values = toSetParams(params);
		// buildCondition rewrites condition in place, and its keys are then bound alongside the set
		// values, which carry a set_ prefix, so a name used in both keeps both values.
		buildCondition(hql, condition, "_this");
		values.putAll(condition);
		DBAgent.bulkUpdate(hql.toString(), values);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getById(Class<T> t, Long id) {
		return (T) DBAgent.get(t, id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> Long getQueryCount(Class<T> t, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		hql.append("Select count(*) ").append(buildQueryCondition(t, params));
		// A count query yields a single row, so the first element is the total.
		return (Long) DBAgent.find(hql.toString(), params).get(0);
	}

	@Override
	public <T> List<T> findBy(Class<T> t, Map<String, Object> params) {
		return findBy(t, params, null);
	}

	@Override
	public <T> List<T> findBy(Class<T> t, Map<String, Object> params,
			FlipInfo fi) {
		return findBy(t, params, null, fi);
	}

	@Override
	public <T> List<T> findBy(Class<T> t, Map<String, Object> params,
			String orderBy, FlipInfo fi) {
		StringBuilder hql = new StringBuilder();
		hql.append(buildQueryCondition(t, params));
		// orderBy is appended verbatim after the conditions, so it must carry its own order by
		// keywords.
		if (orderBy != null) {
			hql.append(" ").append(orderBy);
		}
		return DBAgent.find(hql.toString(), params, fi);
	}

	@Override
	public <T> List<T> getAll(Class<T> t) {
		return getAll(t, null);
	}

	@Override
	public <T> List<T> getAll(Class<T> t, Map<String, Object> params) {
		return getAll(t, params, null);
	}

	@Override
	public <T> List<T> getAll(Class<T> t, Map<String, Object> params, FlipInfo fi) {
		// With null params no where clause is added, and every row of the entity is selected.
		String hql = buildQueryCondition(t, params);
		return DBAgent.find(hql, params, fi);
	}

	@Override
	public <T> boolean exist(Class<T> t, Map<String, Object> params) {
		String hql = buildQueryCondition(t, params);
		return DBAgent.exists(hql, params);
	}

	/**
	 * Produces "update Entity _this set _this.a=:set_a, _this.b=:set_b"; flag puts a comma before
	 * every column but the first.
	 */
	private StringBuilder buildUpdateParams(Class clazz,
			Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		hql.append("update ").append(clazz.getSimpleName()).append(" _this set");
		// Set columns follow the map's iteration order, each bound under its own key with a set_
		// prefix.
		Set<String> keys = params.keySet();
		boolean flag = false;
		for (String name : keys) {
			if (flag)
				hql.append(",");
			hql.append(" _this.").append(name).append("=:set_").append(name);
			flag = true;
		}
		return hql;
	}

	/**
	 * Returns a new map with each key prefixed by set_, matching the placeholders from
	 * buildUpdateParams.
	 */
	private static Map<String, Object> toSetParams(Map<String, Object> params) {
		Map<String, Object> values = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			values.put("set_" + entry.getKey(), entry.getValue());
		}
		return values;
	}

	/**
	 * Returns "from Entity _this" followed by any where clause. params is modified as a side
	 * effect.
	 */
	private String buildQueryCondition(Class clazz, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(clazz.getSimpleName()).append(" _this");
		buildCondition(hql, params, "_this");
		return hql.toString();
	}

	/**
	 * Appends each entry as a condition joined by and, then starts the clause with where, or with
	 * and if hql already contains "where". It returns whether any condition was added.
	 */
	private boolean buildCondition(StringBuilder hql,
			Map<String, Object> params, String alias) {
		boolean buildFlag = false;
		// A null alias leaves property names unqualified. Otherwise each name is prefixed with "
		// alias.".
		String _alias = alias == null ? " " : " " + alias + ".";
		Set<String> removeKeys = new HashSet<String>();
		// The map is being iterated, so removals and additions are gathered here and applied after
		// the loop; changing params inside the loop would throw ConcurrentModificationException.
		Map<String, Object> _params = new HashMap<String, Object>();
		StringBuilder _hql = new StringBuilder();
		Map<String, Object> _map = new HashMap<String, Object>();
		if (params != null && !params.isEmpty()) {
			Iterator<Map.Entry<String, Object>> iterator = params.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				String name = entry.getKey();
				Object value = entry.getValue();

				// The joiner is added before the branch is known, which is why the empty not-in
				// case has to remove it again.
				if (buildFlag)
					_hql.append(" and");
				{
					// A key containing _like is split into keywords and matched with like. The
					// value must be non-null, because toString is called on it. _notLike does not
					// contain _like, since the L is upper case.
					int likeIndex = name.lastIndexOf("_like");
					if (likeIndex != -1) {
						String _name = name.substring(0, likeIndex);
						String svalue = value.toString();
						Set<String> keyWords = new HashSet<String>();
						parseKeyWords(svalue, keyWords);
						parseLike(_hql, _params, _alias, _name, keyWords,
								true);
						removeKeys.add(name);
						buildFlag = true;
						continue;
					}
				}
				{
					int likeIndex = name.lastIndexOf("_notLike");
					if (likeIndex != -1) {
						String _name = name.substring(0, likeIndex);
						String svalue = value.toString();
						Set<String> keyWords = new HashSet<String>();
						parseKeyWords(svalue, keyWords);
						parseLike(_hql, _params, _alias, _name, keyWords,
								false);
						removeKeys.add(name);
						buildFlag = true;
						continue;
					}
				}
				if (value instanceof Collection) {
					Collection<?> c = (Collection<?>) value;
					// An empty collection's key is dropped. An empty in matches nothing; an empty
					// not in adds no condition, so the " and" already appended for it is taken back.
					if (c.isEmpty()) {
						removeKeys.add(name);
						if ("not in".equals(getName2Operator(name)[1])) {
							// 空集合不生成条件，去掉已追加的连接符
							if (buildFlag)
								_hql.setLength(_hql.length() - " and".length());
						} else {
							_hql.append(" 1=0");
							buildFlag = true;
						}
					} else {
						String[] name2operator = getName2Operator(name);
						// Longer collections are split with Strings.splitList and bound as name0,
						// name1 and so on, with the IN clauses joined by or (NOT IN by and) inside
						// parentheses.
						if (c.size() <= InMaxSize) {
							_hql.append(_alias).append(name2operator[0])
									.append(" ");
							// Any suffix other than _in or _notIn is treated as in. For example,
							// status_eq with a list gives " _this.status in(:status_eq)".
							if (name2operator[1].indexOf("in") != -1)
								_hql.append(name2operator[1]).append("(:")
										.append(name).append(")");
							else
								_hql.append("in(:").append(name).append(")");
						} else {
							// Each chunk is bound under the key plus its index, and the original
							// key is removed.
							List<Object> list = new ArrayList<Object>();
							Collections.addAll(list, c.toArray());
							List<Object>[] paramArr = Strings.splitList(list,
									InMaxSize);

							_hql.append(" ( ");

							for (int i = 0; i < paramArr.length; i++) {
								if (i != 0) {
									_hql.append("not in".equals(name2operator[1]) ? " and " : " or ");
								}
								_hql.append(_alias)
										.append(name2operator[0])
										.append(" ");
								if (name2operator[1].indexOf("in") != -1)
									_hql.append(name2operator[1]).append("(:")
											.append(name).append(i).append(")");
								else
									_hql.append("in(:").append(name).append(i)
											.append(")");
								_map.put(name + i, paramArr[i]);
							}
							_hql.append(" ) ");
							removeKeys.add(name);
						}
						buildFlag = true;
					}
				} else {
					// For example, age_ge with 18 gives " _this.age >=:age_ge", so the placeholder
					// is the full key that already sits in params.
					String[] name2operator = getName2Operator(name);
					_hql.append(_alias).append(name2operator[0]).append(" ");
					if (name2operator[1].indexOf("in") != -1)
						_hql.append(name2operator[1]).append("(:").append(name)
								.append(")");
					else if (name2operator[1].toLowerCase().indexOf("null") != -1) {
						// is null and is not null take no parameter, so the key is dropped from
						// params.
						_hql.append(name2operator[1]);
						removeKeys.add(name);
					} else
						_hql.append(name2operator[1]).append(":").append(name);
					buildFlag = true;
				}
			}
		// Chunk lists go in first, then consumed keys are removed, then like keywords are added.
		params.putAll(_map);
		for (String key : removeKeys) {
			params.remove(key);
		}
		params.putAll(_params);
	}

		// The check looks for "where" anywhere in hql, so a where clause appended earlier by the
		// update methods is extended with and.
		if (hql.indexOf("where") == -1 && buildFlag) {
			hql.append(" where ").append(_hql);
		} else if (hql.indexOf("where") != -1 && buildFlag)
			hql.append(" and ").append(_hql);

	return buildFlag;
}

	/**
	 * 解析查询关键字集合
	 * 
	 * @param keyWord
	 *            关键字字符串，使用空格，逗号等作为分符
	 * @param keyWords
	 *            解析后的结果集
	 */
	private static void parseKeyWords(String keyWord, Set<String> keyWords) {
		// Each separator is applied in turn to the string as left by earlier passes, and every
		// pass adds its pieces to the set. Each piece is escaped with SQLWildcardUtil and wrapped
		// in % for a contains match. Runs of one separator are collapsed, and a single leading
		// separator is stripped.
		for (String splitChar : splitChars) {
			keyWord = keyWord.replaceAll(splitChar + "{1,}", splitChar);
			if (keyWord.startsWith(splitChar))
				keyWord = keyWord.substring(1);
			String[] keys = keyWord.split(splitChar);
			for (int i = 0; i < keys.length; i++)
				keys[i] = "%" + SQLWildcardUtil.escape(keys[i]) + "%";
			keyWords.addAll(Arrays.asList(keys));
		}
	}

	/**
	 * 解析为模糊查询条件
	 * 
	 * @param hql
	 *            HQL容器
	 * @param params
	 *            HQL对应的参数容器
	 * @param alias
	 *            别名
	 * @param attrName
	 *            属性名
	 * @param keyWords
	 *            模糊查询的关键字集合
	 * @param isLike
	 *            true-like ; false-not like
	 */
	private static void parseLike(StringBuilder hql,
			Map<String, Object> params, String alias, String attrName,
			Set<String> keyWords, boolean isLike) {
		// index numbers the placeholders in the set's iteration order, so which keyword gets
		// title0 depends on HashSet order.
		int index = 0;
		boolean flag = false;
		// Two or more keywords are wrapped in parentheses, so the or/and chain binds as one
		// condition next to the surrounding and joins.
		boolean isMuilt = keyWords.size() > 1;
		if (isMuilt)hql.append("(");
		for (String key : keyWords) {
			if (flag && isLike)
				hql.append("or ");/* keyWords是否为or关系 */
			else if (flag && !isLike)
				hql.append("and ");
			if (isLike)
				hql.append(alias).append(attrName).append(" like :")
						.append(attrName).append(index).append(" ");
			else
				hql.append(alias).append(attrName).append(" not like :")
						.append(attrName).append("_not").append(index).append(" ");
			// Placeholders are the attribute name plus a counter from zero, such as title0 and
			// title1 (title_not0 for not like).
			params.put((isLike ? attrName : attrName + "_not") + index, key);
			index++;
			flag = true;
		}
		if (isMuilt)hql.append(") ");
	}

	/**
	 * 解析参数名
	 * 
	 * @param name
	 *            参数名，可带操作符后缀，如 id_in
	 * @return 属性名与对应操作符组成的数组
	 */
	private static String[] getName2Operator(String name) {
		// Without a suffix the name is used as is with =. For example, id_in gives {id, in}. A
		// plain property name that happens to contain a suffix text is read as that operator.
		String[] name2operator = new String[] { name, "=" };
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			if (name.lastIndexOf(key) != -1) {
				name2operator[0] = name.substring(0, name.lastIndexOf(key));
				name2operator[1] = operators[i];
				break;
			}
		}
		return name2operator;
	}

	@Override
	public <T> Object getQueryMax(Class<T> t, String maxField,
			Map<String, Object> params) {
		// Like getQueryMin and getQuerySum, this delegates to getQueryFunc with the function name.
		return getQueryFunc(t, "max", maxField, params);
	}

	@Override
	public <T> Object getQueryMin(Class<T> t, String minField,
			Map<String, Object> params) {
		return getQueryFunc(t, "min", minField, params);
	}

	@Override
	public <T> Object getQuerySum(Class<T> t, String sumField,
			Map<String, Object> params) {
		return getQueryFunc(t, "sum", sumField, params);
	}

	@SuppressWarnings("unchecked")
	public <T> Object getQueryFunc(Class<T> t, String funcName,
			String funcField, Map<String, Object> params) {
		{
			StringBuilder hql = new StringBuilder();
			// For example, max over price gives "Select max(price) from Entity _this where ...",
			// and the single result row is returned.
			hql.append("Select ").append(funcName).append("(")
					.append(funcField).append(") ")
					.append(buildQueryCondition(t, params));
			return DBAgent.find(hql.toString(), params).get(0);
		}
	}

	@Override
	public List findBy(String hql, Map<String, Object> params, FlipInfo fi) {
		// The given HQL and params are passed to DBAgent unchanged; no condition building happens
		// here.
		return DBAgent.find(hql, params, fi);
	}

}
