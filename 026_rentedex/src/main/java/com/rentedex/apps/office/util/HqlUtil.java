/*
 * Turns a map of query parameters into HQL where-clause text with named placeholders, and rewrites
 * that same map so it holds the values the placeholders need. Keys carry their operator as a
 * suffix. buildCondition walks the map and resolves each key through getName2Operator or, for like
 * keys, through parseKeyWords and parseLike, then appends the result to the caller's query.
 * transTypeFillToMap, reached through parseSBarParam, turns a condition/value/_type_ triple into
 * one typed entry, so it has to run before buildCondition for that entry to become a condition.
 * mergerParams can combine several maps before either step.
 */
package com.rentedex.apps.office.util;

import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.CollectionUtils;

/**
 * HQL査询条件帮助类
 * 
 **/
public class HqlUtil {
    private static final Log log = LogFactory.getLog(HqlUtil.class);

    /**
     * type 类型数组
     */
    private static final String[] sBarTypes = { "byte", "short", "int", "long", "float", "double", "bool", "date", "string", "selectPeople" };

    /**
     * 参数 枚举
     */
    private static enum SBarArgKey {
        /**
         * The constant names double as the parameter keys that parseSBarParam and
         * transTypeFillToMap read and remove, through toString, which returns the name; renaming a
         * constant changes the keys expected from the caller.
         */
        condition, value, _type_
    }

    /**
     * 模糊查询多关键字分隔符
     */
    private static final String[] splitChars = { "，", "；", ",", ";" };

    /**
     * keys and operators are parallel arrays: the suffix at index i maps to the operator at index
     * i, and getName2Operator returns on the first suffix found in this order, so any new entry
     * must keep both arrays aligned.
     */
    private static final String[] keys = { "_ne", "_gt", "_lt", "_ge", "_le", "_eq", "_in", "_notIn", "_null", "_notNull" };
    /**
     * buildCondition tells these apart by substring: operators containing "in" get a parenthesised
     * placeholder, those containing "null" get none, and the rest get a plain ":name" placeholder.
     */
    private static final String[] operators = { "<>", ">", "<", ">=", "<=", "=", "in", "not in", "is null", "is not null" };

    /**
     * 单个in 中允许的最大数量
     */
    private static final int InMaxSize = 999;

    /**
     * 用于构建HQL 条件语句<br>
     * 使用 占位符为 ":"+名称 的形式替换条件值,参数具体值放在params对象中<br>
     * name需要满足以下的规则:<br>
     * <em>1.字段名以 _like 或 _notLike 结尾时表示 like、not like,取最后一个出现的位置截取字段名称</em><br>
     * <em>2.like 的值可用 ，；,; 分隔为多个关键字,like 之间用 or 连接,not like 之间用 and 连接</em><br>
     * <em>3.字段名后缀 _ne,_gt,_lt,_ge,_le,_eq,_in,_notIn,_null,_notNull 对应相应的运算符,无后缀时为 =</em><br>
     * <em>4.值为集合时使用 in,超过 InMaxSize 时拆分为多个 in 并用 or 连接,参数以 名称+序号 为key保存</em><br>
     * <em>5.会修改传入的params</em><br>
     * 
     * @param hql
     * @param params
     * @param alias
     * @return 是否构建了条件
     */

    public static boolean buildCondition(StringBuilder hql, Map<String, Object> params, String alias) {
        // buildFlag also records whether anything has been appended yet, which decides whether the
        // next condition needs a leading " and".
        boolean buildFlag = false;

        // Example: alias "t" gives " t.", so property "age" renders as " t.age"; with no alias
        // only the leading space is kept.
        String _alias = alias == null ? " " : (" " + alias + ".");

        // 用来记录处理完成后需要从params中移除的键
        Set<String> removeKeys = new HashSet<String>();
        // 用来记录like条件产生的参数
        Map<String, Object> _params = new HashMap<String, Object>();

        // Conditions are collected apart from the caller's query so that the joint (" where " or "
        // and ") is chosen once, at the end.
        StringBuilder _hql = new StringBuilder();

        // 存储in 拆分后的类似 name0:[] 形式的键值对
        Map<String, Object> _map = new HashMap<String, Object>();

        // params is only read inside the loop; removals and additions are gathered in removeKeys,
        // _params and _map and applied afterwards, because standard maps such as HashMap throw
        // ConcurrentModificationException when their keys change while their entry iterator is in
        // use.
        if (params != null && !params.isEmpty()) {
            Iterator<Entry<String, Object>> iterator = params.entrySet().iterator();

            Entry<String, Object> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                String name = entry.getKey();
                Object value = entry.getValue();
                // Names are concatenated into the HQL text, so a key containing any other
                // character is left out of the query and removed from params.
                if (!isPropertyName(name)) {
                    log.warn("ignore invalid query condition name: " + name);
                    removeKeys.add(name);
                    continue;
                }
                // An empty collection produces no condition (it is skipped below), so no " and" is
                // written for it.
                if (buildFlag && !(value instanceof Collection && ((Collection<?>) value).isEmpty())) {
                    _hql.append(" and");
                }
                // The search is case-sensitive, so "_like" never matches inside "_notLike";
                // "title_like" gives property "title".
                int likeIndex = name.lastIndexOf("_like");
                if (likeIndex != -1) {
                    String _name = name.substring(0, likeIndex);
                    String svalue = value.toString();
                    Set<String> keyWords = new HashSet<String>();
                    parseKeyWords(svalue, keyWords);
                    // The like key is replaced by generated ones: value "abc" with alias "t" gives
                    // " t.title like :title0 " and params title0 = "%" + escaped "abc" + "%".
                    parseLike(_hql, _params, _alias, _name, keyWords, true);

                    removeKeys.add(name);

                    buildFlag = true;
                    continue;
                }
                // Not-like keywords on one property are joined with and, so a row must match none
                // of them.
                likeIndex = name.lastIndexOf("_notLike");
                if (likeIndex != -1) {
                    String _name = name.substring(0, likeIndex);
                    String svalue = value.toString();
                    Set<String> keyWords = new HashSet<String>();
                    parseKeyWords(svalue, keyWords);
                    parseLike(_hql, _params, _alias, _name, keyWords, false);

                    removeKeys.add(name);

                    buildFlag = true;
                    continue;
                }
                @SuppressWarnings("rawtypes")
                Collection c = null;
                if (value instanceof Collection) {
                    c = (Collection) value;
                    if (c.isEmpty()) {
                        removeKeys.add(name);
                        continue;
                    }

                    // Whatever suffix the key has, a collection is rendered as in or not in: "ids"
                    // with [1, 2] gives " ids in(:ids)", and "ids_notIn" gives " ids not
                    // in(:ids_notIn)"; the placeholder is the full key, which stays in params
                    // unchanged.
                    String[] name2operator = getName2Operator(name);
                    if (c.size() <= InMaxSize) {
                        _hql.append(_alias).append(name2operator[0]).append(" ");
                        if (name2operator[1].indexOf("in") != -1) {
                            _hql.append(name2operator[1]).append("(:").append(name).append(")");
                        } else {
                            _hql.append("in(:").append(name).append(")");
                        }
                    } else {
                        // Each chunk from Strings.splitList is stored under the key plus its
                        // index, so three chunks of "ids" become ids0, ids1 and ids2, and the
                        // original key is removed.
                        List<Object> list = new ArrayList<Object>();
                        Collections.addAll(list, c.toArray());// 效率低些
                        List<Object>[] paramArr = Strings.splitList(list, InMaxSize);
                        // The parentheses keep the joined chunks (or for in, and for not in) from
                        // mixing with the surrounding and conditions.
                        _hql.append(" ( ");
                        for (int i = 0; i < paramArr.length; i++) {
                            if (i != 0) {
                                // A value is excluded only if it is in none of the chunks, hence
                                // and for not in; for in, being in any one chunk is enough, hence
                                // or.
                                _hql.append("not in".equals(name2operator[1]) ? " and " : " or ");
                            }
                            _hql.append(_alias).append(name2operator[0]).append(" ");
                            if (name2operator[1].indexOf("in") != -1) {
                                _hql.append(name2operator[1]).append("(:").append(name).append(i).append(")");
                            } else {
                                _hql.append("in(:").append(name).append(i).append(")");
                            }
                            _map.put(name + i, paramArr[i]);
                        }
                        _hql.append(" ) ");
                        removeKeys.add(name);
                    }

                    buildFlag = true;
                } else {
                    // Example: key "age_ge" with 18 gives " age >=:age_ge" and the value stays
                    // under "age_ge"; a key with no known suffix uses "=".
                    String[] name2operator = getName2Operator(name);
                    _hql.append(_alias).append(name2operator[0]).append(" ");
                    if (name2operator[1].indexOf("in") != -1) {
                        _hql.append(name2operator[1]).append("(:").append(name).append(")");
                    } else if (name2operator[1].toLowerCase().indexOf("null") != -1) {
                        _hql.append(name2operator[1]);
                        removeKeys.add(name);
                    } else {
                        _hql.append(name2operator[1]).append(":").append(name);
                    }
                    buildFlag = true;
                }
            }

            // Chunk keys are added, then consumed keys are removed, and like placeholders are
            // added last, so they overwrite any caller key of the same name, such as title0.
            params.putAll(_map);
            for (String key : removeKeys) {
                params.remove(key);
            }
            params.putAll(_params);
        }

        // Only a lowercase "where" found anywhere in hql counts; if it is present the conditions
        // are joined with " and ", otherwise with " where ", and nothing is appended when no
        // condition was built.
        if (hql.indexOf("where") == -1 && buildFlag) {
            hql.append(" where ").append(_hql);
        } else if (hql.indexOf("where") != -1 && buildFlag) {
            hql.append(" and ").append(_hql);
        }
        // True only when at least one condition was written; params may have been rewritten even
        // when this is false, for example when invalid keys were dropped.
        return buildFlag;
    }

    /**
     * 构建hql条件，where语句中默认不带别名
     * 
     * @param hql
     * @param params
     * @return
     */
    public static boolean buildCondition(StringBuilder hql, Map<String, Object> params) {
        return buildCondition(hql, params, null);
    }

    /**
     * 合并参数，同名参数的值合并为集合
     * 
     * @param params
     */
    @SuppressWarnings("unchecked")
    public static <E> Map<String, Object> mergerParams(Map<String, Object>... params) {

        // The first map is the target and is changed in place (a new HashMap is used when it is
        // null), and later maps are folded into it in order. Example: {a=1} and {a=2} give a = {1,
        // 2} as a HashSet, and a third {a=3} adds 3 to that set; equal values collapse, so {a=1}
        // and {a=1} give a = {1}.
        if (params.length > 1) {
            Map<String, Object> param = params[0] == null ? new HashMap<String, Object>() : params[0];
            for (int i = 1; i < params.length; i++) {
                Map<String, Object> p = params[i];
                if (p != null && !p.isEmpty()) {
                    Set<Map.Entry<String, Object>> keys = p.entrySet();
                    for (Entry<String, Object> entry : keys) {
                        Object value = param.get(entry.getKey());
                        if (value == null) {
                            param.put(entry.getKey(), entry.getValue());
                        } else {
                            // An existing collection is extended in place, so a collection the
                            // caller placed in the first map changes too, and a collection value
                            // from a later map is added as a single element, not flattened.
                            if (value instanceof Collection) {
                                Collection<Object> cvalue = (Collection<Object>) value;
                                cvalue.add(entry.getValue());
                            } else {
                                Set<Object> set = new HashSet<Object>();
                                set.add(entry.getValue());
                                set.add(value);
                                param.put(entry.getKey(), set);
                            }
                        }
                    }
                }
            }
            return param;
        } else if (params.length == 1) {
            return params[0];
        }
        return null;
    }

    /**
     * 将SBar 传递过来的查询参数进行转换
     * 
     * @param params
     */
    public static void parseSBarParam(Map<String, Object> params) {

        parseSBarParam(params, true);
    }

    /**
     * 将参数清理用于跳转前端JSP的查询条件
     * 
     * @param params
     */
    public static void parse2ClearSBarParam(Map<String, Object> params) {
        // Besides the condition, value and _type_ keys removed by parseSBarParam, these three keys
        // are dropped; userType is the one the selectPeople conversion adds.
        parseSBarParam(params);
        params.remove("userType");
        params.remove("isQuery");
        params.remove("officePage");
    }

    /**
     * 参数值为 true 或 1 时返回 true
     * 
     * @param params
     * @param name
     * @return
     */
    public static Boolean getBoolean(Map<String, Object> params, String name) {
        String value = ParamUtil.getString(params, name);
        // Only "true" in any letter case, or "1" ignoring surrounding spaces, gives TRUE; a
        // missing, blank or other value such as "yes" gives FALSE, never null.
        if (Strings.isNotBlank(value) && (value.equalsIgnoreCase(Boolean.TRUE.toString()) || "1".equals(value.trim()))) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * 将SBar 传递过来的查询参数进行转换
     * 
     * @param params
     * @param isDelCondKey
     *            是否移除查询参数中的类型
     */
    private static void parseSBarParam(Map<String, Object> params, boolean isDelCondKey) {

        // Nothing happens unless _type_ is present and not blank. When isDelCondKey is set,
        // condition, value and _type_ are then removed, so buildCondition does not turn them into
        // conditions; the public overload always passes true.
        String type = ParamUtil.getString(params, SBarArgKey._type_.toString());
        if (Strings.isNotBlank(type)) {
            transTypeFillToMap(params, type);
            if (isDelCondKey) {
                for (SBarArgKey _type_ : SBarArgKey.values()) {
                    params.remove(_type_.toString());
                }
            }
        }
    }

    /**
     * 
     * @param hql
     * @param params
     * @param alias
     * @param attrName
     * @param keyWords
     * @param isLike
     */
    private static void parseLike(StringBuilder hql, Map<String, Object> params, String alias, String attrName, Set<String> keyWords, boolean isLike) {
        int index = 0;
        boolean flag = false;
        // Parentheses are added only for two or more keywords, keeping an or-group apart from the
        // surrounding and conditions, e.g. "( t.title like :title0 or  t.title like :title1 ) ".
        boolean isMuilt = keyWords.size() > 1;
        if (isMuilt)
            hql.append("(");
        // keyWords is a HashSet, so keyword order is unspecified, but each placeholder and its
        // value are written in the same iteration and always match.
        for (String key : keyWords) {
            if (flag && isLike) {
                hql.append("or ");
            } else if (flag && !isLike) {
                hql.append("and ");
            }
            if (isLike) {
                hql.append(alias).append(attrName).append(" like :").append(attrName).append(index).append(" ");
            } else {
                hql.append(alias).append(attrName).append(" not like :").append(attrName).append("_not").append(index).append(" ");
            }
            // Placeholder names are the property (plus "_not" for not like) and a running index, so
            // like and not-like keywords on one property do not share them.
            params.put((isLike ? attrName : attrName + "_not") + index, key);
            index++;
            flag = true;
        }
        if (isMuilt)
            hql.append(") ");
    }

    /**
     * 多模糊值分割
     * 
     * @param keyWord
     * @param keyWords
     */
    private static void parseKeyWords(String keyWord, Set<String> keyWords) {
        // Each pass starts from the whole string (it only collapses runs of that separator and
        // drops one leading separator), so a pass for a separator not in the text adds the unsplit
        // text. For example "a,b" yields %a,b%, %a% and %b%, each piece escaped by SQLWildcardUtil
        // first, and the set drops repeats.
        for (String splitChar : splitChars) {
            keyWord = keyWord.replaceAll(splitChar + "{1,}", splitChar);
            if (keyWord.startsWith(splitChar))
                keyWord = keyWord.substring(1);
            // String.split drops trailing empty strings, so a trailing separator adds no empty
            // keyword.
            String[] keys = keyWord.split(splitChar);
            for (int i = 0; i < keys.length; i++) {
                keys[i] = "%" + SQLWildcardUtil.escape(keys[i]) + "%";
            }
            keyWords.addAll(Arrays.asList(keys));
        }
    }

    /**
     * 条件名称只能由字母、数字、下划线和点组成
     * 
     * @param name
     * @return
     */
    private static boolean isPropertyName(String name) {
        // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII; null and
        // empty names are rejected.
        if (name == null || name.length() == 0) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (!Character.isLetterOrDigit(ch) && ch != '_' && ch != '.') {
                return false;
            }
        }
        return true;
    }

    /**
     * 
     * @param name
     * @return
     */
    private static String[] getName2Operator(String name) {
        // The default is the whole name with "="; suffixes are matched as substrings in the order
        // of keys and cut at their last occurrence, so "price_ge" gives ["price", ">="].
        String[] name2operator = { name, "=" };
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (name.lastIndexOf(key) != -1) {
                name2operator[0] = name.substring(0, name.lastIndexOf(key));
                name2operator[1] = operators[i];
                return name2operator;
            }
        }
        return name2operator;
    }

    /**
     * 类型转换
     * 
     * @param params
     * @param type
     */
    public static final void transTypeFillToMap(Map<String, Object> params, String type) {
        // The field name read from "condition" is the key under which the converted value is
        // stored.
        String fieldName = ParamUtil.getString(params, SBarArgKey.condition.toString());

        String valueKey = SBarArgKey.value.toString();
        int index = 0;
        // The loop index selects the switch case, so the order of sBarTypes must match the cases;
        // type is matched ignoring case, and an unknown type leaves index at sBarTypes.length,
        // which falls to default and stores the raw string.
        while (index < sBarTypes.length && !sBarTypes[index].equalsIgnoreCase(type)) {
            index++;
        }
        switch (index) {
        case 0:
            // byteValue and shortValue narrow with wraparound, e.g. 300 becomes 44 as a byte.
            Byte type0 = ParamUtil.getInt(params, valueKey).byteValue();
            params.put(fieldName, type0);
            break;
        case 1:
            Short type1 = ParamUtil.getInt(params, valueKey).shortValue();
            params.put(fieldName, type1);
            break;
        case 2:
            Integer type2 = ParamUtil.getInt(params, valueKey);
            params.put(fieldName, type2);
            break;
        case 3:
            Long type3 = ParamUtil.getLong(params, valueKey);
            params.put(fieldName, type3);
            break;
        case 4:
            Float type4 = ParamUtil.getDouble(params, valueKey, 0.0, false).floatValue();
            params.put(fieldName, type4);
            break;
        case 5:
            Double type5 = ParamUtil.getDouble(params, valueKey, 0.0, false);
            params.put(fieldName, type5);
            break;
        case 6:
            Boolean type6 = getBoolean(params, valueKey);
            params.put(fieldName, type6);
            break;
        case 7:
            try {
                // 需要考虑两个日期值的情况
                Object date = params.get(valueKey);
                if (null != date) {
                    // A list is a range: the first entry goes to fieldName_ge and the second to
                    // fieldName_le, which buildCondition turns into >= and <= conditions; a blank
                    // end is left out.
                    if (date instanceof List) {
                        List<String> dates = (List<String>) date;
                        if (!CollectionUtils.isEmpty(dates)) {
                            String sdate = dates.get(0);
                            String edate = "";
                            if (dates.size() > 1) {
                                edate = dates.get(1);
                            }
                            Date _sdate = null, _edate = null;
                            if (Strings.isNotBlank(sdate)) {
                                // A 19-character value is taken as date plus time by
                                // DateUtil.toDate; any other length goes to DateUtil.parse.
                                if (sdate.length() == 19) {
                                    _sdate = DateUtil.toDate(sdate);
                                } else {
                                    _sdate = DateUtil.parse(sdate);
                                }
                                params.put(fieldName + "_ge", _sdate);
                            }
                            if (Strings.isNotBlank(edate)) {
                                // A day-only end (10 characters) is extended to 23:59:59 and a
                                // minute-precision end (16 characters) to second 59, so the <=
                                // bound covers the whole last day or minute.
                                if (edate.length() == 10) {
                                    edate += " 23:59:59";
                                } else if (edate.length() == 16) {
                                    edate += ":59";
                                }
                                _edate = DateUtil.toDate(edate, "yyyy-MM-dd HH:mm:ss");
                                params.put(fieldName + "_le", _edate);
                            }
                        }
                    } else {
                        // A non-list value is cast to String and stored under fieldName itself,
                        // which gives an equality condition.
                        String value = (String) date;
                        if (value.length() == 19) {
                            params.put(fieldName, DateUtil.toDate(value));
                        } else {
                            params.put(fieldName, DateUtil.parse(value));
                        }
                    }
                }
            } catch (ParseException e) {
                // A parse failure is only logged: entries already put stay in params, and the rest
                // of the range is skipped.
                log.error("", e);
            }
            break;
        case 8:
            String type8 = ParamUtil.getString(params, valueKey);
            // A blank string stores nothing, so no condition comes from it.
            if (Strings.isNotBlank(type8)) {
                params.put(fieldName, type8);
            }
            break;
        case 9:
            String type9 = ParamUtil.getString(params, valueKey);
            if (Strings.isNotBlank(type9)) {
                // The value is split on a literal "|" (the brackets make it a character class).
                // With exactly two parts, "x|123" stores userType = "x" and fieldName = 123L,
                // while a non-numeric id maps to -1 and stores nothing; any other number of parts
                // removes fieldName.
                String[] type2Id = type9.split("[|]");
                if (type2Id.length == 2) {
                    Long userId = NumberUtils.toLong(type2Id[1], -1L);
                    if (!userId.equals(-1L)) {
                        params.put("userType", type2Id[0]);
                        params.put(fieldName, userId);
                    }
                } else {
                    params.remove(fieldName);
                }
            }
            break;
        default:
            // Unknown types keep the value as a string, without the blank check done for "string".
            String type111 = ParamUtil.getString(params, valueKey);
            params.put(fieldName, type111);
        }
    }




    public static void main(String[] args) {
    }
}
