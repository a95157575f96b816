/*
 * Reads and writes the mobile authorization table mobile_auth_user and reads the version row from
 * mobile_m1_version, all through a JdbcTemplate that setJdbcTemplate must supply before any query
 * runs. saveAuthedUserList rewrites one org's user rows as a whole, carrying each user's stored
 * safe level across the delete and reinsert, while the other methods are single queries or updates
 * keyed by org or user id. Most methods catch failures and return null, 0, false or an error
 * message object; queryAuthedConurrentMembers and queryAuthedById let exceptions other than an
 * empty result reach the caller.
 */
package com.rentedex.apps.m1.authorization.mobileAuth.dao.impl;

import com.rentedex.apps.m1.authorization.mobileAuth.dao.MobileAuthDao;
import com.rentedex.apps.m1.authorization.util.ErrorMessageI18N;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class MobileAuthDaoImpl implements MobileAuthDao {
    private static Log log = LogFactory.getLog(MobileAuthDaoImpl.class);
    private JdbcTemplate jdbcTemplate;

    public String queryM1Version() {
        log.debug("--------queryM1Version");
        String m1Version = null;
        
        String sql = "select m1_version from mobile_m1_version";
        //获得m1版本号
        try {
            // queryForMap expects exactly one row; zero or several rows throw
            // IncorrectResultSizeDataAccessException, which is logged, and the method then returns
            // null.
            Map<?, ?> retMap = jdbcTemplate.queryForMap(sql);
            m1Version = (String)retMap.get("m1_version");
        } catch (IncorrectResultSizeDataAccessException e) {
            log.error(e.getLocalizedMessage(), e);
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
        }
        return m1Version;
    }
    
    public int queryAuthedUserCount(long orgId) {
		log.debug("--------queryAuthedUserCount");
		int authedCount = 0;
		String sql = "select count(*) from mobile_auth_user where org_id=?";
		try {
			// count(*) always yields one row, so this normally succeeds; on any failure the count
			// stays at 0, and the caller cannot tell an empty org from an error.
			authedCount = jdbcTemplate.queryForObject(sql, new Object[]{new Long(orgId)}, Integer.class);
		} catch (IncorrectResultSizeDataAccessException e) {
			log.error(e.getLocalizedMessage(), e);
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
		}
		
		return authedCount;
	}
    
    public List<Map<String, String>> queryAuthedUserList(long orgId) {
        log.debug("--------queryAuthedUserList");
        List<?> authedUserList = null;
        String sql = "select user_id, user_name from mobile_auth_user where org_id=?";
        try {
            authedUserList = jdbcTemplate.queryForList(sql, new Object[]{new Long(orgId)});
        } catch(Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return null;
        }
        // No rows gives null, not an empty list, the same as a query failure, so callers must
        // check for null.
        if((authedUserList == null) || (authedUserList.size() == 0)) {
            return null;
        }
        
        log.debug("authedUserList: " + authedUserList.toString());
        List<Map<String, String>> retList = new ArrayList<Map<String, String>>();
        for (Object rowObj : authedUserList) {
            Map<?, ?> row = (Map<?, ?>)rowObj;
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", row.get("user_id").toString());
            // Each row becomes a map with keys id and name; a null user_name becomes an empty
            // string.
            map.put("name", row.get("user_name") == null ? "" : row.get("user_name").toString());
            retList.add(map);
        }
        return retList;
    }
    
    public ErrorMessageI18N saveAuthedUserList(long orgId, List<Map<String, String>> userList) {
    	log.debug("--------saveAuthedUserList");
    	log.debug("orgId: " + orgId);
    	log.debug("userList: " + ((userList == null) ? "" : userList.toString()));
    	
    	try {
    		// An empty or null list means the org keeps no authorized users: its rows are deleted,
    		// and null signals success.
    		if((userList == null) || (userList.size() == 0)) {
    			String sql = "delete from mobile_auth_user where org_id=?";
    			jdbcTemplate.update(sql, new Object[]{new Long(orgId)});
    			return null;
			}
    		//取到原有的所有授权用户
    		//当前用户会主动获取自己的安全等级，但其他用户如果当前用户不知道，则以前保存的值不能丢失
    		String sql = "select user_id, org_id, safe_level from mobile_auth_user where org_id=?";
    		List<?> list = jdbcTemplate.queryForList(sql, new Object[]{new Long(orgId)});
    		Map<String, String> slMap = new HashMap<String, String>();
    		if((list != null) && (list.size() > 0)) {
    			for (Object row : list) {
    				Map<?,?> map = (Map<?,?>)row;
    				String uId = map.get("user_id").toString();
    				String oId = map.get("org_id").toString();
    				String sl = map.get("safe_level") == null ? "1" : map.get("safe_level").toString();
    				// The key is user id followed directly by org id as strings; for example, user
    				// 12 in org 345 gives "12345", and the lookup below rebuilds the same key from
    				// id and orgId.
    				slMap.put((uId + oId), sl);
				}
			}
    		
    		//一次保存所有用户：首先要删掉所有该部门下的授权用户
    		sql = "delete from mobile_auth_user where org_id=?";
    		// The delete runs only after the safe levels are read, since once the rows are gone
    		// their stored levels cannot be recovered; users with no earlier row, or a null stored
    		// level, get "1".
    		jdbcTemplate.update(sql, new Object[]{new Long(orgId)});
    		
    		StringBuffer errBuff = null;
    		String name = null;
    		String id = null;
    		String safeLevel = null;
    		String sql_i = "insert into mobile_auth_user (user_id, user_name, org_id, safe_level) values(?, ?, ?, ?)";
    		for (Map<String, String>map : userList) {
    			id = map.get("id");
    			name = map.get("name");
    			safeLevel = slMap.get((id + Long.toString(orgId)));
    			if(safeLevel == null) {
    				safeLevel = "1";
				}
    			// Each insert has its own try, so one failed user does not stop the rest; a
    			// non-numeric id fails in new Long(id) the same way, and the failed names are
    			// joined with 、 and returned under err.mm.dao.authfailed1.
    			try {
    				jdbcTemplate.update(sql_i, new Object[]{new Long(id), name, new Long(orgId), safeLevel});
    			} catch (Exception e) {
    				if(errBuff == null) {
    					errBuff = new StringBuffer().append(name);
					} else {
						errBuff.append("、").append(name);
					}
    				log.error(e.getLocalizedMessage(), e);
    			}
    		}
    		if(errBuff != null) {
    			return new ErrorMessageI18N("err.mm.dao.authfailed1", new String[]{errBuff.toString()});
    		}
    	} catch(Exception e) {
            // A failure outside the per-row inserts, such as in the select or the delete, returns
            // err.mm.dao.authfailed0 with no arguments; a null return from this method means
            // success.
            log.error(e.getLocalizedMessage(), e);
            return new ErrorMessageI18N("err.mm.dao.authfailed0", null);
        }
    	
    	return null;
    }
    
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }
    
    
    /**
	 * 获取授权表中的用户总数 
	 * @return
	 */
    public int getAllAuthedCount() {
		int authedCount = 0;
		String sql = "select count(*) from mobile_auth_user ";
		try {
			authedCount = jdbcTemplate.queryForObject(sql, Integer.class);
		} catch (IncorrectResultSizeDataAccessException e) {
			log.error(e.getLocalizedMessage(), e);
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
		}
		return authedCount;
	}
    
    
    /**
	 * 给出一组用户ID，从授权表中查询出这些用户的信息,并以List<Map<String,Object>>的形式返回。
	 * @param userList
	 * @return List<Map<String,Object>>
	 */
    
    public List<Map<String,Object>> queryAuthedConurrentMembers(List<Long> userList){
    	//同时查出所有的authedMember
    	StringBuffer sqlBuffer = new StringBuffer("select user_id,org_id ,user_name from mobile_auth_user where user_id in (");
    	// Adds one "?," for every id except the last, and the closing "?)" supplies the last
    	// placeholder: for three ids the clause is (?,?,?), matching the three entries of info.
    	for(int i=0;i<userList.size()-1;i++)
    	{
    		sqlBuffer.append("?,");
    	}
    	
    	Object []info = new Object[userList.size()];
    	for (int i=0;i<userList.size();i++){
    		info[i] = userList.get(i);
    	}
    	
    	
    	String sql = sqlBuffer.append("?)").toString();
    	// There is no try block, so any data access exception reaches the caller.
    	List<Map<String,Object>> result = jdbcTemplate.queryForList(sql,info);
    	return result;  	
    }
    
    
    
    /**
	 * 给出用户ID，从授权表中查询出这些用户的信息,并以Map的形式返回。
	 * @param memberId
	 * @return Map<String,Object>，查不到时为null
	 */
    public Map<String,Object> queryAuthedById(long memberId){
    	String sql = "select user_id,org_id,user_name from mobile_auth_user where user_id = ?";
    	Map<String,Object> map = null;
    	try{
    		// No matching row throws EmptyResultDataAccessException, which becomes a null return;
    		// more than one matching row throws IncorrectResultSizeDataAccessException, which is
    		// not caught.
    		map = jdbcTemplate.queryForMap(sql,new Object[]{new Long(memberId)});
    	}catch(EmptyResultDataAccessException e){
    		//未授权的用户返回null
    	}
    	return map;
    }
    
    
    /**
	 * 给出用户ID，从授权表中删除该用户。
	 * @param memberID
	 * @return 是否成功
	 */
    public boolean deleteUserByID(long memberID){
    	boolean result = true;
    	String sql = "delete from mobile_auth_user  where user_id = ?";
    	try{
    		// The update count is ignored, so true comes back even when no row has this user id;
    		// false comes back only when the statement throws, and the exception is not logged.
    		jdbcTemplate.update(sql,new Object[]{new Long(memberID)});
    	}catch(Exception e){
    		result = false;
    	}	
    	return result;
    }
    
    
    public boolean updateUserByID(long memberID,String name){
    	boolean result = true;
    	String sql = "update mobile_auth_user set user_name = ? where user_id = ?";
    	try{
    		// Same contract as deleteUserByID: true unless the update throws, whether or not a row
    		// matched.
    		jdbcTemplate.update(sql,new Object[]{name,new Long(memberID)});
    	}catch(Exception e){
    		result = false;
    	}	
    	return result;
    }
    
    
    /**
	 * 给出用户ID，更新授权表中该用户所属的单位/部门ID。
	 * @param orgId
	 * @param memberId
	 * @return 是否成功
	 */
    public boolean updateUserByOrgId(long orgId,long memberId){
    	boolean result = true;
    	String sql = "update mobile_auth_user set org_id = ? where user_id = ?";
    	try{
    		jdbcTemplate.update(sql,new Object[]{new Long(orgId),new Long(memberId)});
    	}catch(Exception e){
    		result = false;
    	}
    	return result;
    }
        
}
