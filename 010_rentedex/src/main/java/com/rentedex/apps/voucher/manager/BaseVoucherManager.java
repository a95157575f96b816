/*
 * Keeps a static registry of BaseVoucher beans that init() loads from the application context, and
 * answers lookups against it. getVoucherTypes, getBeanByName and getBeanById only see what init()
 * loaded, so init() has to run first; before that the registry is an empty map. The isSupport
 * methods load an account configuration through AccountCfgManager, find the voucher implementation
 * whose getName equals the configuration's type, and return that implementation's flag.
 * isReference asks the member, department and subject mapper managers in turn whether an account
 * has any mapping.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.BaseVoucher;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.po.DepartMapper;
import com.rentedex.apps.voucher.po.MemberMapper;
import com.rentedex.apps.voucher.po.SubjectMapper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 凭证实现管理类，主要是bean的获取
 */
public class BaseVoucherManager {

    /**
     * Shared by every instance because it is static. init() replaces the reference instead of
     * filling this map.
     */
    public static Map<String, BaseVoucher> map = new HashMap<String, BaseVoucher>();

    private static final Log log = LogFactory.getLog(BaseVoucherManager.class);
    
    private MemberMapperManager memberMapperManager;
    
    private DeptMapperManager deptMapperManager;
    
    private SubjectMapperManager subjectMapperManager;
    
    private AccountCfgManager accountCfgManager;




    
    public void setSubjectMapperManager(SubjectMapperManager subjectMapperManager) {
        this.subjectMapperManager = subjectMapperManager;
    }

    public void setDeptMapperManager(DeptMapperManager deptMapperManager) {
        this.deptMapperManager = deptMapperManager;
    }



    /**
     * 初始化方法，获取凭证实现bean存放于map
     */
    public void init() {
        log.info("凭证实现初始化....");
        // Replaces the whole registry with whatever beans of this type the context holds at call
        // time. Calling init() again reloads it.
        map = AppContext.getBeansOfType(BaseVoucher.class);
        if (MapUtils.isNotEmpty(map)) {
            for (Map.Entry<String, BaseVoucher> entry : map.entrySet()) {
                BaseVoucher bean = entry.getValue();
                log.info("加载凭证实现：" + bean.getName() + "  " + bean.getId());
            }
        } else {
            log.info("没有具体凭证实现！");
        }
    }

    /**
     * 获取凭证类型，用于页面下来框展示
     * 
     * @return
     */
    public Map<String, String> getVoucherTypes() {
        Map<String, String> typeMap = new HashMap<String, String>();
        // Keyed by each bean's getId(), so a later bean with the same id overwrites an earlier
        // one. Iteration follows HashMap order.
        for (Map.Entry<String, BaseVoucher> entry : map.entrySet()) {
            BaseVoucher bean = entry.getValue();
            typeMap.put(bean.getId(), bean.getName());
        }
        return typeMap;
    }
    /**
     * 通过接口名获取凭证实现bean
     * 
     * @param typeName
     * @return
     */
    public BaseVoucher getBeanByName(String typeName) {

        // Linear scan comparing getName() with typeName. With equal names, the first match in
        // HashMap order wins. No match, including a null typeName, returns null.
        Set<Entry<String, BaseVoucher>> set = map.entrySet();
        for (Iterator<Entry<String, BaseVoucher>> it = set.iterator(); it.hasNext();) {
            Map.Entry<String, BaseVoucher> entry = it.next();
            BaseVoucher bean = entry.getValue();
            if (bean.getName().equals(typeName)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 通过id获取凭证实现bean
     * 
     * @param beanId
     * @return
     */
    public BaseVoucher getBeanById(String beanId) {
        // A direct key lookup on the registry, unlike getBeanByName, which compares names on the
        // values.
        return map.get(beanId);
    }
    
    /**
     * Checks member, then department, then subject mappings and returns true at the first
     * non-empty list. CollectionUtils treats a null list as empty, so it counts as no reference.
     */
    public Boolean isReference(Long accountId) throws BusinessException{
        List<MemberMapper> list = this.memberMapperManager.getMemberMappersByAccountId(accountId);
        if(CollectionUtils.isNotEmpty(list)){
            return true;
        }
        List<DepartMapper> deptList = this.deptMapperManager.getDeptMapperByAccountId(accountId);
        if(CollectionUtils.isNotEmpty(deptList)){
            return true;
        }
        List<SubjectMapper> subList = this.subjectMapperManager.getSubjectMapperByAccountId(accountId);
        if(CollectionUtils.isNotEmpty(subList)){
            return true;
        }
        return false;
    }
    
    public Boolean isSupportGroup(Long accountId) throws BusinessException{
        AccountConfig accountConfig = this.accountCfgManager.getAccountCfgById(accountId);
        // The configuration's type string is matched against voucher names, not ids.
        BaseVoucher baseVoucher = this.getBeanByName(accountConfig.getType());
        return baseVoucher.getIsSupportGroup();
    }
    
    public Boolean isSupportBook(Long accountId) throws BusinessException{
        AccountConfig accountConfig = this.accountCfgManager.getAccountCfgById(accountId);
        BaseVoucher baseVoucher = this.getBeanByName(accountConfig.getType());
        return baseVoucher.getIsSupportBook();
    }
    
    public boolean isSupportBookWithType(Map<String, Object> param){
        // Takes the voucher type straight from the "type" entry instead of from an account
        // configuration. The map must contain that key.
        String type = param.get("type").toString();
        return this.getBeanByName(type).getIsSupportBook();
    }
    
    public boolean isSupportMultiUnit(Long accountId) throws BusinessException{
        AccountConfig accountConfig = this.accountCfgManager.getAccountCfgById(accountId);
        BaseVoucher baseVoucher = this.getBeanByName(accountConfig.getType());
        return baseVoucher.getMultiUnit();
    }

    public void setMemberMapperManager(MemberMapperManager memberMapperManager) {
        this.memberMapperManager = memberMapperManager;
    }

    public void setAccountCfgManager(AccountCfgManager accountCfgManager) {
        this.accountCfgManager = accountCfgManager;
    }
}
