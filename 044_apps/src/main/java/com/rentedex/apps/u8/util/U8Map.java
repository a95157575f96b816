/*
 * Mutable holder that pairs an organization account and department with a corp record, a type
 * string and a "0"/"1" filter flag. The flag can be set directly, or derived by the overload that
 * takes a U8OrgManager from that manager's filter cache, keyed by the corp's pkCorp. For that
 * reason ncOrgCorp must be set before the overload is called.
 */
package com.rentedex.apps.u8.util;

import com.rentedex.apps.u8.manager.U8OrgManager;
import com.rentedex.apps.u8.pou8.U8OrgCorp;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;

public class U8Map {
	private V3xOrgAccount v3xOrgAccount;
	private String type;
	private V3xOrgDepartment v3xOrgDept;
    private U8OrgCorp ncOrgCorp;
    /**
     * Defaults to "0", meaning filtering is off.
     */
    private String filderEnable = "0";//默认 不开启过滤

    public U8OrgCorp getNcOrgCorp() {
        return ncOrgCorp;
    }

    public void setNcOrgCorp(U8OrgCorp ncOrgCorp) {
        this.ncOrgCorp = ncOrgCorp;
    }

    public V3xOrgAccount getV3xOrgAccount() {
        return v3xOrgAccount;
    }
    public void setV3xOrgAccount(V3xOrgAccount v3xOrgAccount) {
        this.v3xOrgAccount = v3xOrgAccount;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public V3xOrgDepartment getV3xOrgDept() {
        return v3xOrgDept;
    }
    public void setV3xOrgDept(V3xOrgDepartment v3xOrgDept) {
        this.v3xOrgDept = v3xOrgDept;
    }

    public String getFilderEnable(){
        return filderEnable;
    }

    public void setFilderEnable(String filderEnable) {
        this.filderEnable = filderEnable;

    }

    /**
     * Sets "1" when the filter cache holds a non-null entry for the corp's pkCorp, and "0"
     * otherwise. A null cache map, a null corp or any exception returns without changing the
     * current value.
     */
    public void setFilderEnable(U8OrgManager u8OrgManager) {
        try{
            if(u8OrgManager.getFilderCacheMap() == null){
                return ;
            }
            if(this.ncOrgCorp != null){
                filderEnable = ((u8OrgManager.getFilderCacheMap().get(this.ncOrgCorp.getPkCorp())) != null) ? "1":"0";
                return ;
            }
            return ;

        }catch(Exception e){
            return ;
        }
    }
}
