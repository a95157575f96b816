/*
 * Installs, once, a top-level management menu, a child authorization menu and the child's role
 * link in the privilege tables, then reloads the privilege menu cache. zxStartInitForMenu first
 * asks queryMenuCount whether the top menu row exists and does nothing if it does. Otherwise it
 * derives both menu paths from the current highest top-level path. Both privilegeMenuManager and
 * privilegeCache must be injected through their setters before the method runs.
 */
package com.rentedex.apps.zx.manager;

import com.rentedex.ctp.privilege.dao.PrivilegeCache;
import com.rentedex.ctp.privilege.manager.PrivilegeMenuManager;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.Strings;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZxManagerImpl implements ZxManager{

    private static final Log log = LogFactory.getLog(ZxManagerImpl.class);
 
    private PrivilegeMenuManager privilegeMenuManager;
	private PrivilegeCache privilegeCache;
    
    @Override
    public void zxStartInitForMenu() {
        //通过查询是否拿到致信在线顶层菜单,来判断是否需要初始化致信在线菜单
        long menuId = 8420018237084120461L;
        // A count of zero also results when the lookup query fails, because queryMenuCount logs
        // the error and returns its initial 0; the inserts are then attempted.
        Integer menuCount = queryMenuCount(menuId);
        
        if(menuCount==0){   //没有致信管理顶层菜单,去初始化
			
            // The new top menu takes the path after the highest one returned; a blank result
            // leaves the menu uninstalled and only logs an error.
            String path = privilegeMenuManager.getMaxPath(null , 1);
          
            if( !Strings.isBlank(path) ){
            	// Integer.parseInt throws NumberFormatException on a non-numeric path, and nothing
            	// in this method catches it, so the exception leaves zxStartInitForMenu.
            	Integer pathVal = Integer.parseInt(path)+1;
                String pathSub1 = pathVal+"001";
                // The child path appends zeros and a 1 to the new top path, depending on the old
                // path's length. For example, "1005" gives pathVal 1006 and child path "10060001".
                // A five-character path gets four zeros, and any other length gets two.
                switch (path.length()) {
                    case 4:
                        pathSub1 = pathVal+"0001";
                        break;
                    case 5:
                        pathSub1 = pathVal+"00001";
                        break;
                    default:
                        pathSub1 = pathVal+"001";
                        break;
                }
                
                JDBCAgent agent = new JDBCAgent(false);
                // inserted reaches 3 only after the role link row is in.
                int inserted = 0;
                // An exception in any insert skips the remaining inserts and the cache refresh. It
                // is logged, and the menu rows this call already inserted are removed again.
                try{
                    agent.execute("INSERT INTO priv_menu (ID, NAME, ICON, TARGET, SORTID, PLUGINID, PATH, EXT1, EXT2, EXT3, EXT4, EXT5, EXT6, EXT7, EXT8, EXT9, EXT10, EXT11, EXT12, EXT13, EXT14, EXT15, EXT16, EXT17, EXT18, EXT19, EXT20, EXT21, ENTER_RESOURCE, RESOURCE_NAVURL, RESOURCE_CODE, RESOURCE_MODULEID, CREATEDATE, CREATEUSERID, UPDATEDATE, UPDATEUSERID, IS_SHOW, IS_CHECK, IS_CONTROL) VALUES ("+menuId+", 'system.menuname.zx.management', 'zxmanagement.png', 'mainfrm', 916, NULL, '"+pathVal+"', '1', '1', NULL, 1, 0, NULL, '致信管理', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)");
                        
                    inserted++;
                    //同步到菜单表
                    agent.execute("INSERT INTO priv_menu (ID, NAME, ICON, TARGET, SORTID, PLUGINID, PATH, EXT1, EXT2, EXT3, EXT4, EXT5, EXT6, EXT7, EXT8, EXT9, EXT10, EXT11, EXT12, EXT13, EXT14, EXT15, EXT16, EXT17, EXT18, EXT19, EXT20, EXT21, ENTER_RESOURCE, RESOURCE_NAVURL, RESOURCE_CODE, RESOURCE_MODULEID, CREATEDATE, CREATEUSERID, UPDATEDATE, UPDATEUSERID, IS_SHOW, IS_CHECK, IS_CONTROL) VALUES (6666661111111188888, 'system.menuname.zxauth', '', 'mainfrm', '1', NULL, '"+pathSub1+"', '1', '2', NULL, '1', 0, NULL, '致信授权', '0', '0', '0', '1', NULL, NULL, NULL, NULL, NULL, NULL, NULL, '0', NULL, NULL, '1', '/uc/auth.do?method=toOrgAuth&spaceCategory=zx', 'zx_auth', 'zx', '2015-10-21 00:00:00', NULL, '2015-10-21 00:00:00', NULL, '0', NULL, 1)");
                    inserted++;
                    agent.execute("INSERT INTO priv_role_menu (ID, PRODUCT_LINE, ROLEID, MENUID, MODIFIABLE, IS_SHOW, IS_CHECK, IS_CONTROL, EXT1, EXT2, EXT3, EXT4, EXT5, EXT6) VALUES (6883907183351214705, NULL, -2989205846588111483, 6666661111111188888, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)");
                    
                    inserted++;
                    //刷新权限菜单缓存
					privilegeCache.init();
                }catch(Exception e){
                    log.error(e.getMessage(),e);
                    // Rows are deleted only when fewer than three inserts finished. If all three
                    // succeeded and only privilegeCache.init failed, the rows stay, and the role
                    // link row is never deleted here. The child menu row is deleted before the top
                    // menu row, and a failed delete is only logged.
                    if(inserted < 3){
                        try{
                            if(inserted >= 2){
                                agent.execute("DELETE FROM priv_menu WHERE ID = 6666661111111188888");
                            }
                            if(inserted >= 1){
                                agent.execute("DELETE FROM priv_menu WHERE ID = "+menuId);
                            }
                        }catch(Exception ex){
                            log.error(ex.getMessage(),ex);
                        }
                    }
                }finally{
                    // Closing in finally releases the agent whether the inserts succeed or fail,
                    // and also when the follow-up deletes fail.
                    agent.close();
                }
            }else{
            	log.error("致信启动初始菜单path错误!");
            }
        }
    }
    
    /**
     * Returns the number of priv_menu rows with the given ID. An empty result and a query failure
     * both yield 0, and the agent is closed in every case.
     */
    private Integer queryMenuCount(long mId){
    	Integer count = 0;
    	String sql = "select ID from priv_menu where ID = "+mId;
    	JDBCAgent agent = new JDBCAgent(false);
    	try{
    		agent.execute(sql);
    		List<Map<String,Object>> list = agent.resultSetToList();
    		if(Strings.isNotEmpty(list)){
    			count = list.size();
    		}
    	}catch(Exception e){
    		log.error(e.getMessage(),e);
    	}finally{
    		agent.close();
    	}
    	return count;
    }

	public PrivilegeMenuManager getPrivilegeMenuManager() {
		return privilegeMenuManager;
	}

	public void setPrivilegeMenuManager(PrivilegeMenuManager privilegeMenuManager) {
		this.privilegeMenuManager = privilegeMenuManager;
	}

	public PrivilegeCache getPrivilegeCache() {
		return privilegeCache;
	}

	public void setPrivilegeCache(PrivilegeCache privilegeCache) {
		this.privilegeCache = privilegeCache;
	}
    
}
