/*
 * Converts bulletin types and bulletin data into mobile view objects, and builds the team-space
 * menu entry. Single bulletins and list items resolve the type name through the bulTypeManager
 * bean taken from AppContext. The list overload writes that name onto each BulData before passing
 * it to the single-item converter. Space lookups use the current user from AppContext, so those
 * methods need a logged-in request, and each bulletin and type view is tagged with module type 7.
 */
package com.rentedex.apps.m1.bulletin.bo;

import com.rentedex.apps.m1.bulletin.vo.MBulletin;
import com.rentedex.apps.m1.bulletin.vo.MBulletinListItem;
import com.rentedex.apps.m1.common.vo.publicinfo.MPublicInfoType;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MBulletinUtils {
    
    /**
     * Types have no children in this view, and the title is the type name looked up as a resource
     * key.
     */
    public static MPublicInfoType convertBulletinTypeListItem(BulType source) {
        MPublicInfoType type = new MPublicInfoType();
        type.setChildrenAmount(0);
        type.setTypeID(source.getId());
        type.setTitle(ResourceUtil.getString(source.getTypeName()));
        type.setModuleType(7);
        type.setCreateDate(source.getCreateDate());
        type.setStartMemberID(source.getCreateUser());
        return type;
    }
    
    /**
     * Works like convertBulletinTypeListItem but also carries the space name. The flag is set for
     * any spaceName other than the empty string, null included, and the name itself also goes
     * through the resource lookup.
     */
    public static MPublicInfoType convertBulletinTypeListItem1(BulType source, String spaceName) {
        MPublicInfoType type = new MPublicInfoType();
        type.setChildrenAmount(0);
        type.setTypeID(source.getId());
        type.setTitle(ResourceUtil.getString(source.getTypeName()));
        type.setModuleType(7);
        type.setCreateDate(source.getCreateDate());
        type.setStartMemberID(source.getCreateUser());
        if (!"".equals(spaceName)) {
			type.setSpaceNameFlag(true);
		}
        type.setSpaceName(ResourceUtil.getString(spaceName));
        return type;
    }
    
    /**
     * Keeps only the spaces reachable by the current user and login account whose type equals
     * spaceType, in the order the manager returned them. When the manager returns null, the result
     * is an empty list and never null.
     */
    public static List<PortalSpaceFix> getPortalSpace(int spaceType, SpaceManager spaceManager) throws BusinessException {
        User user = AppContext.getCurrentUser();
		List<PortalSpaceFix> result = new LinkedList<PortalSpaceFix>();
		List<PortalSpaceFix> fixList = spaceManager.getAccessSpace(user.getId(),
				user.getLoginAccount());
		if (fixList != null) {
			for (PortalSpaceFix portalSpaceFix : fixList) {
				if (portalSpaceFix.getType() == spaceType) {
					result.add(portalSpaceFix);
				}
			}
			return result;
		} else {
			return result;
		}
    }
    
    public static List<MPublicInfoType> convertBulletinTypeList(List<BulType> sourceList) {
        List<MPublicInfoType> result = new ArrayList<MPublicInfoType>();
        if(sourceList != null){
            for (BulType source : sourceList) {
                MPublicInfoType type = convertBulletinTypeListItem(source);
                result.add(type);
            }
        }
        return result;
    }
    
    /**
     * source.getType() must be non-null to read the space type. The shown date prefers the publish
     * date and falls back to the creation date, and a null read flag or read count becomes false
     * or 0.
     */
    public static MBulletinListItem convertBulletinList(BulData source) {
        MBulletinListItem result = new MBulletinListItem();
        result.setSpaceType(source.getType().getSpaceType());
        result.setBulletinID(source.getId());
        result.setTypeID(source.getTypeId());
        result.setCreateDate(source.getPublishDate() == null ? source.getCreateDate() : source.getPublishDate());
        result.setHasAttsFlag(source.getAttachmentsFlag());
        result.setKeywords(source.getKeywords());
        result.setReadFlag(source.getReadFlag() == null ? false : source.getReadFlag().booleanValue());
        result.setReadCount(source.getReadCount() == null ? 0 : source.getReadCount().intValue());
        result.setStartMemberID(source.getCreateUser());
        result.setTitle(source.getTitle());
        result.setTypeID(source.getTypeId());
        result.setTypeName(ResourceUtil.getString(source.getTypeName()));
        result.setModuleType(7);
        // Shows the publisher's name when the bulletin is set to show the publishing user, and
        // otherwise the publishing department.
        if (source.isShowPublishUserFlag()) {
        	result.setStartMemberName(source.getPublishMemberName());
        } else {
        	result.setStartMemberName(source.getPublishDeptName());
        }
        
        // Any non-zero top order, negative values included, marks the item as pinned;
        // convertBulletin counts only positive values.
        result.setTopFlag(source.getTopOrder()==null || source.getTopOrder() == 0 ? false : true);
        return result;
    }
    
    /**
     * The type name gets a scope prefix chosen by the type's space type: for example, space type 1
     * with a type name resolving to Notices gives the department label, a hyphen, then Notices.
     * Each check is a separate if, so when more than one matches, the last one wins. A missing
     * type gives an empty name, while a space type that matches no branch leaves the name unset.
     */
    public static MBulletin convertBulletin(BulData bul) {
    	Boolean flag=(Boolean)SysFlag.sys_isGovVer.getFlag();
    	BulTypeManager bulTypeManager=(BulTypeManager)AppContext.getBean("bulTypeManager");
    	MBulletin bulletin=new MBulletin();
    	BulType bulType=bulTypeManager.getById(bul.getTypeId());
	    if(bulType == null){
	    	bulletin.setTypeName("");
	    }else{
	    if(bulType.getSpaceType().equals(2) ||
	    		bulType.getSpaceType().equals(Constants.SpaceType.public_custom.ordinal())){
	    		bulletin.setTypeName(new StringBuilder().append(ResourceUtil.getString("m1.bulletin.unit"))
	    				.append("-").append(ResourceUtil.getString(bul.getTypeName())).toString());
	    }
	    // Group-level types use the organization label when sys_isGovVer is true and the group
	    // label otherwise.
	    if(bulType.getSpaceType().equals(3) 
	    		|| bulType.getSpaceType().equals(Constants.SpaceType.public_custom_group.ordinal())){
	    		if(flag){
	    			bulletin.setTypeName(new StringBuilder().append(ResourceUtil.getString("m1.bulletin.organization"))
	    					.append("-").append(ResourceUtil.getString(bul.getTypeName())).toString());
	    		}else{
	    			bulletin.setTypeName(new StringBuilder().append(ResourceUtil.getString("m1.bulletin.group"))
	    					.append("-").append(ResourceUtil.getString(bul.getTypeName())).toString());
	    		}
	    }
	    if(bulType.getSpaceType().equals(Constants.SpaceType.custom.ordinal())){
    			bulletin.setTypeName(new StringBuilder().append(ResourceUtil.getString("m1.bulletin.team"))
    					.append("-").append(ResourceUtil.getString(bul.getTypeName())).toString());
	    }
	    if(bulType.getSpaceType().equals(1)){
    			bulletin.setTypeName(new StringBuilder().append(ResourceUtil.getString("m1.bulletin.department"))
    					.append("-").append(ResourceUtil.getString(bul.getTypeName())).toString());
	    }
	    

	    }
	    bulletin.setKeywords(bul.getKeywords());
	    bulletin.setTopFlag(bul.getTopOrder() != null && bul.getTopOrder() > 0 ? true : false);
	    bulletin.setBulletinID(bul.getId());
	    bulletin.setCreateDate(bul.getPublishDate() == null ? bul.getCreateDate() : bul.getPublishDate());
	    bulletin.setModuleType(7);
	    bulletin.setTitle(bul.getTitle());
	    // The read count is passed on as-is here, without the null-to-0 default used for list
	    // items.
	    bulletin.setReadCount(bul.getReadCount());
	    bulletin.setTypeID(bul.getTypeId());
	    bulletin.setStartMemberID(bul.getCreateUser());
	    bulletin.setHasAttsFlag(bul.getAttachmentsFlag());
	    if (bul.isShowPublishUserFlag()) {
        	bulletin.setStartMemberName(bul.getPublishMemberName());
        } else {
        	bulletin.setStartMemberName(bul.getPublishDeptName());
        }
	    return bulletin;
    	
    }
    
    /**
     * Does one type lookup per bulletin, and a missing type gives an empty type name. The name is
     * written into each BulData, so the caller's objects change. A null or empty input returns an
     * empty list.
     */
    public static List<MBulletinListItem> convertBulletinList(List<BulData> sourceList) throws BusinessException {
        List<MBulletinListItem> result = new ArrayList<MBulletinListItem>();
        BulTypeManager bulTypeManager=(BulTypeManager)AppContext.getBean("bulTypeManager");
        if(sourceList != null && sourceList.size() >0){
            for (BulData bulData : sourceList) {
                long typeId = bulData.getTypeId();
                BulType type = bulTypeManager.getById(typeId);
                bulData.setTypeName(type == null ? "" : ResourceUtil.getString(type.getTypeName()));
                MBulletinListItem item = convertBulletinList(bulData);
                result.add(item);
            }
        }
        return result;
    }
    
    /**
     * The resource type is 121 for module 7 and 122 for module 8, and any other module leaves it
     * unset. Permission is granted when the current user can reach at least one custom space, and
     * the no-permission message is cleared in that case.
     */
    public static MPrivilegeResource getPubInfoTeamMenu(int moduleType, SpaceManager spaceManager) throws BusinessException{
        List<PortalSpaceFix> psfList = getPortalSpace(Constants.SpaceType.custom.ordinal(), spaceManager);
        MPrivilegeResource result = new MPrivilegeResource();
        result.setChildMPrivilegeResource(new ArrayList<MPrivilegeResource>(0));
        result.setResourceName(ResourceUtil.getString("m1.bulletin.team"));
        // 7 = bulletin, 8 = news
        if(moduleType == 7){
        	 result.setResourceType(121);
        }else if(moduleType == 8){
        	result.setResourceType(122);
        }
        if(psfList != null && psfList.size() > 0){
            result.setNoPermissionsMessage("");
            result.setHasPermissions(true);
        }else{
            result.setNoPermissionsMessage(ResourceUtil.getString("m1.RBAC.noLegelPower.TeamSpace"));
            result.setHasPermissions(false);
        }
        return result;
    }
}
