/*
 * Pairs an OA account and a department with an NC-to-OA corp link, and adds a type marker and a
 * "1"/"0" flag for whether that corp's NC people are synced. The flag starts as "0". It is set
 * either directly or by the overload that looks the corp up in the manager's filter cache.
 * erpOrgCorp has to be set before that lookup call, or the flag is left alone.
 */
package com.rentedex.apps.ntp.util;

import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.manager.NCOrgManager;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;

/**
 * <p>Title       : 维护OA账号与NC单位的关系可存放任何想要存放的实体，所有参数都是可选参数</p>
 */
public class NCMap {
    
    private V3xOrgAccount   v3xOrgAccount ;//OA账号
    
    private V3xOrgDepartment v3xOrgDept; //组织机构实体
    
    private ERPOrgCorp      erpOrgCorp ;  //NC与OA关联实体
    
    private String  type ;  //1.type=1代表管理员账号NC企业与单位关系
    
    private  String filderEnable ="0";//该企业是否同步NC人员  1 同步
    
    
    public V3xOrgAccount getV3xOrgAccount() {
        return v3xOrgAccount;
    }

    public ERPOrgCorp getErpOrgCorp() {
        return erpOrgCorp;
    }
    
    public void setErpOrgCorp(ERPOrgCorp erpOrgCorp) {
        this.erpOrgCorp = erpOrgCorp;
    }


    public void setV3xOrgAccount(V3xOrgAccount orgAccount) {
        this.v3xOrgAccount = orgAccount;
    }
    
    public String getType() {
        return type;
    }
    //1代表NC企业和单位实体
    public void setType(String type) {
        this.type = type;
    }
    
    public V3xOrgDepartment getV3xOrgDept() {
        return v3xOrgDept;
    }

    public void setV3xOrgDept(V3xOrgDepartment orgDept) {
        this.v3xOrgDept = orgDept;
    }
    
    //当filderEnable 为零时, 不能同步信息人员到 人员表
    public String getFilderEnable() {
        return filderEnable;
    }
    
    
    /**
     * Takes the value as given, with no check that it is "1" or "0".
     */
    public void setFilderEnable(String filderEnable) {
        this.filderEnable = filderEnable;
    }
    
    //根据NC过滤配置设置该企业是否同步NC人员
    public void setFilderEnable(GuidMapper guidMapper,NCOrgManager ncOrgManager){
    	try{
    		// If the manager has no cache, or no corp is linked yet, the flag keeps its current
    		// value.
    		if(ncOrgManager.getFilderCacheMap()==null)return;
    		if(this.erpOrgCorp!=null){
        		// The corp's pkCorp is first passed through NcUtil.getCompatibleCorp. Any non-null
        		// cache entry for the result gives "1", and a missing entry gives "0".
        		this.filderEnable = ncOrgManager.getFilderCacheMap().get(NcUtil.getCompatibleCorp(guidMapper, this.erpOrgCorp.getPkCorp()))!=null?"1":"0";
        	}
    	}catch(Exception e){
    		//remain filderEnable's default 
    		return ;
    	}  		
    }
}
