/*
 * Holds per-account switches for syncing posts and levels, plus a user-sync flag and an enabled
 * flag. setSynPost and setSynLevel mark an account in a concurrent map, and the clear methods
 * remove the mark. setSynPost2Person and setSynLevel2Person copy one account's mark into the
 * single boolean that isSynPost and isSynLevel return. Those booleans are shared by all accounts,
 * so the 2Person setter for the current account must run before the flag is read.
 */
package com.rentedex.apps.u8.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class U8UserPolice {
	private static Log log = LogFactory.getLog(U8UserPolice.class);
	private static enum NCPolice{
		ignore,add
	}
	
	private boolean isSynNCUser;
	private boolean isEnabled = true; // true 表示启用
	private boolean isSynPost;
	private boolean isSynLevel;
    /**
     * Values are always "true"; only whether the key is present matters.
     */
    private Map<String , String> isSynPostMap = new ConcurrentHashMap<String , String>();
    private Map<String , String> isSynLevelMap = new ConcurrentHashMap<String , String>();

	public boolean isSynPost() {
		return isSynPost;
	}
	
	public boolean isSynLevel() {
		return isSynLevel;
	}
    public void setSynLevel(String ncAccount) {
        if(ncAccount == null){
            return ;
        }
        isSynLevelMap.put(ncAccount,"true");

    }
	/**
	 * Sets isSynLevel true if the account is marked and false otherwise. A null account leaves the
	 * previous value unchanged.
	 */
	public void setSynLevel2Person(String ncAccount) {
        if(ncAccount == null){
            return ;
        }
        if(isSynLevelMap.get(ncAccount) != null){
            this.isSynLevel = true;//具体到每个时点中值
            return ;
        }

        this.isSynLevel = false;//具体到每个时点中值
        log.info("此NC单位 不 同步职务级别: " + ncAccount + " " +  isSynLevel);

	}
	public void setSynPost2Person(String ncAccount) {
        if(ncAccount == null){
            return ;
        }
        // Works the same way as the level version: key presence decides the shared post flag.
        if(isSynPostMap.get(ncAccount) != null){
            this.isSynPost = true;//具体到每个时点中值
            return ;
        }

        this.isSynPost = false;//具体到每个时点中值
        log.info("此NC单位 不 同步岗位 : " + ncAccount + " " +  isSynPost);

    }
    public void setSynPost(String ncAccount) {
        if(ncAccount == null){
            return ;
        }
        isSynPostMap.put(ncAccount,"true");

    }
    public void clearSynPost(String ncAccount) {
        if(ncAccount == null){
            return ;
        }
        isSynPostMap.remove(ncAccount);
    }
    public void clearSynLevel(String ncAccount) {
        if(ncAccount == null){
            return ;
        }
        isSynLevelMap.remove(ncAccount);
    }

	public boolean isEnabled() {
		return isEnabled;
	}
	
	public boolean isSynNCUser() {
		return isSynNCUser;
	}
	/**
	 * After construction, isSynNCUser is false and isEnabled stays true, because "N" is not "0".
	 */
	public U8UserPolice(){
		//初始化 启动配置
		this.setSynNCUserByString("true");
		this.setSynNCUser2OAEnabled("N");
	}
	
	/**
	 * The argument is ignored; the user-sync flag is always set to false.
	 */
	private void setSynNCUserByString(String user){
			this.setSynNCUser(false);
	}
	
	private void setSynNCUser2OAEnabled(String isEnable){
		try{		
			// Only "0", in any case, disables; every other value, including "N", leaves the flag
			// true.
			if("0".equalsIgnoreCase(isEnable)){
				this.isEnabled = false;
			}			
		}catch(Exception e){
			log.error("",e);
		}
	}
	
	public void setSynNCUser(boolean user){
		this.isSynNCUser = user;
	}
}
