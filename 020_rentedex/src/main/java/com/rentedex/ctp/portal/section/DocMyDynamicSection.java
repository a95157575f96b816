/*
 * Builds a portal section that shows recent document activity as a timeline: each row has the
 * acting user's avatar, a sentence describing the action, a relative time and a link to the
 * document. projection is the entry point; it calls getTemplete and then adds a "more" button.
 * getTemplete works out how many rows fit from the height preference and fetches that many rows
 * through getMyDynamicDocDatas. It then sorts them newest first, trims the list, loads the
 * matching resources in one batch and turns each item into a template Data row. Both managers must
 * be injected through the setters before projection runs.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.manager.DocActionUseManager;
import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.DocUtils;
import com.rentedex.apps.doc.vo.DocDynamicVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.SingleListUserImageTimeLineTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 我的动态
 */
public class DocMyDynamicSection extends BaseDocSection {
    private static final Log log = LogFactory.getLog(DocMyDynamicSection.class);

    /**
     * Supplies the activity rows through findMyDynamicDocDatas.
     */
    private DocActionUseManager docActionUseManager;
    
    /**
     * Used only to look up the current user's personal document library id for the query.
     */
    private DocLibManager docLibManager;

    public void setDocActionUseManager(DocActionUseManager docActionUseManager) {
        this.docActionUseManager = docActionUseManager;
    }
    public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}

	/* (non-Javadoc)
     * @see com.rentedex.ctp.portal.section.BaseSection#getId()
     */
    @Override
    public String getId() {
        return "knowledgeUsedDocMyDynamicSection";
    }

    /* (non-Javadoc)
     * @see com.rentedex.ctp.portal.section.BaseSection#getBaseName()
     */
    @Override
    public String getBaseName() {
        return ResourceUtil.getString("doc.knowledge.mydynamic");
    }

    @Override
    public String getBaseNameI18nKey() {
        return "doc.knowledge.mydynamic";
    }

    /* (non-Javadoc)
     * @see com.rentedex.ctp.portal.section.BaseSection#getName(java.util.Map)
     */
    @Override
    public String getName(Map<String, String> preference) {
        return DocUtils.getSectionName("doc.knowledge.mydynamic", preference);
    }

    /* (non-Javadoc)
     * @see com.rentedex.ctp.portal.section.BaseSection#getTotal(java.util.Map)
     */
    @Override
    public Integer getTotal(Map<String, String> preference) {
        // A null total means this section reports no item count.
        return null;
    }

    /* (non-Javadoc)
     * @see com.rentedex.ctp.portal.section.BaseSection#getIcon()
     */
    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getResolveFunction(Map<String, String> preference) {
        return "singleListUserImageTimeLineTemplete";
    }

    /**
     * The height preference is used only if it is all digits; a missing or non-numeric value falls
     * back to 300.
     */
    @Override
    public int getHeight(Map<String, String> preference) {
        String heightStr = preference.get(PortletPropertyContants.PropertyName.height.name());
        int height = 300;
        if (NumberUtils.isDigits(heightStr)) {
            height = Integer.parseInt(heightStr);
        }
        return height;
    }

    /**
     * The "more" button opens the full list at docMyDynamicMore; the caller receives the template
     * already filled with rows.
     */
    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        BaseSectionTemplete t = getTemplete(preference);
        t.addBottomButton("common.more.label", "/doc.do?method=docMyDynamicMore",null, "sectionMoreIco");
        return t;
    }

    private BaseSectionTemplete getTemplete(Map<String, String> preference) {
        SingleListUserImageTimeLineTemplete templete = new SingleListUserImageTimeLineTemplete();

        int count = SectionUtils.getSectionCount(5, preference);

        String heightStr = preference.get(PortletPropertyContants.PropertyName.height.name());
        int height = 300;
        if (NumberUtils.isDigits(heightStr)) {
            height = Integer.parseInt(heightStr);
        }
        //行高 56 上下各留 10px
        count = (height - 20) / 56;
        List<DocDynamicVO> list = getMyDynamicDocDatas(count);
        // Comparing o2 to o1 puts the latest action first, so each item must carry a non-null
        // action time.
        list.sort(new Comparator<DocDynamicVO>() {

			@Override
			public int compare(DocDynamicVO o1, DocDynamicVO o2) {
				Date actionTime1 = o1.getActionTime();
                Date actionTime2 = o2.getActionTime();
				return actionTime2.compareTo(actionTime1);
			}

		});
        // The list is trimmed to count again after sorting, so at most count rows reach the
        // template.
        if(count < list.size()){
        	list = list.subList(0, count);
        }
        Map<Long, DocResourcePO> docMaps = null;
        // The resource map is built only for a non-empty list; when the list is empty the loop
        // below never reads the null map.
        if(Strings.isNotEmpty(list)){
        	docMaps = DocSectionUtil.getDocResMapfromDocDynamicVOs(list);
        }
        for (DocDynamicVO ddv : list) {
            SingleListUserImageTimeLineTemplete.Data data = templete.addDataToList();
            data.setId(ddv.getDocResoureId().toString());
            data.setMimeTypeId(ddv.getMimeTypeId().toString());
            data.setFrName(ddv.getFrName());
            data.setActionUserId(ddv.getActionUserId().toString());
            data.setActionUserName(ddv.getActionUserName());
            data.setActionUserImageSrc(Functions.getAvatarImageUrl(ddv.getActionUserId()));
            //设置说明
            String actionMsg = "";
            // Forum and recommend actions get their own phrases, and any other action type is
            // described with the share phrase.
            if (ddv.getActionType().intValue() == DocActionEnum.forums.key()) {
                actionMsg = ResourceUtil.getString("doc.done.action.forums");
            } else if (ddv.getActionType().intValue() == DocActionEnum.recommend.key()) {
                actionMsg = ResourceUtil.getString("doc.txt.recommend.tuijianle");
            }else{
            	actionMsg = ResourceUtil.getString("doc.done.action.share");
            }
            // The description is the user name, the action phrase and the title in 《》 brackets,
            // joined with no separators.
            data.setDescription(ddv.getActionUserName() + actionMsg + "《" + ddv.getFrName() + "》");
            //设置时间
            Long timeDifference = System.currentTimeMillis() - ddv.getActionTime().getTime();
            data.setActionTime(DocUtils.getDistanceTime(timeDifference));
            //设置连接地址
            String link="";
            DocResourcePO po = null;
            if(ddv.getDocResoureId()!=null){
            	po=docMaps.get(ddv.getDocResoureId());
            }
            // Folders open their homepage index in the same window, keyed by the folder's own id.
            if (po!=null&&po.getIsFolder()) {//文件夹打开
                link += "/doc.do?method=docHomepageIndex&docResId=" + po.getId();
                data.setOpenType(BaseSectionTemplete.OPEN_TYPE.href.ordinal());
            } else {
            	// Resources whose frType is 52 link to the homepage index of their source id,
            	// passing the parent folder id as well.
            	if(po!=null&& po.getFrType()==52L){
            		link += "/doc.do?method=docHomepageIndex&docResId=" + po.getSourceId() + "&parentId=" + po.getParentFrId();
            		data.setOpenType(BaseSectionTemplete.OPEN_TYPE.href.ordinal());
            	}else{
            		// This branch also covers items whose resource was not found in the map; they
            		// open by the action's resource id in a new window.
            		data.setOpenType(BaseSectionTemplete.OPEN_TYPE.href_blank.ordinal());
            		link = "/doc.do?method=docOpenIframeOnlyId&docResId=" + ddv.getDocResoureId();
            	}
            }
            data.setLink(link);
        }
        templete.setDataNum(list.size());
        return templete;
    }
    
    /**
     * Requests one page of size count for the current user and personal library. On a null result
     * or a BusinessException it returns an empty list, so callers never get null.
     */
    private List<DocDynamicVO> getMyDynamicDocDatas(int count){
    	FlipInfo flipInfo = new FlipInfo();
    	flipInfo.setSize(count);
    	Map<String, Object> map = new HashMap<String, Object>();
    	// The "userId" key is filled with the current account id, while the personal library below
    	// is looked up by the current user id.
    	map.put("userId", AppContext.currentAccountId());
    	//先获取个人文档库Id
 		DocLibPO personalLib = docLibManager.getPersonalLibOfUser(AppContext.currentUserId());
 		map.put("personalLibId", personalLib.getId());
    	try {
			docActionUseManager.findMyDynamicDocDatas(flipInfo, map);
	    	List<DocDynamicVO> list =  flipInfo.getData();
	    	if(list == null){
	    		list = new ArrayList<DocDynamicVO>();
	    	}
	    	return list;
    	} catch (BusinessException e) {
			log.error("", e);
			return new ArrayList<DocDynamicVO>();
		}
    }
}
