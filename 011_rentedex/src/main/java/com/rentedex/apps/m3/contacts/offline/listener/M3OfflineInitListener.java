/*
 * Consumes M3OfflineInitEvent asynchronously and, for each EventParams entry, calls the
 * M3OfflineManager method that matches the entity type. Each entry takes one of two paths. When
 * the client reports a non-negative last version, the manager's update method runs only if that
 * version is older than the server identifier. When the client version is null or negative, the
 * init method runs only if a file name is present. Related members ignore versions and are always
 * fully initialised when a file name is given.
 */
package com.rentedex.apps.m3.contacts.offline.listener;

import com.rentedex.apps.m3.contacts.offline.event.EventParams;
import com.rentedex.apps.m3.contacts.offline.event.M3OfflineInitEvent;
import com.rentedex.apps.m3.contacts.offline.manager.M3OfflineManager;
import com.rentedex.apps.m3.contacts.offline.vo.OfflineEntityEnums;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.ListenEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 离线通讯录初始化监听器
 * 	客户端已有数据且版本落后时增量更新, 否则全量初始化
 *
 */
public class M3OfflineInitListener {
	
	private final static Log log = LogFactory.getLog(M3OfflineInitListener.class);

	/**
	 * Injected through setM3OfflineManager; every branch of onOfflineInit calls it.
	 */
	private M3OfflineManager m3OfflineManager;

	/**
	 * Runs asynchronously. A BusinessException from any entry is logged, and later entries are
	 * still processed.
	 */
	@ListenEvent(event = M3OfflineInitEvent.class, async = true)
	public void onOfflineInit(M3OfflineInitEvent e){
		
		// Entries are handled in list order, with at most one manager call per entry.
		for (EventParams p : e.getParams()) {
			try {
				OfflineEntityEnums.EntityType t = p.getType();
				Long client = p.getClientLasterIndent();
				String fileName = p.getFileName();
				Long identifier = p.getIdentifier();
				// A null type makes this switch throw NullPointerException, which the
				// BusinessException catch below does not cover.
				switch (t) {
				case Member:
					// For example, client 5 with identifier 8 triggers an update, client 8 with
					// identifier 8 does nothing, and client -1 falls through to a full init.
					if(client != null && client >= 0L){
						if(client < identifier)
							m3OfflineManager.updateMembers(fileName, e.getMemberLastMap(), e.getCurrentAccountId());
					}else{
						if(Strings.isNotBlank(fileName))
							m3OfflineManager.initMembers(fileName, e.getMemberLastMap(), e.getCurrentAccountId());
					}
					
					break;
				case Post:
					if(client != null && client >= 0L){
						if(client < identifier)
							m3OfflineManager.updatePost(fileName, e.getPostLastMap(), e.getCurrentAccountId());
					}else{
						if(Strings.isNotBlank(fileName))
							m3OfflineManager.initPosts(fileName, e.getPostLastMap(), e.getCurrentAccountId());
					}
					
					break;
				case Level:
					if(client != null && client >= 0L){
						if(client < identifier)
							m3OfflineManager.updateLevels(fileName, e.getLevelLastMap(), e.getCurrentAccountId());
					}else{
						if(Strings.isNotBlank(fileName))
							m3OfflineManager.initLevels(fileName, e.getLevelLastMap(), e.getCurrentAccountId());
					}
					
					break;
				case Unit:
					if(client != null && client >= 0L){
						if(client < identifier)
							m3OfflineManager.updateUnits(fileName, e.getAccountLastMap(), e.getDepartmentLastMap(), e.getCurrentAccountId());
					}else{
						if(Strings.isNotBlank(fileName))
							m3OfflineManager.initUnits(fileName, e.getAccountLastMap(), e.getDepartmentLastMap(), e.getCurrentAccountId());
					}
					
					break;
				case Team:
					if(client != null && client >= 0L){
						if(client < identifier)
							m3OfflineManager.updateTeam(fileName, e.getTeamListMap(), e.getCurrentAccountId());
					}else{
						if(Strings.isNotBlank(fileName))
							m3OfflineManager.initTeam(fileName, e.getTeamListMap(), e.getCurrentAccountId());
					}
					
					break;
				case PeopleRelate:
					// 关联人员只做全量初始化
					if(Strings.isNotBlank(fileName))
						m3OfflineManager.initRelatedMember(fileName, e.getRelatedMemberMap());
					
					break;
				// Entity types without a case are skipped silently.
				default:
					break;
				}
			} catch (BusinessException e1) {
				log.error("M3 offline init failed for type " + p.getType(), e1);
			}
		}
	}

	
	/**
	 * 获取离线通讯录Manager
	 * @return
	 */
	public M3OfflineManager getM3OfflineManager() {
		return m3OfflineManager;
	}
	
	/**
	 * 注入离线通讯录Manager
	 * @param m3OfflineManager
	 */
	public void setM3OfflineManager(M3OfflineManager m3OfflineManager) {
		this.m3OfflineManager = m3OfflineManager;
	}
	
}
