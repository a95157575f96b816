/*
 * Builds a portal section that lists document borrow applications as rows showing the borrower's
 * avatar, a description, the document title and how long ago the request was made. projection
 * calls getTemplete and adds a "more" button that leads to the borrow-handling page. getTemplete
 * works out how many rows fit from the height and sections_style preferences. It then fetches one
 * page through KnowledgePageManager.findPersonalBorrow with an empty parameter map and maps each
 * borrow record into a template Data row.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.doc.manager.KnowledgePageManager;
import com.rentedex.apps.doc.util.DocUtils;
import com.rentedex.apps.doc.vo.DocPersonBorrowVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.SingleListUserImageTimeTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.logging.log4j.util.Strings;

public class DocOthersApplySection extends BaseDocSection {
	private static final Log log = LogFactory.getLog(DocOthersApplySection.class);
	
	/**
	 * Injected through the setter and needed before projection runs; it supplies the borrow
	 * records.
	 */
	private KnowledgePageManager knowledgePageManager;
	
	public void setKnowledgePageManager(KnowledgePageManager knowledgePageManager) {
		this.knowledgePageManager = knowledgePageManager;
	}

	@Override
    public String getId() {
        return "knowledgeUsedDocOthersApplySection";
    }
	
	@Override
    public String getBaseName() {
        return ResourceUtil.getString("doc.others.apply.title");
    }
	
	@Override
    public String getBaseNameI18nKey() {
        return "doc.others.apply.title";
    }
	
	@Override
    public String getName(Map<String, String> preference) {
        return DocUtils.getSectionName("doc.others.apply.title", preference);
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getResolveFunction(Map<String, String> preference) {
        return "singleListUserImageTimeTemplete";
    }

    /**
     * Falls back to 300 when the height preference is missing or not all digits.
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

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        BaseSectionTemplete t = getTemplete(preference);
        t.addBottomButton("common.more.label", "/doc/knowledgeController.do?method=borrowHandle",null, "sectionMoreIco");
        return t;
    }
    
    private BaseSectionTemplete getTemplete(Map<String, String> preference) {
    	SingleListUserImageTimeTemplete templete = new SingleListUserImageTimeTemplete();
        int count = SectionUtils.getSectionCount(5, preference);
        
        String heightStr = preference.get(PortletPropertyContants.PropertyName.height.name());
        int height = 300;
        if (NumberUtils.isDigits(heightStr)) {
            height = Integer.parseInt(heightStr);
        }
        String sections_style = preference.get("sections_style");
        //风格不同，区块中title高度也不同，卡片风格底边距10
   		if (Strings.isNotBlank(sections_style) && "card1".equals(sections_style)) {
   			// 行高 - 标题高度  - 上下各留10px
   			count = (height - 60 - 20)/56; 
   		}else if (Strings.isNotBlank(sections_style) && "card2".equals(sections_style)) {
   			count = (height - 90 - 10) / 56;
	           }else if(Strings.isNotBlank(sections_style) && "card3".equals(sections_style)){
	        	   count = (height - 90 - 10) / 56;
	           }else if(Strings.isNotBlank(sections_style) && "card4".equals(sections_style)){
	        	   count = (height - 60 - 20)/56; 
	           }else {
	        	   //行高 56 上下各留 10px
	        	   count = (height - 20) / 56;
	           }
        
        //获取需要显示的数据
        FlipInfo flipInfo = new FlipInfo();
        // Only the page of rows is requested, without a total count, which matches getTotal
        // returning null.
        flipInfo.setNeedTotal(false);
        flipInfo.setSize(count);
        Map<String, Object> param = new HashMap<String, Object>();
        try {
			// A failure is logged and the code carries on, so the section can render with no rows.
			knowledgePageManager.findPersonalBorrow(flipInfo, param);
		} catch (BusinessException e) {
			log.error("", e);
		}
    	SingleListUserImageTimeTemplete.Data data = null;
    	List<DocPersonBorrowVO> borrowList = flipInfo.getData();
    	// A null page is treated as an empty list, so setDataNum below reports 0 rather than
    	// failing.
    	if (borrowList == null) {
    		borrowList = new ArrayList<DocPersonBorrowVO>();
    	}
    	// Trims to count in case the manager returns more rows than the requested page size.
    	if(!borrowList.isEmpty() && borrowList.size() > count){
    		borrowList = borrowList.subList(0, count);
    	}
        for (DocPersonBorrowVO vo : borrowList) {
        	data = templete.addDataToList();
        	data.setId(vo.getDocId());
        	data.setActionId(vo.getBrrowId());
        	data.setMimeTypeId(vo.getMimeTypeId().toString());
        	data.setActionUserId(vo.getBorrowUserId());
        	data.setActionUserName(vo.getBorrowUserName());
        	data.setActionUserImageSrc(vo.getBorrowUserImg());
        	
        	//设置说明
        	String descriptionMsg = ResourceUtil.getString("doc.jsp.knowledge.apply.borrow");
        	// The localized borrow phrase is followed by a space and the title in 《》 brackets.
        	data.setDescription(descriptionMsg + " 《" + vo.getFrName() + "》");
        	
        	// Each record needs a non-null borrow time; the difference in milliseconds is passed
        	// to DocUtils.getDistanceTime for a relative-time label.
        	Long timeDifference = System.currentTimeMillis() - vo.getBorrowTime().getTime();
        	data.setActionTime(DocUtils.getDistanceTime(timeDifference));
        }
        templete.setDataNum(borrowList.size());
        return templete;
    }
    
    
    
}
