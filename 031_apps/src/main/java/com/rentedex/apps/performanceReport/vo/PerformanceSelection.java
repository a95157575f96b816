/*
 * Supplies a portal section with a fixed id, a name taken from the user's preferences, no total
 * and no icon. projection builds a two-tab view afresh on each call. Each tab gets a one-row
 * three-column list, and each row has a fixed subject, tooltip, style class and link, plus the
 * current time as its date; a bottom button is added last.
 */
package com.rentedex.apps.performanceReport.vo;

import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowThreeColumnTemplete;
import com.rentedex.ctp.portal.section.templete.MultiTabTemplate;
import com.rentedex.ctp.util.Strings;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

/**
 * @description 绩效分析门户栏目（示例）
 *
 */
public class PerformanceSelection extends BaseSectionImpl{
	
	/**
	 * 返回ID
	 */
	public String getId() {
		return "demoSection";
	}
	
	/**
	 * 返回栏目名称
	 * @param preference
	 * @return
	 */
	public String getName(Map<String,String> preference){
		String name = preference.get("columnsName");
		// A blank stored "columnsName" falls back to the built-in default title, so the preference
		// overrides the title only when it holds non-blank text.
		return Strings.isBlank(name) ? "绩效分析": name;
	}
	
	/**
	 * 返回总数
	 */
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	/**
	 * 返回图标
	 */
	public String getIcon() {
		return null;
	}
	
	/**
	 * 模板化输出
	 */
	public BaseSectionTemplete projection(Map<String, String> preference) {
		MultiTabTemplate t = new MultiTabTemplate();
		
		t.addTabName("页签1");
		t.addTabName("页签2");
		
		MultiRowThreeColumnTemplete c1 = new MultiRowThreeColumnTemplete();
		MultiRowThreeColumnTemplete.Row row1 = c1.addRow();
		row1.setSubject("猎头");
		row1.setAlt("测试Alt");
		row1.setClassName("comm");
		row1.setCreateDate(new Timestamp(new Date().getTime()));
		row1.setOpenType(BaseSectionTemplete.OPEN_TYPE.href);
		row1.setLink("http://www.163.com");
		
		MultiRowThreeColumnTemplete c2 = new MultiRowThreeColumnTemplete();
		MultiRowThreeColumnTemplete.Row row2 = c2.addRow();
		row2.setSubject("猎头");
		row2.setAlt("测试Alt");
		row2.setClassName("comm");
		row2.setCreateDate(new Timestamp(new Date().getTime()));
		row2.setOpenType(BaseSectionTemplete.OPEN_TYPE.href);
		row2.setLink("http://www.163.com");
		
		// Each tab's resolve function and its list are registered in the same c1-then-c2 order in
		// which the tab names were added.
		t.addTempleteName(c1.getResolveFunction());
		t.addTempleteName(c2.getResolveFunction());
		
		t.addTemplete(c1);
		t.addTemplete(c2);
		
		// 添加底部按钮
		t.addBottomButton("网易", "http://www.163.com");
		
		return t;
	}
	
}
