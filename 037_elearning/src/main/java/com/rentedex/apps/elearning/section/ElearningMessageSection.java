/*
 * Portal section that renders a list of message rows, as a PC table and as a mobile list. Both
 * projections take the same row maps from getData and cap the rows at the count from getTotal.
 * Both report the full list size as the data number. Each row map needs title and time, plus pcUrl
 * for PC or h5Url for mobile.
 */
package com.rentedex.apps.elearning.section;

import com.rentedex.apps.elearning.manager.ElearningAuthManager;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MListTemplete;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ElearningMessageSection extends BaseSectionImpl {
    private static final Log log = LogFactory.getLog(ElearningMessageSection.class);
	public ElearningAuthManager authElearningManager;

	public String getIcon() {
		return null;
	}
	
	
	public void setAuthElearningManager(ElearningAuthManager authElearningManager) {
		this.authElearningManager = authElearningManager;
	}


	public String getId() {
		return "20180927";
	}

	public String getName(Map<String, String> preference) {
		String portalName="Elearning消息";
		if (preference.get("columnsName") != null)
			portalName= preference.get("columnsName");
		return portalName;
	}

    /**
     * Falls back to 10 rows unless the columnscount preference is all digits, and a missing
     * preference also gives 10; for example "5" gives 5 and "5a" gives 10.
     */
    public Integer getTotal(Map<String, String> preference) {
        int total = 10;

        String columnscount=preference.get("columnscount");
        if (NumberUtils.isDigits(columnscount)) {
            total=Integer.parseInt(columnscount);
        }
        return total;
    }


	public BaseSectionTemplete projection(Map<String, String> preference) {
		MultiRowVariableColumnTemplete t = new MultiRowVariableColumnTemplete();

        List<Map> list = getData();
        int count = getTotal(preference);
        if(CollectionUtils.isNotEmpty(list)){
	        int i = 0;
	        // Shows at most count rows, so with count 10 and 25 maps, rows 0 to 9 are added; title
	        // and pcUrl are read with toString, so each shown map must hold non-null values for
	        // them.
	        for(; i < (list.size() > count ? count : list.size()); i++) {
	            Map map = list.get(i);
	            MultiRowVariableColumnTemplete.Row row = t.addRow();
	            MultiRowVariableColumnTemplete.Cell cell0 = row.addCell();
	            cell0.setCellContent(map.get("title").toString());
	            cell0.setLinkURL(map.get("pcUrl").toString());
	            MultiRowVariableColumnTemplete.Cell cell1 = row.addCell();
                // The time value is parsed with the yyyy-MM-dd HH:mm pattern and reformatted by
                // DateUtil for display.
                cell1.setCellContent(DateUtil.formatDateTime(ParamUtil.getDate(map, "time", null, "yyyy-MM-dd HH:mm", true)));
                cell1.setLinkURL(map.get("pcUrl").toString());
	        }
	        // The data number is the full list size, not the number of rows shown.
	        t.setDataNum(list.size());

        }

        // The more button is added even when the list is empty or null.
        t.addBottomButton("更多","/elearning.do?method=messageList");
		return t;
	}
	
	
    public BaseSectionTemplete mProjection(Map<String, String> preference) {
        MListTemplete t = new MListTemplete();
        List<Map> list = getData();
        int count = getTotal(preference);
        if(CollectionUtils.isNotEmpty(list)){
            int i = 0;
            // Uses the same row cap as the PC view, but reads fields through ParamUtil, links to
            // h5Url and adds no more button.
            for(; i < (list.size() > count ? count : list.size()); i++) {
                Map map = list.get(i);
                MListTemplete.Row row = t.addRow();
                row.setSubject(ParamUtil.getString(map, "title"));
                row.setCreateDate(DateUtil.formatDateTime(ParamUtil.getDate(map, "time", null, "yyyy-MM-dd HH:mm", true)));
                row.setLink(ParamUtil.getString(map, "h5Url"));
            }
            t.setDataNum(list.size());
        }
        return t;
    }
	
	/**
	 * Reads rows from a newly created FlipInfo; any exception is logged and null is returned,
	 * which both projections treat as an empty list.
	 */
	private List<Map> getData() {
	   FlipInfo fi = new FlipInfo();
	   try {
           return fi.getData();
       }
       catch (Exception e) {
           log.error("##Elearning集成:",e);
       }
       return null;
    }
}
