/*
 * Builds HQL filter fragments for action records from a parameter map, copies bean properties
 * between objects by reflection, and joins organisation names into a full and a shortened list.
 * getSqlByParam reads the caller's map and also rewrites it, so that same map must then bind the
 * named parameters of the query it extends. beanToBean pairs source getters with target setters by
 * the text after their prefix, and beansToBeans applies it to each list element.
 */
package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.vo.DocCollectTopVO;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocActionUtils {
	
	private static final Log log = LogFactory.getLog(DocActionUtils.class);
	
	
	
	
	/**
	 * A condition is added only when its key holds a non-null value. Every fragment begins with "
	 * and ", so the result must follow an existing where clause on alias t. A null or empty map
	 * gives "". Named parameters use the same names as the map keys.
	 */
	public static String getSqlByParam(Map<String, Object> param) {
		StringBuilder hql = new StringBuilder();
		if (param != null && !param.isEmpty()){
	        
			if (param.containsKey("actionUserId") && param.get("actionUserId") != null){
				hql.append(" and t.actionUserId = :actionUserId");
			}
			
			if (param.containsKey("actionTime") && param.get("actionTime") != null){
				hql.append(" and t.actionTime = :actionTime");
			}
			
			// An actionType of String or Integer gives equality and a Collection gives an in list.
			// Any other type adds no condition. subjectId follows the same rule with Long in place
			// of Integer.
			Object type = param.get("actionType");
			if (type != null){
				if (type instanceof String){
					hql.append(" and t.actionType = :actionType");
				}else if (type instanceof Integer){
					hql.append(" and t.actionType = :actionType");
				}else if (type instanceof Collection){
					hql.append(" and t.actionType in (:actionType)");
				}
			}
			Object subjectId = param.get("subjectId");
			if (subjectId != null){
				if (subjectId instanceof String){
					hql.append(" and t.subjectId = :subjectId");
				}else if (subjectId instanceof Long){
					hql.append(" and t.subjectId = :subjectId");
				}else if (subjectId instanceof Collection){
					hql.append(" and t.subjectId in (:subjectId)");
				}
			}
			if (param.containsKey("userAccountId") && param.get("userAccountId") != null){
				hql.append(" and t.userAccountId = :userAccountId");
			}
			if (param.containsKey("beginActionTime") && param.get("beginActionTime") != null){
				// The map value is replaced by whatever KnowledgeUtils.getFirstTime returns, and
				// the end bounds below by getLastTime, so the caller's map changes as a side
				// effect.
				param.put("beginActionTime", KnowledgeUtils.getFirstTime(param.get("beginActionTime")));
				hql.append(" and t.actionTime >= :beginActionTime");
			}
			if (param.containsKey("endActionTime") && param.get("endActionTime") != null){
				param.put("endActionTime", KnowledgeUtils.getLastTime(param.get("endActionTime")));
				hql.append(" and t.actionTime <= :endActionTime");
			}
			
			if (param.containsKey("columnText") && param.get("columnText") != null){
				hql.append(" and t.columnText = :columnText");
			}
			
			if (param.containsKey("columnText2") && param.get("columnText2") != null){
				hql.append(" and t.columnText2 = :columnText2");
			}
			if (param.containsKey("docActionId") && param.get("docActionId") != null){
				hql.append(" and t.docActionId = :docActionId");
			}
			if (param.containsKey("userId") && param.get("userId") != null){
				hql.append(" and t.userId = :userId");
			}
			if (param.containsKey("feedBackType") && param.get("feedBackType") != null){
				hql.append(" and t.feedBackType = :feedBackType");
			}
			
			if (param.containsKey("beginFeedBackTime") && param.get("beginFeedBackTime") != null){
				param.put("beginFeedBackTime", KnowledgeUtils.getFirstTime(param.get("beginFeedBackTime")));
				hql.append(" and t.feedBackTime >= :beginFeedBackTime");
			}
			if (param.containsKey("endFeedBackTime") && param.get("endFeedBackTime") != null){
				param.put("endFeedBackTime", KnowledgeUtils.getLastTime(param.get("endFeedBackTime")));
				hql.append(" and t.feedBackTime <= :endFeedBackTime");
			}
			
			// Ordering has to come after every condition. The direction is DESC unless "order"
			// equals "ASC", ignoring case. Both keys leave the map, as no parameter binds them.
			Object sort = param.remove("sort");
			Object order = param.remove("order");
			// Only a sort made of word characters is used. E.g. sort "actionTime" with no order
			// gives " order by t.actionTime DESC"; a value such as "a.b" adds no ordering.
			if (sort != null && String.valueOf(sort).matches("\\w+")){
				hql.append(" order by t.").append(sort);
				if ("ASC".equalsIgnoreCase(String.valueOf(order))){
					hql.append(" ASC");
				}else {
					hql.append(" DESC");
				}
			}
		}
		
		return hql.toString();
	}
	
	public static <T> List<T> beansToBeans(List<Object> from, Class<T> to) {
		List<T> rt = new ArrayList<T>();
		for(Object item : from){
			rt.add((T)beanToBean(item, to));
		}
		return rt;
	}
	
	/**
	 * Creates the target with its no-argument constructor, then calls each matching setter with
	 * the source getter's value. Null source values are not copied, so the target keeps its
	 * constructor defaults. Errors on one setter are logged and the remaining setters still run.
	 */
	public static Object beanToBean(Object fromBean, Class to) {
		 
		Object toBean = null;
		try {
			toBean = to.newInstance();
		} catch (Exception e1) {
			log.error("", e1);
		}
		// 收集源对象的无参getter/is方法，按属性名索引
        Map<String, Method> methodMap = new HashMap<String, Method>();
        Class type = fromBean.getClass();
        Method[] methods = type.getMethods();
        for (Method method : methods) {
            String methodName = method.getName();
            if (methodName.startsWith("get") && method.getParameterTypes().length == 0) {
                // Keys drop the prefix, so getFrName is stored as "FrName" and isImage as "Image";
                // a later method with the same key replaces an earlier one.
                methodMap.put(methodName.substring(3), method);
            } else if (methodName.startsWith("is") && method.getParameterTypes().length == 0) {
                methodMap.put(methodName.substring(2), method);
            }
        }
            
        Class lClass = toBean.getClass();
        // 沿继承链逐级处理目标类的public setter
        while (lClass != Object.class) {
            methods = lClass.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                if (method == null) {
                } else if (method.getModifiers() != Modifier.PUBLIC) {
                    
                } else {                	
                    String methodName = method.getName();
                    try {
                    	// setFrName looks up "FrName", pairing it with the source's getFrName or
                    	// isFrName. Methods not starting with set are passed over even when a
                    	// getter matches.
                    	Method fm = methodMap.get(methodName.substring(3));
                        if (methodName.startsWith("set") && fm != null) {
                            Object valueObj = fm.invoke(fromBean);
                            if (valueObj != null) {
                                method.invoke(toBean, new Object[]{valueObj});
                            }                            
                        }
                    } catch (Exception e) {
                        log.error("", e);                    }
                }
            }
            lClass = lClass.getSuperclass();
        }
        return toBean;
       }
	
	public static void main(String[] arg){
		List l = new ArrayList();
		DocResourcePO doc = new DocResourcePO();
		doc.setFrName("12");
		l.add(doc);
		DocResourcePO doc2 = new DocResourcePO();
		doc2.setFrName("34");
		l.add(doc2);
		beansToBeans(l,DocCollectTopVO.class );
	}

	/**
	 * Names are joined with "、" into recommendederAll, while recommendeder takes names until its
	 * length exceeds limtSize. E.g. names A, BB, CCC with limtSize 4: "A、" has 2 chars and "A、BB、"
	 * has 5, which is over 4. Its last separator then becomes "...", giving "A、BB...", and
	 * recommendederAll is "A、BB、CCC". Any exception is logged, and the map may then lack both
	 * keys.
	 */
	public static Map<String,String> getStrNameFromOrg(List<DocActionUserPO> dups, Long userId,OrgManager orgManager,int limtSize) {
		Map<String,String> retMap = new HashMap<String,String>();
		try {
			String jg = "、";
			String recommendederAll = "";
			for(int i = 0;i<dups.size();i++) {
				DocActionUserPO dap = dups.get(i);
				
				// An id that getEntityOnlyById cannot resolve is retried with getMemberById. An id
				// that neither call finds is skipped.
				Object entityOnlyById = orgManager.getEntityOnlyById(dap.getUserId());
				if(entityOnlyById==null) {
					entityOnlyById = orgManager.getMemberById(dap.getUserId());
				}
				if(entityOnlyById!=null) {
					recommendederAll+=((V3xOrgEntity)entityOnlyById).getName()+jg;					
				}
			}
			// With no names, splitting the empty string yields one empty piece, so recommendeder
			// becomes "、" and is trimmed to "" below.
			String[] recommendeders = recommendederAll.split(jg);
			String recommendeder="";
			for(String remd : recommendeders) {
				recommendeder+=remd+jg;
				if(recommendeder.length()> limtSize) {
					recommendeder = recommendeder.substring(0, recommendeder.length()-1);
					recommendeder += "...";
					break;
				}
			}
			if(recommendeder.endsWith(jg)) {
				recommendeder = recommendeder.substring(0, recommendeder.length()-1);
			}
			if(recommendederAll.endsWith(jg)) {
				recommendederAll = recommendederAll.substring(0, recommendederAll.length()-1);
			}
			if(recommendeder.endsWith(jg)) {
				recommendeder = recommendeder.substring(0, recommendeder.length()-1);
			}
			if(recommendederAll.endsWith(jg)) {
				recommendederAll = recommendederAll.substring(0, recommendederAll.length()-1);
			}
			retMap.put("recommendeder", recommendeder);
			retMap.put("recommendederAll", recommendederAll);
		} catch (Exception ex){
			log.error("", ex);
		}
		return retMap;	
	}
}
