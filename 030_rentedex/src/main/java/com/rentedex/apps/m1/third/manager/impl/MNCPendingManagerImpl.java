/*
 * Exposes NC pending items as mobile portal columns. getPortalColumns lists one column per
 * configured NC provider that the current user is mapped to. getPortalNcList then returns one page
 * of that provider's pending items, shaped into portal rows. Both paths use checkColumn, which
 * treats a column as readable only when the current user has an NC user mapping for that column
 * ID. Collaborators are injected through setters, and provider data comes from the NCMultiManager
 * singleton.
 */
package com.rentedex.apps.m1.third.manager.impl;

import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.portal.bo.MPortalUtils;
import com.rentedex.apps.m1.portal.vo.MPortalColumnItem;
import com.rentedex.apps.m1.third.manager.MNCPendingManager;
import com.rentedex.apps.nc.manager.ScheduleSectionManager;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.nc.bo.NCPendingOrMsg;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MNCPendingManagerImpl  implements MNCPendingManager {
	private static final Log log = LogFactory
			.getLog(MNCPendingManagerImpl.class);
	private ScheduleSectionManager scheduleSectionManager;
	private NCUserMapperManager ncUserMapperManager;
	
	/**
	 * Only providers that pass checkColumn produce an item. Any exception is logged, and the items
	 * built so far are returned.
	 */
	public List<MPortalColumnItem> getPortalColumns() throws BusinessException {
		List<MPortalColumnItem> list = new ArrayList<MPortalColumnItem>();
			try {
				List<NCMultiManager.Provider> providerList = NCMultiManager.getInstance().getProviderList();
				if (providerList != null && providerList.size() >= 1) { 
					// %1$s takes the provider ID and #pageSize# stays literal. With ID "p1" the
					// result is ["p1", 0, #pageSize#].
					String serviceParamsFormatter = "[\"%1$s\", 0, #pageSize#]";  
				    for (NCMultiManager.Provider provider : providerList) {		        	
				        if(null == provider)
				            continue;
						if( checkColumn(provider.getId())){						
							MPortalColumnItem item =  new MPortalColumnItem();
							// The title is the provider name followed by an i18n key marker
							// between pipe characters.
							item.setTitle(provider.getName()+"|i18n(m1.portal.ncPendingTitle.suffix.pending)|");//标题
							item.setColumnID(provider.getId());
							
				            // 获取对象中的参数字符串
							String serviceParams = String.format(serviceParamsFormatter, provider.getId());
							item.setServiceParams(serviceParams);
							list.add(item);
						}								
				    }
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		return list;
	}
	/**
	 * pageIndex is an element offset, not a page number. The result is null when the user may read
	 * the column but has no pending items, a wrapped page otherwise, or a map holding only
	 * canNotRead when access is denied.
	 */
	public  Map<String,Object> getPortalNcList(String columnID, int pageIndex,
			int pageSize) throws BusinessException {
		List<Object> pDataList = null;
		Map<String, Object> map = null;
		try{
			if(checkPortalColumns(columnID).getValue()){
					List<NCPendingOrMsg> ps = scheduleSectionManager.getNCPending(AppContext.currentUserId(),false,
							                NCMultiManager.getInstance().getProvider(columnID));
					List<NCPendingOrMsg> sublist = null;
					if(!CollectionUtils.isEmpty(ps)){
						pDataList = new ArrayList<Object>();
						// The map is created before slicing. If pageIndex is beyond the list size,
						// subList throws and the empty map is returned from the catch.
						map = new HashMap<String,Object>();
					 int count = ps.size();
		             // With 25 items, offset 0 and size 10, 25 > 10, so the slice is 0..10. With
		             // offset 20, 25 > 30 fails, so the slice is 20..25, which clamps the last
		             // page.
		             if (count > pageIndex + pageSize) 
		                 sublist = ps.subList(pageIndex, pageIndex+ pageSize);
		             else 
		            	 sublist = ps.subList(pageIndex, count);
		            for (NCPendingOrMsg nc : sublist) {
		            	  Map<String,String> pData = new HashMap<String,String>();
		            	  pData.put("title", nc.getTitle()); //标题
		            	  pData.put("createName",nc.getSenderName());//发件人		            	  
		            	  // The sent date is parsed as yyyy-MM-dd HH:mm:ss and cut down to
		            	  // yyyy-MM-dd.
		            	  pData.put("createDate",MDateFormatterUtils.format(MDateFormatterUtils.strToDate(nc.getSentDate(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"));//发送日期
		            	  pData.put("type", nc.getType());
		                  MPortalUtils.addPortalExtendParams(1,"",new HashMap<String,Object>(),pData);	                						
		            	  pDataList.add(pData);		            	  
		            }
		            // The total passed along is the full pending count, not the page size, so the
		            // caller can work out how many pages exist.
		            map = MPortalUtils.wrapListData(pDataList, ps.size());	
				 }
				}
			else{
				map = new HashMap<String,Object>();
				map.put("canNotRead", "noPermission");
			}			
		}catch(Exception e){
			log.error(e.getMessage(),e);
		}									
		return map;
	}
	public MBoolean checkPortalColumns(String columnID)
			throws BusinessException {
		MBoolean mb = new MBoolean();
		mb.setValue(checkColumn(columnID));
		return mb;
	}	
	
	/**
	 * A non-null NC user PK for the current member and this column is the sole test of permission.
	 */
	private boolean checkColumn(String columnID) throws BusinessException{
		boolean hasP = false;
		long memberId = AppContext.currentUserId();
		hasP = ncUserMapperManager.getNCUserPK(memberId, columnID)!=null;
			
		return hasP;
	}		
	public ScheduleSectionManager getScheduleSectionManager() {
		return scheduleSectionManager;
	}
	public void setScheduleSectionManager(
			ScheduleSectionManager scheduleSectionManager) {
		this.scheduleSectionManager = scheduleSectionManager;
	}
	public NCUserMapperManager getNcUserMapperManager() {
		return ncUserMapperManager;
	}
	public void setNcUserMapperManager(NCUserMapperManager ncUserMapperManager) {
		this.ncUserMapperManager = ncUserMapperManager;
	}
}
