/*
 * Supplies a portal section that lists a user's already-handled items from one registered
 * third-party app, for desktop and mobile layouts. Every entry point takes the register id from
 * the singleBoardId preference, falling back to designated_value, after stripping the
 * "thirdHasPendingSection_" prefix. Counts and rows come from the injected pending manager for the
 * current user. Names and link app codes come from the register cache. The register manager is
 * static, so it must be set through the static setter before any instance renders.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.cip.constants.CIPConstants;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.manager.ThirdPendingManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.m3.pending.utils.M3PendingUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MListTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants.PropertyName;
import com.rentedex.ctp.util.Base64;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;

public class ThirdHasPendingSection extends BaseSectionImpl {
	private static final Log		  LOG			   = CtpLogFactory.getLog(ThirdHasPendingSection.class);
	/**
	 * Static because its setter is static; all instances share whichever manager was injected
	 * last.
	 */
	private static RegisterManager	 registerManager;
	private ThirdPendingManager thirdPendingManager;

	@Override
	public String getId() {
        return "thirdHasPendingSection";
    }
	
	public boolean isAllowUsed(){
		// Without the applink plugin the section is hidden, whatever the data.
		boolean isHasPlugin = AppContext.hasPlugin("applink");
		if(!isHasPlugin) return false;
		// The false argument is passed through to CIPUtil unchanged; the selector passes true to
		// the same check.
		return CIPUtil.isHasDonePending(false);
	}
	
	@Override
	public boolean isAllowUserUsed(Map<String, String> preference){
	    boolean isHasPlugin = AppContext.hasPlugin("applink");
        if (!isHasPlugin){
            return false;
        }
		// A null preference map hides the section.
		if(preference != null) {
            String sectionProviderId = preference.get(PropertyName.singleBoardId.name());
            String registerID  = null;

            // singleBoardId wins over designated_value; designated_value is read only when
            // singleBoardId is blank.
            if (Strings.isNotBlank(sectionProviderId)) {
                // For example "thirdHasPendingSection_42" becomes "42"; a value without the prefix
                // is kept as is.
                registerID = StringUtils.removeStart(sectionProviderId, this.getId()+"_");
            }
            else {
                String desigeData = preference.get("designated_value");
                if (Strings.isNotBlank(desigeData)) {
                    registerID = StringUtils.removeStart(desigeData, this.getId()+"_");
                }
            }
            // NumberUtils.toLong yields 0 for a null or non-numeric id, so a missing id is checked
            // as register 0.
            return CIPUtil.isPending(Long.valueOf(NumberUtils.toLong(registerID)), true);
		}
		return false;
	}
	/**
	 * Variant that takes the board id directly, as built by the tree selector; a blank id hides
	 * the section.
	 */
	public boolean isAllowUserUsed(String singleBoardId) {
        boolean isHasPlugin = AppContext.hasPlugin("applink");
        if (!isHasPlugin){
            return false;
        }
        if (Strings.isNotBlank(singleBoardId)) {
            String registerID = StringUtils.removeStart(singleBoardId, this.getId()+"_");
            return CIPUtil.isPending(Long.valueOf(NumberUtils.toLong(registerID)), true);
        }
        return false;
    }
	/**
   	 * 获取区域基本名称(通常表示区域类型的名称)
   	 * @return 区域名称
   	 */
   	public String getBaseName(Map<String, String> preference){
   	    return getName(preference);
   	}
   	
	@Override
	public String getName(Map<String, String> preference) {
	    // A null or empty map gets the generic done-section name.
	    if (MapUtils.isEmpty(preference)) {
	        return CIPConstants.SECTION_NAME_DONE();
	    }
        // A user-set column name overrides the derived one.
        String name = preference.get("columnsName");
        if (!Strings.isBlank(name)) {
            return name;
        }
        String sectionProviderId = preference.get(PropertyName.singleBoardId.name());
        String providerId = StringUtils.removeStart(sectionProviderId, this.getId()+"_");
        // The literal text "null" is treated like a missing id, so no cache lookup is made for it.
        if (StringUtils.isNotBlank(providerId) && !"null".equals(providerId)) {
            RegisterPO rp = registerManager.getRegisterByCache(NumberUtils.toLong(providerId));
            if (rp != null) {
                // For example, an app named "HR" gives "HR" followed by the done suffix.
                return rp.getAppName() + CIPConstants.SUFFIX_DONE();
            }
        }
        return CIPConstants.SECTION_NAME_DONE();
	}
	
	@Override
	public String getIcon() {
		return null;
	}
	
	@Override
	public Integer getTotal(Map<String, String> preference) {
		String sectionProviderId = preference.get(PropertyName.singleBoardId.name());
		String designatedValue = preference.get("designated_value");
		// Same id resolution as isAllowUserUsed, done inline; a missing prefix leaves the value
		// unchanged, and toLong turns bad input into 0.
		String providerId = StringUtils.removeStart(Strings.isNotBlank(sectionProviderId) ? sectionProviderId
				: designatedValue, this.getId() + "_");

		return thirdPendingManager.findHasPendingCount(NumberUtils.toLong(providerId), CurrentUser.get().getId());
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String sectionProviderId = preference.get(PropertyName.singleBoardId.name());
		String providerId = StringUtils.removeStart(Strings.isNotBlank(sectionProviderId) ? sectionProviderId
				: preference.get("designated_value"), this.getId()+"_");
		MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
		// Only the first entry of the page-size pair is used as the row count.
		int count = c.getPageSize(preference)[0];
		c.setDataNum(count);
		try {
			FlipInfo fi = new FlipInfo();
			// Only one page of rows is needed, so the total is not queried; getTotal supplies it
			// separately.
			fi.setNeedTotal(false);
			fi.setSize(count);
			RegisterPO rp = registerManager.getRegisterByCache(Long.parseLong(providerId));
			List<ThirdPendingPO> ps = thirdPendingManager.findHasPending(Long
					.valueOf(providerId), AppContext.getCurrentUser().getId(), fi);
			// Always adds exactly count rows; when fewer items exist, the trailing rows stay
			// empty, so the section keeps a fixed height.
			for (int i = 0; i < count; i++) {
				MultiRowVariableColumnTemplete.Row row = c.addRow();
				if (!CollectionUtils.isEmpty(ps) && i < ps.size()) {
					MultiRowVariableColumnTemplete.Cell cell = row.addCell();
					ThirdPendingPO p = ps.get(i);
					cell.setAlt(p.getTitle());
					cell.setCellContent(p.getTitle());
					StringBuilder sb = new StringBuilder(
							"/cip/message/cipMessage.do?url=");
					// The item URL is Base64-encoded so it can travel as a single query value to
					// the message endpoint, together with the app code.
					sb.append(Base64.encodeString(p.getUrl()));
					sb.append("&registerCode=");
					sb.append(String.valueOf(rp.getAppCode()));
					sb.append("&from=P");
					cell.setLinkURL(sb.toString());

					MultiRowVariableColumnTemplete.Cell createDate = row.addCell();
					createDate.setAlt(Datetimes.formatDate(p
							.getCreationDate()));
					createDate.setCellContent(Datetimes.formatDate(p
							.getCreationDate()));
					MultiRowVariableColumnTemplete.Cell createName = row.addCell();
					createName.setAlt(p.getSenderName());
					createName.setCellContent(p.getSenderName());
					MultiRowVariableColumnTemplete.Cell classification = row.addCell();
					// The tooltip falls back to a localized "done" label when the item has no
					// classification; the visible content keeps the raw value.
					classification.setAlt(Strings.isBlank(p.getClassify()) ? ResourceUtil.getString("common.toolbar.state.done.label") : p.getClassify());
					classification.setCellContent(p.getClassify());
				}
			}
		} catch (Exception e) {
			// Any failure is only logged; the template is returned with whatever rows were added
			// before it.
			LOG.error(e.getMessage(), e);
		}
		c.setShowBottomButton(true);
		try {
			// The "more" link carries the register id, the URL-encoded section name and has=true,
			// which marks the list as the done variant.
			c.addBottomButton("common_more_label",
					"/thirdPendingController.do?method=morePending&registerId="
							+ providerId + "&sectionName=" + 
							URLEncoder.encode(getName(preference), "UTF-8") + "&has=true");
		} catch (Exception e) {
		}
		return c;
	}

	@Override
	public boolean isShowTotal() {
		return true;
	}
	@Override
	public BaseSectionTemplete mProjection(Map<String, String> preference) {
		// The default mobile row count is 8; an explicit countNum preference replaces it and must
		// then be an integer.
		int count = SectionUtils.getSectionCount(8, preference);
		String countNum = preference.get("countNum");
		if(Strings.isNotBlank(countNum)) {
			count = Integer.parseInt(countNum);
		}
		// Mobile reads only designated_value, never singleBoardId.
		String sectionProviderId = preference.get("designated_value");
        String providerId = StringUtils.removeStart(sectionProviderId, this.getId()+"_");
        FlipInfo fi = new FlipInfo();
        fi.setNeedTotal(false);
        fi.setSize(count);
        RegisterPO register = registerManager.getRegisterByCache(Long.parseLong(providerId));
		List<ThirdPendingPO> ps = thirdPendingManager.findHasPending(Long
				.valueOf(providerId), AppContext.getCurrentUser().getId(), fi);
		MListTemplete c = new MListTemplete();
		// With no items, dataNum is left untouched and no rows are added.
		if(CollectionUtils.isNotEmpty(ps)) {
			for (ThirdPendingPO p : ps) {
				MListTemplete.Row row = c.addRow();
				row.setSubject(p.getTitle());
				row.setCreateDate(MListTemplete.showDate(p.getCreationDate()));
				String gotoParams = "";
				try {
					// If the goto parameters cannot be built, the row keeps an empty link instead
					// of failing the whole list.
					gotoParams = M3PendingUtils.getPendingGotoParams(p);
				} catch (BusinessException e) {
					LOG.error("", e);
				}
				row.setLink(gotoParams);
				row.setCreateMember(p.getSenderName());
			}
			c.setDataNum(ps.size());
		}
		// The "more" link is added only when the register is found in the cache.
		if (register != null) {
			c.setMoreLink("/rentedex/m3/apps/v5/portal/html/cipThirdDonePendingList.html?VJoinOpen=VJoin&appCode=" + register.getAppCode());
		}
		return c;
	}

	public static void setRegisterManager(RegisterManager registerManager) {
		ThirdHasPendingSection.registerManager = registerManager;
	}

	public void setThirdPendingManager(ThirdPendingManager thirdPendingManager) {
		this.thirdPendingManager = thirdPendingManager;
	}
	
}
