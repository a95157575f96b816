/*
 * Implements SuiteDao with HQL run through DBAgent against Suite. It saves, bulk-deletes by id,
 * loads, timestamps and updates, and lists suites with optional filtering and paging. It also
 * finds suites by registration id and reports name or code clashes.
 */
package com.rentedex.apps.cip.portal.suite.dao;

import com.rentedex.apps.cip.portal.suite.po.Suite;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 套件dao接口实现
 */
public class SuiteDaoImpl implements SuiteDao {
	
    private static Log log = LogFactory.getLog(SuiteDaoImpl.class);
    
    @Override
    public void add(Suite suite) throws BusinessException {
        DBAgent.save(suite);
    }
    
    @Override
    public void deleteMPById(Long id) throws BusinessException {
        // The bulk HQL delete removes the row without loading it, and an id that matches nothing
        // deletes zero rows.
        String hql = "delete from Suite where id=?";
        DBAgent.bulkUpdate(hql, new Object[]{id});
    }
    
    @Override
    public Suite getSuiteById(Long id) throws BusinessException {
        return (Suite)DBAgent.get(Suite.class, id);
    }
    
    @Override
    public void updateSuite(Suite suite) {
    		// updateDate is set to the current time on every update, replacing whatever the caller
    		// put there.
    		suite.setUpdateDate(new Date());
            DBAgent.update(suite);
    }
    
	@Override
	public List<Suite> querySuites(FlipInfo fi, Map params) throws Exception {
		 Map<String, Object> param = new HashMap<String, Object>();
	        StringBuilder hql = new StringBuilder();
	        hql.append(" from Suite");
	        // The always-true clause lets each filter below be appended starting with and.
	        hql.append(" where 1=1 ");
	        // At most one filter applies, chosen by the condition key, and an unrecognised
	        // condition leaves the list unfiltered.
	        if (params.get("condition") != null) {
                String condition = params.get("condition").toString();
                String value = params.get("value") != null?params.get("value").toString():"";
                if("queryisenable".equals(condition)){
                    hql.append(" AND isEnable=:isEnable");
                    // Integer.valueOf throws NumberFormatException when value is missing, since it
                    // then became an empty string above, or when it is not numeric.
                    param.put("isEnable",Integer.valueOf(value));
                }else if("querysuitname".equals(condition)){
                    hql.append(" and suiteName like :querysuitname");
                    param.put("querysuitname", "%" + SQLWildcardUtil.escape(value) + "%");
                }else if("querysuitcode".equals(condition)){
                    hql.append(" and suiteCode like :querysuitcode");
                    param.put("querysuitcode", "%" + SQLWildcardUtil.escape(value) + "%");
                }
            }
	        return DBAgent.find(hql.toString(), param, fi);
	    }
    
	@SuppressWarnings("unchecked")
	@Override
	public List<Suite> findSuiteList() {
		StringBuilder hql = new StringBuilder();
	    hql.append(" from Suite");
	    hql.append(" where 1=1 ");
	    // Null parameters and a null FlipInfo return every suite, unpaged.
	    return DBAgent.find(hql.toString(), null, null);
	}
	
	@Override
	public List<Suite> findSuiteByRegisterId(Long registerId) throws Exception {
		// A null registerId returns an empty list without running a query.
		if (registerId == null) {
			return new ArrayList<Suite>();
		}
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		// This is a substring match on suiteApp: registerId 12 matches any suiteApp whose text
		// contains 12, such as "12" or "3125".
		parameterMap.put("register", "%" + SQLWildcardUtil.escape(registerId.toString()) + "%");
		return DBAgent.find("from "+Suite.class.getCanonicalName()+" where suiteApp like :register",parameterMap);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public String findSuitesByCodeOrName(String name, String code, String id) {

		Map<String,Object> paramMap = new LinkedHashMap<String,Object>();
		StringBuilder hql = new StringBuilder();
		hql.append(" from Suite");
		// A blank id means a new record, so it is checked against every suite; otherwise the row
		// with that id is excluded so that it cannot clash with itself.
		if(Strings.isBlank(id)){
			hql.append(" where suiteName=:suiteName or suiteCode=:suiteCode");
		}else{
			
			hql.append(" where id<>:id");
			hql.append(" and (suiteName=:suiteName  or suiteCode=:suiteCode)");
			// Long.valueOf throws NumberFormatException when a non-blank id is not numeric.
			paramMap.put("id", Long.valueOf(id));
		}
		paramMap.put("suiteName", name);
		paramMap.put("suiteCode", code);
		
		List<Suite> l = DBAgent.find(hql.toString(), paramMap, null);
		
		// Returns "" when nothing clashes; otherwise the first matching row decides, giving
		// "sname" when its name matches or "code" when its code matches. For example, rows ordered
		// as [code match, name match] give "code".
		String str = "";
		if(l.size()>0){
			for(Suite suite : l){
				if(name.equals(suite.getSuiteName())){
					str = "sname";
					break;
				}else if(code.equals(suite.getSuiteCode())){
					str = "code";
					break;
				}
			}
		}
		return str;
	}
}
