/*
 * Binds a platform member to one or more U8 login names, stored as a single U8User row that holds
 * comma-joined U8 user ids and login names. usersBindingMapper resolves each name through the
 * mapper DAO and replaces the member's existing rows only when every name resolves. It builds a
 * per-name status report and then refreshes that member's entry in the third-space check cache.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.dao.IU8UserMapperDao;
import com.rentedex.apps.u8.po.U8User;
import com.rentedex.apps.u8.util.BasicInformation;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class U8UserManagerImpl implements IU8UserManager{

	private IU8UserMapperDao userMapperDao;
	
	@Override
	public U8User getUserMappersByMemberId(Long memberId) {
		// Only the first mapping is returned when the member has several.
		List<U8User> u8List = userMapperDao.getUserMappersByMemberId(memberId);
		if(u8List!=null && u8List.size()>0){
			return u8List.get(0);
		}
		return null;
	}
	
	
	/**
	 * 查询所有映射数据
	 */
	public List<U8User> findAll() {
		return DBAgent.loadAll(U8User.class);
	}

	public void setUserMapperDao(IU8UserMapperDao userMapperDao) {
		this.userMapperDao = userMapperDao;
	}

	/**
	 * 批量绑定U8用户
	 */
	public String usersBindingMapper(String[] u8LoginNames, User user,String serverName,boolean flag ,String dataSource) throws BusinessException {
		StringBuilder returnString = new StringBuilder();
		StringBuilder userIdsSb = new StringBuilder();
		StringBuilder loginNamesSb = new StringBuilder();
		
		Long userMemberId = user.getId();
		boolean allExist = true;
		List<Object[]> objsList = new ArrayList<Object[]>();
		if(u8LoginNames!=null&& u8LoginNames.length==0){
			 // An empty array unbinds the member: allExist is false, so no new row is saved, but
			 // the join below is empty, so the old rows are still deleted.
			 returnString.append("   "+ResourceUtil.getString("u8.bind.mapper")+"："+"---" + ResourceUtil.getString("u8.bind.ignore")+"\\n");
			 allExist = false;
		}else{
			for (String  u8LoginName : u8LoginNames) {
				Object[] objs = this.findU8UserByLoginName(u8LoginName,dataSource);
				if(objs==null){
					// The loop stops at the first unresolved name, so only that name is reported
					// and nothing is bound. The "\\n" in these messages is a literal backslash
					// followed by n, not a newline.
					returnString.append("   "+ResourceUtil.getString("u8.bind.mapper")+"："+StringEscapeUtils.escapeJavaScript(u8LoginName)+"---" + ResourceUtil.getString("u8.bind.ignore")+"\\n");
					allExist= false;
					break;
				}
				objsList.add(objs);
			}
		}
		
		// Existing mappings are deleted only when every lookup succeeded or no login name was
		// given (an unbinding), so a failed bind keeps the member's current mapping.
		List<U8User> u8List = userMapperDao.getUserMappersByMemberId(userMemberId);
		
		//先删除当前用户的绑定映射
		if((allExist || StringUtils.join(u8LoginNames).length()==0) && u8List!=null && u8List.size()>0){
			userMapperDao.deleteUserMapper(u8List);
		}
		
		if(allExist){
			for (Object[] objs : objsList) {
				userIdsSb.append(objs[0]).append(",");
				loginNamesSb.append(objs[1]).append(",");
				
				returnString.append("   "+ResourceUtil.getString("u8.bind.mapper")+"："+objs[0]+"---" + ResourceUtil.getString("u8.bind.success")+"\\n");
			}
			
			U8User u8User = new U8User();
			u8User.setId(UUIDLong.longUUID());
			u8User.setoAUserID(user.getId());
			u8User.setU8ServerName(serverName);
			// The substring drops the trailing comma: ids 11 and 12 build "11,12," and are stored
			// as "11,12". This block runs only after the loop handled at least one name, so
			// neither builder is empty here.
			u8User.setU8UserIds(userIdsSb.substring(0,userIdsSb.length() - 1));
			u8User.setU8loginNames(loginNamesSb.substring(0,loginNamesSb.length() - 1));
			
			userMapperDao.saveUserMapper(u8User);
		}
		
		// Runs on every path, including a failed bind.
		BasicInformation.updateThirdSpaceCheckCache(userMemberId);
		return returnString.toString();
	}	
	
	/**
	 * 根据用户名称查询U8数据
	 */
	public Object[] findU8UserByLoginName(String u8LoginName,String dataSource) throws BusinessException {
		Object[] objs = userMapperDao.findU8UserByLoginName(u8LoginName,dataSource);
		return objs;
	}
}
