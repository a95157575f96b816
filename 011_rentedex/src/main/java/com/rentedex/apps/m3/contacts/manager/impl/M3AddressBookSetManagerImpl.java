/*
 * Builds and caches, per account, which address book fields are shown on the M3 side, and stores
 * the account's organization sort value. getAccountAddressBookSettings assembles fourteen fixed
 * fields plus the enabled extension columns from metadata, overlays the id and status saved by the
 * DAO, and writes the result into a static per-account cache keyed by field code.
 * checkAddressBookFieldIsView and getFieldViewSettings read that cache.
 * saveAddressBookFieldSettins persists edits and patches cached statuses. initialize fills the
 * cache for every account at startup.
 */
package com.rentedex.apps.m3.contacts.manager.impl;

import com.rentedex.apps.addressbook.manager.AddressBookManager;
import com.rentedex.apps.addressbook.po.AddressBookSet;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.apps.m3.contacts.dao.M3AddressBookSetDao;
import com.rentedex.apps.m3.contacts.enums.AddressBookFieldTypeEnum;
import com.rentedex.apps.m3.contacts.enums.MemberFieldEnum;
import com.rentedex.apps.m3.contacts.manager.M3AddressBookSetManager;
import com.rentedex.apps.m3.contacts.po.M3AddressBookFieldSetPO;
import com.rentedex.apps.m3.contacts.vo.M3AddressBookFieldSetVO;
import com.rentedex.apps.m3.contacts.vo.M3AddressBookSet;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.metadata.bo.MetadataCategoryBO;
import com.rentedex.ctp.common.metadata.bo.MetadataColumnBO;
import com.rentedex.ctp.common.metadata.manager.MetadataCategoryManager;
import com.rentedex.ctp.common.metadata.manager.MetadataColumnManager;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;

public class M3AddressBookSetManagerImpl implements M3AddressBookSetManager,SystemInitializer {

    private static Log logger=CtpLogFactory.getLog(M3AddressBookSetManagerImpl.class);

    /**
     * Entries are created only by resetM3FieldSet. A field stays here until a
     * later rebuild with the same code replaces it.
     */
    private static Map<Long,Map<String,M3AddressBookFieldSetVO>> m3AddressBookFieldSetVOCache= new ConcurrentHashMap<>(0);

    private M3AddressBookSetDao m3AddressBookSetDao;

    private AddressBookManager addressBookManager;

    private MetadataColumnManager metadataColumnManager;
    
    private MetadataCategoryManager metadataCategoryManager;
    
    private OrgManager orgManager;

    private M3ConfigManager m3ConfigManager;

    private static final String M3_ADDRESS_BOOK_ORG_SORT_GROUP="M3_ADDRESS_BOOK_ORG_SORT_GROUP";

    private static final String M3_ADDRESS_BOOK_ORG_SORT_ITEM="M3_ADDRESS_BOOK_ORG_SORT_ITEM";

    /**
     * Warms the cache by building the settings of each account. A BusinessException from any
     * account stops the loop, so later accounts stay uncached until first use.
     */
    @Override
    public void initialize() {
        try {
            List<V3xOrgAccount> accountList=orgManager.getAllAccounts();
            if(accountList!=null&&!accountList.isEmpty()){
                for(V3xOrgAccount account:accountList){
                    getAccountAddressBookSettings(account.getId());
                }
            }
        } catch (BusinessException e) {
            logger.error("",e);
        }
    }

    /**
     * Nothing is released here; the static cache lives on after this call.
     */
    @Override
    public void destroy() {

    }

    /**
     * Returns fresh value objects on each call, and as a side effect replaces the cached entries
     * for this account with those same objects.
     */
    @Override
    public M3AddressBookSet getAccountAddressBookSettings(Long accountId) throws BusinessException {
        M3AddressBookSet m3AddressBookSet=new M3AddressBookSet();
        // Saved rows, keyed by field code, serve only as the lookup that resetM3FieldSet uses to
        // copy back the stored id and status.
        Map<String,M3AddressBookFieldSetVO> m3AddressBookFieldSetVOMap=getAccountM3FieldSetVO(accountId);
        //获取原来的设置
        AddressBookSet addressBookSet=addressBookManager.getAddressbookSetByAccountId(accountId);


        //预置的字段
        List<M3AddressBookFieldSetVO> presetFieldSetVOToV5List = initPresetFieldSetList(addressBookSet,accountId);
        //扩展字段
        List<M3AddressBookFieldSetVO> extFieldSetVOToV5List = setExtFieldSetList(addressBookSet, accountId);

        // Presets are merged before extension fields, so an extension column whose name equals a
        // preset code replaces that preset in the cache. An empty list leaves the matching setter
        // uncalled on the result.
        if(!presetFieldSetVOToV5List.isEmpty()){
            resetM3FieldSet(presetFieldSetVOToV5List,m3AddressBookFieldSetVOMap,accountId);
            m3AddressBookSet.setPresetFieldSetList(presetFieldSetVOToV5List);
        }

        if(!extFieldSetVOToV5List.isEmpty()){
            resetM3FieldSet(extFieldSetVOToV5List,m3AddressBookFieldSetVOMap,accountId);
            m3AddressBookSet.setExtFieldSetList(extFieldSetVOToV5List);
        }

        return m3AddressBookSet;
    }

    @Override
    public boolean saveAddressBookFieldSettins(List<M3AddressBookFieldSetVO> fieldSets) throws BusinessException {
        if(fieldSets!=null){
            List<M3AddressBookFieldSetPO> newFieldSetPOS=new ArrayList<>(0);
            List<M3AddressBookFieldSetPO> updateFieldSetPOS=new ArrayList<>(0);
            for(M3AddressBookFieldSetVO fieldSet:fieldSets){
                // A null id or the -1 marker means the row has never been saved.
                if(fieldSet.getId()==null||fieldSet.getId()==-1){
                    // The new id is the high 64 bits of a random UUID and can be negative. It is
                    // set on the incoming value object, so the caller sees the assigned id.
                    fieldSet.setId(UUID.randomUUID().getMostSignificantBits());
                    newFieldSetPOS.add(fieldSet.toPO());
                }else{
                    updateFieldSetPOS.add(fieldSet.toPO());
                }
                // The cache key is the account of the current context, not any account carried by
                // the value object.
                updateCeche(AppContext.currentAccountId(),fieldSet);
            }

            if(!newFieldSetPOS.isEmpty()){
                m3AddressBookSetDao.addAddressBookFieldSet(newFieldSetPOS);
            }

            if(!updateFieldSetPOS.isEmpty()){
                m3AddressBookSetDao.updateAddressBookFieldSet(updateFieldSetPOS);
            }
        }

        return true;
    }

    /**
     * Copies only the status onto the cached entry with the same field code. A code that is not
     * cached is ignored, and labels, ids and other fields stay as they were.
     */
    private void updateCeche(Long accountId,M3AddressBookFieldSetVO fieldSet){
        Map<String,M3AddressBookFieldSetVO> m3AddressBookFieldSetVOMap=m3AddressBookFieldSetVOCache.get(accountId);
        // An account that is not cached yet is left alone; checkAddressBookFieldIsView loads it
        // from the saved rows on first use.
        if(m3AddressBookFieldSetVOMap==null){
            return;
        }
        M3AddressBookFieldSetVO vo= m3AddressBookFieldSetVOMap.get(fieldSet.getFieldCode());
        if(vo!=null){
            vo.setStatus(fieldSet.getStatus());
        }
    }

    @Override
    public boolean checkAddressBookFieldIsView(Long accountId,String fieldName)  throws BusinessException{
       if(fieldName==null){
           return true;
       }

       Map<String,M3AddressBookFieldSetVO> fieldSetVOMap=m3AddressBookFieldSetVOCache.get(accountId);
        // Builds the settings once on a miss; that call fills the cache through resetM3FieldSet,
        // so the map is read again afterwards.
        if(fieldSetVOMap==null){
            getAccountAddressBookSettings(accountId);
            fieldSetVOMap=m3AddressBookFieldSetVOCache.get(accountId);
        }
        if(fieldSetVOMap!=null&&!fieldSetVOMap.isEmpty()){
            M3AddressBookFieldSetVO fieldSet=fieldSetVOMap.get(fieldName);
            if(fieldSet!=null){
                return fieldSet.isView();
            }
        }

        return true;
    }

    @Override
    public Map<String, Boolean> getFieldViewSettings(Long accountId) throws BusinessException {
        Map<String,M3AddressBookFieldSetVO> fieldSetVOMap=m3AddressBookFieldSetVOCache.get(accountId);
        Map<String,Boolean> resultMap=new HashMap<>(0);
        if(fieldSetVOMap!=null){
            Iterator<Map.Entry<String,M3AddressBookFieldSetVO>> iterator=fieldSetVOMap.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String,M3AddressBookFieldSetVO> entry= iterator.next();
                String key=entry.getKey();
                boolean isView=entry.getValue().isView();
                // Codes known to MemberFieldEnum are reported under its data key, and any other
                // code, such as an extension column name, is reported under itself.
                MemberFieldEnum em=MemberFieldEnum.getMemberFieldEnumByFieldKey(key);
                if(em!=null){
                    resultMap.put(em.getDataKey(),isView);
                }else{
                    resultMap.put(key,isView);
                }


            }
        }

        return resultMap;
    }

    @Override
    public String getOrgSortVal(Long accountId) throws BusinessException {
        M3ConfigItem config=m3ConfigManager.getConfigItem(-1L,accountId,M3_ADDRESS_BOOK_ORG_SORT_GROUP,M3_ADDRESS_BOOK_ORG_SORT_ITEM);
        if(config!=null){
            return config.getConfigValue();
        }else{
            return null;
        }
    }

    @Override
    public void saveOrgSortVal(String sortVal, Long accountId) throws BusinessException {
        M3ConfigItem config=m3ConfigManager.getConfigItem(-1L,accountId,M3_ADDRESS_BOOK_ORG_SORT_GROUP,M3_ADDRESS_BOOK_ORG_SORT_ITEM);
        if(config==null){
            m3ConfigManager.addConfig(M3_ADDRESS_BOOK_ORG_SORT_GROUP,M3_ADDRESS_BOOK_ORG_SORT_ITEM,sortVal);
        }else{
            config.setMemberId(-1L);
            config.setConfigValue(sortVal);
            m3ConfigManager.updateConfig(config);
        }
    }

    /**
     * Merges saved state into freshly built value objects and stores them in the static cache
     * under the account. Example: if the saved map holds "memberWX" with id 42, the new "memberWX"
     * object takes id 42 and the saved status; a code with no saved row keeps what its constructor
     * set.
     */
    private void resetM3FieldSet(List<M3AddressBookFieldSetVO> fieldSetVOS,Map<String,M3AddressBookFieldSetVO> m3AddressBookFieldSetVOMap,Long accountId){
        Map<String,M3AddressBookFieldSetVO> fieldSetVOMap=m3AddressBookFieldSetVOCache.get(accountId);
        // Creates the per-account map on first use, so the caller's later cache lookup for this
        // account cannot be null.
        if(fieldSetVOMap==null){
            fieldSetVOMap=new ConcurrentHashMap<>(0);
            m3AddressBookFieldSetVOCache.put(accountId, fieldSetVOMap);
        }
        for(M3AddressBookFieldSetVO fieldSetVO:fieldSetVOS){
            M3AddressBookFieldSetVO fieldSetTemp=m3AddressBookFieldSetVOMap.get(fieldSetVO.getFieldCode());
            if(fieldSetTemp!=null){
                fieldSetVO.setId(fieldSetTemp.getId());
                fieldSetVO.setStatus(fieldSetTemp.getStatus());
            }
            // put replaces any earlier object with this code; entries with other codes remain.
            fieldSetVOMap.put(fieldSetVO.getFieldCode(),fieldSetVO);
        }
    }

    /**
     *
     * 扩展字段
     * @param addressBookSet V5地址本设置
     * @param accountId 单位ID
     */

    private List<M3AddressBookFieldSetVO> setExtFieldSetList(AddressBookSet addressBookSet, Long accountId) throws BusinessException {
        List<MetadataColumnBO> metadataColumnBOS=getMetadataColumnBOList();
        List<M3AddressBookFieldSetVO> fieldSetVOS=new ArrayList<>();
        if(metadataColumnBOS!=null){
            for(MetadataColumnBO metadataColumnBO:metadataColumnBOS){
                if(metadataColumnBO.getIsEnable()==1){
                    M3AddressBookFieldSetVO vo=new M3AddressBookFieldSetVO(metadataColumnBO.getColumnName(),metadataColumnBO.getLabel(),AddressBookFieldTypeEnum.ext,false,accountId);
                    fieldSetVOS.add(vo);
                }
            }
        }

        return fieldSetVOS;
    }


    /**
     * Loads the account's saved rows into a new map keyed by field code. A null result gives an
     * empty map, and when two rows share a code the later row wins.
     */
    private Map<String,M3AddressBookFieldSetVO> getAccountM3FieldSetVO(Long accountId){
        Map<String,M3AddressBookFieldSetVO> map=new HashMap<>(0);
        List<M3AddressBookFieldSetPO> fieldSetPOS=m3AddressBookSetDao.getAccountAddressBookFieldSet(accountId);
        if(fieldSetPOS==null){
            return map;
        }
        for(M3AddressBookFieldSetPO fieldSet:fieldSetPOS){
            map.put(fieldSet.getFieldCode(),new M3AddressBookFieldSetVO(fieldSet));
        }
        return map;
    }

    /**
     * Collects the comma-separated names in displayColumn as keys mapped to true; for example
     * "a,b" gives {a=true, b=true}. A null set returns null, and a null displayColumn returns an
     * empty map.
     */
    private Map<String,Boolean> viewField(AddressBookSet addressBookSet){
       if(addressBookSet==null){
           return null;
       }

       Map<String,Boolean> map=new HashMap<>(0);
       String scopeNames=addressBookSet.getDisplayColumn();
       if(scopeNames!=null){
           String[] names=scopeNames.split(",");
           for(String name:names){
               map.put(name,true);
           }
       }

       return map;
    }

    /**
     * 初始化预置字段设置
     */
    private List<M3AddressBookFieldSetVO> initPresetFieldSetList(AddressBookSet addressBookSet, Long accountId){
        List<M3AddressBookFieldSetVO> presetFieldSetList=new ArrayList<>(0);

        M3AddressBookFieldSetVO username = new M3AddressBookFieldSetVO("memberName", ResourceUtil.getString("addressbook.username.label"), AddressBookFieldTypeEnum.def,true,accountId);
        // Name and department also carry "disabled" in ext1, unlike the other twelve presets.
        username.setExt1("disabled");
        presetFieldSetList.add(username);
        M3AddressBookFieldSetVO department = new M3AddressBookFieldSetVO("memberDept", ResourceUtil.getString("addressbook.company.department.label"), AddressBookFieldTypeEnum.def,true,accountId);
        department.setExt1("disabled");
        presetFieldSetList.add(department);
        presetFieldSetList.add(new M3AddressBookFieldSetVO("memberPost", ResourceUtil.getString("addressbook.company.post.label"), AddressBookFieldTypeEnum.def,true,accountId));
        presetFieldSetList.add(new M3AddressBookFieldSetVO("memberSecondPost", ResourceUtil.getString("addressbook.account_form.secondPost.label"), AddressBookFieldTypeEnum.def,true,accountId));
        presetFieldSetList.add(new M3AddressBookFieldSetVO("memberLevel", ResourceUtil.getString("addressbook.company.level.label"), AddressBookFieldTypeEnum.def,true,accountId));
        presetFieldSetList.add(new M3AddressBookFieldSetVO("memberPhone", ResourceUtil.getString("addressbook.company.telephone.label"), AddressBookFieldTypeEnum.def,true,accountId));
        presetFieldSetList.add(new M3AddressBookFieldSetVO("memberMobile", ResourceUtil.getString("addressbook.mobilephone.label"), AddressBookFieldTypeEnum.def,true,accountId));
        presetFieldSetList.add(new M3AddressBookFieldSetVO("memberEmail", ResourceUtil.getString("addressbook.company.email.label"), AddressBookFieldTypeEnum.def,true,accountId));
        presetFieldSetList.add(new M3AddressBookFieldSetVO("workLocal", ResourceUtil.getString("addressbook.company.worklocal.label"), AddressBookFieldTypeEnum.def,false,accountId));
        presetFieldSetList.add(new M3AddressBookFieldSetVO("memberWX", ResourceUtil.getString("addressbook.weixin.label"), AddressBookFieldTypeEnum.def,false,accountId));
        presetFieldSetList.add(new M3AddressBookFieldSetVO("memberWB", ResourceUtil.getString("addressbook.weibo.label"), AddressBookFieldTypeEnum.def,false,accountId));
        presetFieldSetList.add(new M3AddressBookFieldSetVO("memberHome", ResourceUtil.getString("addressbook.account_form.address.label"), AddressBookFieldTypeEnum.def,false,accountId));
        presetFieldSetList.add(new M3AddressBookFieldSetVO("memberCode", ResourceUtil.getString("addressbook.account_form.postcode.label"), AddressBookFieldTypeEnum.def,false,accountId));
        presetFieldSetList.add(new M3AddressBookFieldSetVO("memberAddress", ResourceUtil.getString("addressbook.postAddress.label"), AddressBookFieldTypeEnum.def,false,accountId));

        return presetFieldSetList;
    }


    /**
     * 获取扩展字段列表
     */
    private List<MetadataColumnBO> getMetadataColumnBOList() throws BusinessException {
        Long categoryId = 0L;
        Map<String, Object> categoryParams = new HashMap<String, Object>();
        categoryParams.put("moduleType",14);
        FlipInfo categoryFi = metadataCategoryManager.findMetadataCategoryList(new FlipInfo(), categoryParams);
        List<MetadataCategoryBO>  l= categoryFi.getData();
        if (null != l && l.size() > 0) {
            // Only the first category returned is used; any others are ignored.
            MetadataCategoryBO category = l.get(0);
            categoryId = category.getId();
        }

        FlipInfo fi = new FlipInfo();
        // The query asks for a page of 100 rows and is made once, so it returns at most one page.
        fi.setSize(100);
        Map<String, Object> sqlParams = new HashMap<String, Object>();
        sqlParams.put("isEnable", 1);
        sqlParams.put("categoryId", categoryId);
        List<MetadataColumnBO> metadataColumnBOList = new ArrayList<MetadataColumnBO>();
        FlipInfo result = metadataColumnManager.findCtpMetadataColumnList(fi, sqlParams);
        // A null page keeps the empty list, but a page whose data is null is passed on as null,
        // which setExtFieldSetList checks for.
        if (null != result) {
            metadataColumnBOList = result.getData();
        }

        return metadataColumnBOList;
    }

    /**
     * The getters and setters below expose the collaborators, which are injected through the
     * setters. Every public operation above needs them set before it is called.
     */
    public M3AddressBookSetDao getM3AddressBookSetDao() {
        return m3AddressBookSetDao;
    }

    public void setM3AddressBookSetDao(M3AddressBookSetDao m3AddressBookSetDao) {
        this.m3AddressBookSetDao = m3AddressBookSetDao;
    }

    public AddressBookManager getAddressBookManager() {
        return addressBookManager;
    }

    public void setAddressBookManager(AddressBookManager addressBookManager) {
        this.addressBookManager = addressBookManager;
    }

    public MetadataColumnManager getMetadataColumnManager() {
        return metadataColumnManager;
    }

    public void setMetadataColumnManager(MetadataColumnManager metadataColumnManager) {
        this.metadataColumnManager = metadataColumnManager;
    }

    public MetadataCategoryManager getMetadataCategoryManager() {
        return metadataCategoryManager;
    }

    public void setMetadataCategoryManager(MetadataCategoryManager metadataCategoryManager) {
        this.metadataCategoryManager = metadataCategoryManager;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public M3ConfigManager getM3ConfigManager() {
        return m3ConfigManager;
    }

    public void setM3ConfigManager(M3ConfigManager m3ConfigManager) {
        this.m3ConfigManager = m3ConfigManager;
    }
}
