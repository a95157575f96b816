/*
 * Turns one search condition from an init map into an HQL fragment on alias doc, with named
 * parameter values and an optional order-by list. The first getHqlCondition call builds hql and
 * queryParam once. Until then getQueryParam is empty, and changes made after that call are not
 * seen. Fragments begin with "and " and no leading space, so the base query must end in a space
 * and already have a where clause.
 */
package com.rentedex.apps.doc.util;

import com.rentedex.ctp.util.Datetimes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 查询通用类
 */
public class DocQueryEntity {
	
	/** 排序字段 */
	private List<String> sortFileds = new ArrayList<String>();
	/** 初始化参数 */
	private Map<String, Object> initParam = new HashMap<String, Object>();
	/** 构建的条件 */
	private StringBuilder hql = new StringBuilder();
	/** 对应每个条件的Value */
	private Map<String, Object> queryParam = new HashMap<String, Object>();
	
	/** 查询实体的别名 */
	private String queryAlias = "doc";
	
	private static final String joinPotent = ".";
	
	/**
	 * 设置初始化参数
	 * @param initParam
	 */
	public void setInitParam(Map<String, Object> initParam){
		if(initParam != null)
			this.initParam = initParam;
	}
	
	/**
	 * 设置排序字段
	 * @param sortFiled
	 * @return
	 */
	public List<String> addSortFiled(String sortFiled){
		sortFileds.add(sortFiled);
		return sortFileds;
	}
	
	/**
	 * 构建查询条件
	 */
	private void buildQueryCondition(){
		// Only createTime, createUser, keyWords, frName and frType are handled; any other
		// condition adds only the ordering.
		String fieldName = (String)initParam.get("condition");
		if(fieldName != null){
			if("createTime".equals(fieldName)){
				@SuppressWarnings("unchecked")
				List<String> createTimes = (List<String>)initParam.get("value");
				// For createTime the value must be a list of at least two strings, start then end,
				// with "" meaning that side is open. E.g. a start alone gives "and
				// (doc.createTime>=:createTime0 )", bound to that day at 00:00. An end is bound to
				// its day at 23:59.
				String startTime = createTimes.get(0);
				String endTime = createTimes.get(1);
				boolean flag = (!"".equals(startTime) || !"".equals(endTime));
				if(flag){
					hql.append("and ");
					hql.append("(");
				}
				if(!"".equals(startTime)){
					hql.append(queryAlias).append(joinPotent).append(fieldName).append(">=").append(":").append(fieldName).append("0 ");
					Date startDate = Datetimes.parseDatetimeWithoutSecond(startTime+" 00:00");
					queryParam.put(fieldName+"0", startDate);
				}
				if(!"".equals(endTime)){
					if(!"".equals(startTime)){
						hql.append("and ");
					}
					hql.append(queryAlias).append(joinPotent).append(fieldName).append("<=").append(":").append(fieldName).append("1 ");
					Date endDate = Datetimes.parseDatetimeWithoutSecond(endTime+" 23:59");
					queryParam.put(fieldName+"1", endDate);
				}
				if(flag){
					hql.append(")");
				}
			}else if("createUser".equals(fieldName)){
				hql.append("and ");
				String value = (String)initParam.get("value");
				
				/**
				 * 支持空格、逗号、分号多选
				 */
				Set<String> keyWords = new HashSet<String>();
				// Each separator pass collapses runs of that separator and drops one leading
				// occurrence. It then splits the value as the previous pass left it, and adds
				// every piece wrapped in % to the set, which drops duplicates.
				for(final String separator : separators){
					value = value.replaceAll(separator+"{1,}", separator);
					if(value.startsWith(separator)){
						value = value.substring(1);
					}
					String[] keys = value.split(separator);
					for(int i=0;i<keys.length;i++){
						keys[i] = "%" + keys[i] + "%";
					}
					keyWords.addAll(Arrays.asList(keys));
				}
				int index = 0;
				boolean flag = false;
				boolean isMuilt = keyWords.size() > 0;
				if(isMuilt){
					hql.append("(");
				}
				// HashSet iteration order, not input order, decides which key gets createUser0,
				// createUser1 and so on. Names are matched on alias o, so the base query must
				// define that alias.
				for(String key:keyWords){
					if(flag){
						hql.append("or ");
					}
					hql.append("o").append(joinPotent).append("name").append(" like :").append(fieldName).append(index).append(" ");
					queryParam.put(fieldName+index, key);
					index++;
					flag = true;
				}
				if(isMuilt){
					hql.append(") ");
				}
			}else if("keyWords".equals(fieldName) || "frName".equals(fieldName)){
				hql.append("and ");
				String value = (String)initParam.get("value");
				
				/**
				 * 支持空格、逗号、分号多选
				 */
				Set<String> keyWords = new HashSet<String>();
				for(final String separator : separators){
					value = value.replaceAll(separator+"{1,}", separator);
					if(value.startsWith(separator)){
						value = value.substring(1);
					}
					String[] keys = value.split(separator);
					for(int i=0;i<keys.length;i++){
						keys[i] = "%" + keys[i] + "%";
					}
					keyWords.addAll(Arrays.asList(keys));
				}
				int index = 0;
				boolean flag = false;
				boolean isMuilt = keyWords.size() > 0;
				if(isMuilt){
					hql.append("(");
				}
				for(String key:keyWords){
					if(flag){
						hql.append("or ");
					}
					hql.append(queryAlias).append(joinPotent).append(fieldName).append(" like :").append(fieldName).append(index).append(" ");
					queryParam.put(fieldName+index, key);
					index++;
					flag = true;
				}
				if(isMuilt){
					hql.append(") ");
				}
				
			}else if("frType".equals(fieldName)){
				hql.append("and ");
				// The value may be any object whose text parses as a long; otherwise
				// NumberFormatException propagates.
				Long value = Long.parseLong(initParam.get("value").toString());
				hql.append(queryAlias).append(joinPotent).append(fieldName).append(" = :").append(fieldName).append(" ");
				queryParam.put(fieldName, value);
			}

		}
		
		// Sort fields are joined with commas and no direction. E.g. frName and createTime give
		// "order by doc.frName,doc.createTime".
		if(!sortFileds.isEmpty()){
			hql.append("order by ");
			boolean flag = false;
			for(int i=0;i<sortFileds.size();i++){
				if(flag){
					hql.append(",");
				}
				hql.append(queryAlias).append(joinPotent).append(sortFileds.get(i));
				flag = true;
			}
		}
	}
	
	/**
	 * Keeps the condition from being appended twice. Once it is set, later changes to init
	 * parameters or sort fields are ignored.
	 */
	private boolean isBuild = false;
	
	public DocQueryEntity(Map<String, Object> initParam, String[] sortFileds){
		this.setInitParam(initParam);
		if(sortFileds != null){
			for(String sortFiled : sortFileds){
				this.addSortFiled(sortFiled);
			}
		}
	}
	
	public DocQueryEntity(String[] sortFileds){
		this(null, sortFileds);
	}
	
	public DocQueryEntity(){
	}
	
	/**
	 * 判断是否是创建人模糊查询
	 */
	public boolean isQueryCreater(){
		return "createUser".equals(initParam.get("condition"));		
	}
	
	public String getHqlCondition(){
		if(!isBuild){
			buildQueryCondition();
			isBuild = true;
		}
		return hql.toString();
	}
	
	public Map<String, Object> getQueryParam(){
		return queryParam;
	}
	/**
	 * ASCII and full-width commas and semicolons, plus space. Each is a literal character when
	 * replaceAll and split read it as a regex.
	 */
	private static final String[] separators = {",","，",";","；"," "};
}
