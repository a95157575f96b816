/*
 * Answers product and license queries by invoking named methods on two classes obtained through
 * MclclzUtil when the class loads, and stores the upgrade version as a config item. Reads check
 * the cache first: getUpgradeInfo tries upgreadCache, falls back to the DAO and then refills the
 * cache. saveUpgradeInfo inserts or updates the config row and then refreshes the cache.
 * m3ConfigDao must be set through its setter before either upgrade method runs.
 */
package com.rentedex.apps.m3.product.manager.impl;

import com.rentedex.apps.m3.authorization.util.RentedexVSMUtils;
import com.rentedex.apps.m3.config.dao.M3ConfigDao;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.apps.m3.product.manager.M3ProductManager;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class M3ProductManagerImpl implements M3ProductManager{
	private Logger log = Logger.getLogger(M3ProductManagerImpl.class);
	/**
	 * Resolved once, when the class is initialized; the product queries below invoke methods on
	 * these classes by name.
	 */
	private static final Class<?> productInfoClass = MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo");
	private static final Class<?> licensePerInfoClass = MclclzUtil.ioiekc("com.rentedex.ctp.permission.bo.LicensePerInfo");
	
	/**
	 * 缓存
	 */
	private static final CacheAccessable cacheFactory = CacheFactory.getInstance(M3ProductManagerImpl.class);
	private static final String M3_UPGREADE_CACHE_MAP = "M3_UPGREADE_CACHE_MAP";//缓存
	/**
	 * Shared map with two string entries, "version" and "upgradeTime" (the modify date in epoch
	 * milliseconds). updateCache writes it and getUpgradeCache reads it.
	 */
	private static final CacheMap<String, String> upgreadCache = cacheFactory.createMap(M3_UPGREADE_CACHE_MAP);//缓存map
	
	/**
	 * configitem key
	 */
	private static final String M3_UPGREADE_INFO_GROUP="M3_UPGREADE_INFO_GROUP";
	/**
	 * The group and item names, together with member and account id -1, identify the upgrade
	 * config row that createConfigItem builds.
	 */
	private static final String M3_UPGREADE_INFO_ITEM="M3_UPGREADE_INFO_ITEM";
	
	private M3ConfigDao m3ConfigDao;

	@Override
	public Boolean productStatus() {
		return RentedexVSMUtils.getSecretKey() != null ? true : false;
	}

    @Override
	public String productInfo(String productName){
		String success = "fail";
		String returnValue = "unknow";
		Map<String, String> checkValue = null;
        String result = null;
        // On any exception the result becomes the JSON of a map with success "fail" and key
        // "unknow", so a failure yields a JSON string instead of an exception.
        try {
            result = (String)MclclzUtil.invoke(productInfoClass,"mxProductInfo",new Class[]{String.class},null,new Object[]{productName});
        } catch (Exception e) {
            checkValue = new HashMap<String, String>();
            checkValue.put("success", success);
            checkValue.put("key", returnValue);
            result = JSONUtil.toJSONString(checkValue);
        }
        return result;
	}

	@Override
	public Integer getType() {
        Integer t1 = (Integer)MclclzUtil.invoke(productInfoClass,"getMxMaxOnline",null,null,null);
        Integer t2 = (Integer)MclclzUtil.invoke(productInfoClass,"getMxMaxRegisterSize",null,null,null);

        // The online limit wins. For example, online 50 and register 200 gives 1, online 0 and
        // register 200 gives 2, and both 0 gives 0.
        if(t1!=0){
			return 1;
		}else if(t2!=0){
			return 2;
		}else{
			return 0;
		}
	}

	@Override
	public Integer getPermissionType() {
        // Gets the license instance for an empty org id and reads its M1 permission type. A null
        // or empty string keeps the default 3; any other value is parsed with Integer.parseInt.
        Object o1 = MclclzUtil.invoke(licensePerInfoClass,"getInstance",new Class[]{String.class},null,new Object[]{""});
        String s = (String)MclclzUtil.invoke(licensePerInfoClass,"getM1PermissionType",null,o1,null);
		Integer result = 3;
        if(StringUtils.isNotEmpty(s)){
            result = Integer.parseInt(s);
        }
		return result;
	}

    @Override
	public String getM3Version() {
		String m3DateStr = SystemProperties.getInstance().getProperty("m3.version");
		String dateStr = (String)MclclzUtil.invoke(productInfoClass,"getMxVersion",null,null,null);
		// A product version of "-1" is replaced by the m3.version property, so property "3.5"
		// gives "3.5[3.5]".
		if("-1".equals(dateStr)){
			dateStr = m3DateStr;
		}
		String m3VersionStr =m3DateStr+"["+dateStr+"]";
		return m3VersionStr;
	}

    @Override
	public String getDueDate() {
		String dateStr =(String)MclclzUtil.invoke(productInfoClass,"getMxOverDate",null,null,null);
		// "-1" means there is no due date, so the localized m3.product.dateless text is returned
		// instead.
		if("-1".equals(dateStr)){
			dateStr=ResourceUtil.getString("m3.product.dateless");
		}
		return dateStr;
	}

    @Override
	public Long getAvailableCount(String orgID) {
        // Looks up the license instance for orgID and returns its total count unchanged.
        Object o1 = MclclzUtil.invoke(licensePerInfoClass,"getInstance",new Class[]{String.class},null,new Object[]{orgID});
        Long result = (Long)MclclzUtil.invoke(licensePerInfoClass,"getTotalm1num",null,o1,null);
		return result;
	}

    @Override
	public boolean hasM3() {
		try {
            String result = (String)MclclzUtil.invoke(productInfoClass,"getMxProductLine",null,null,null);
            log.info(result);
			// Compares case-insensitively. A null product line, or any exception during the call,
			// yields false.
			if ("m3".equalsIgnoreCase(result)) {
				return true;
			}else{
                return false;
            }
		} catch (Exception e) {
			log.error(e);
			return false;
		}
	}

    @Override
    public int[] xiaozhiOrgAuth() throws BusinessException {
        int[] result = new int[2];
        try {
            Integer ios = (Integer)MclclzUtil.invoke(productInfoClass,"getVDIOSRegisterSize",null,null,null);
            Integer android = (Integer)MclclzUtil.invoke(productInfoClass,"getVDAndroidRegisterSize",null,null,null);
            // Index 0 is Android and index 1 is iOS. A null count becomes 0, and any exception
            // sets both to 0 and is logged rather than thrown.
            if (android != null) {
                result[0] = android;
            } else {
                result[0] = 0;
            }
            if (ios != null) {
                result[1] = ios;
            } else {
                result[1] = 0;
            }
        } catch (Exception e) {
            result[0] = 0;
            result[1] = 0;
            log.error(e);
        }
        return result;
    }

    @Override
    public Date getVDEndDate() throws BusinessException {
        try {
            return (Date)MclclzUtil.invoke(productInfoClass,"getVDEndDate",null,null,null);
        } catch (Exception e) {
            log.error(e);
            return null;
        }
    }

    @Override
    public boolean hasXiaozhi() throws BusinessException {
        boolean result = SystemEnvironment.hasPlugin("VoiceDistinguish");
        log.info("has plugin VoiceDistinguish is "+result);
        return result;
    }

	@Override
	public Map<String, Object> getUpgradeInfo() throws BusinessException {
		//1,获取缓存
		Map<String,Object> cache=getUpgradeCache();
		// A cached pair in which both values are non-blank skips the database query.
		if(cache!=null){
			return cache;
		}
		// Queries with a template that has a null version. Only the first returned row is used,
		// and that row also refreshes the cache.
		List<M3ConfigItem> items=this.m3ConfigDao.queryConfigItem(createConfigItem(null));
		if(items!=null&&!items.isEmpty()){
			M3ConfigItem item=items.get(0);//只取第一条
			//更新缓存
			updateCache(item);
			final String version=item.getConfigValue();	
			// Uses epoch milliseconds as a string, the same format updateCache stores, so cached
			// and uncached results have the same shape.
			final String upgradeTime=String.valueOf(item.getModifyDate().getTime());
			return new HashMap<String,Object>(){
				{
				this.put("version", version);
				this.put("upgradeTime", upgradeTime);
				}
			};
			
		}
		return null;
	}

	@Override
	public void saveUpgradeInfo(Map<String, Object> Params)
			throws BusinessException {
		String version=ParamUtil.getString(Params, "version");
		M3ConfigItem item=createConfigItem(version);
		// Queries with a template that carries the new version; that same template is inserted
		// when nothing matches.
		List<M3ConfigItem> items=this.m3ConfigDao.queryConfigItem(item);
		if(items==null||items.isEmpty()){
			// The new row gets a fresh id and both dates set to now before it is saved and cached.
			item.setNewId();
			item.setModifyDate(new Date());
			item.setCreateDate(new Date());
			this.m3ConfigDao.save(item);//缺省插入
			updateCache(item);
		}else{			
			M3ConfigItem upgradeInfo=items.get(0);//只取第一条
			if(upgradeInfo!=null){
				String oldVersion=upgradeInfo.getConfigValue();
					// The row is updated only when its stored value is non-blank and differs from
					// the new version. A blank stored value or the same version leaves the row,
					// its modify date and the cache unchanged.
					if(Strings.isNotBlank(oldVersion)&&!oldVersion.equals(version)){
						upgradeInfo.setConfigValue(version);
						upgradeInfo.setModifyDate(new Date());//每次变化都更新当前时间（除非配置项相同）
						this.m3ConfigDao.update(upgradeInfo);
						updateCache(upgradeInfo);
					}
			}
		}
		
	}
	
	
	
   /**
    * Builds the template for the upgrade config row with fixed ids -1 and the fixed group and item
    * keys; version may be null.
    */
   public M3ConfigItem createConfigItem(String version){
		M3ConfigItem item=new M3ConfigItem();
		item.setMemberId(-1L);
		item.setAccountId(-1L);
		item.setConfigGroup(M3_UPGREADE_INFO_GROUP);
		item.setConfigItem(M3_UPGREADE_INFO_ITEM);
		item.setConfigValue(version);
		return item;	
   }
   
   /**
    * Reads item.getModifyDate().getTime(), so the item must carry a modify date.
    */
   public void updateCache(M3ConfigItem item){
	   upgreadCache.put("version", item.getConfigValue());
	   upgreadCache.put("upgradeTime", String.valueOf(item.getModifyDate().getTime()));
   }
   
   
   /**
    * Returns a new map only when both cached strings are non-blank; otherwise it returns null and
    * the caller goes to the database.
    */
   public Map<String,Object> getUpgradeCache(){
	   final String version=upgreadCache.get("version");
	   final String upgradeTime=upgreadCache.get("upgradeTime");
	   if(Strings.isNotBlank(version)&&Strings.isNotBlank(upgradeTime)){
		 return new HashMap<String,Object>(){
				{
				this.put("version", version);
				this.put("upgradeTime", upgradeTime);
				}
			};
	   }
	   return null;
   }

	public M3ConfigDao getM3ConfigDao() {
		return m3ConfigDao;
	}

	public void setM3ConfigDao(M3ConfigDao m3ConfigDao) {
		this.m3ConfigDao = m3ConfigDao;
	}
}
