/*
 * Supplies a portal section that lists a user's open items from one registered third-party app,
 * for desktop and mobile layouts. The total, desktop and mobile views each first call the pull
 * manager to transfer the app's items for the current user. They then read local rows through the
 * DAO; a failed transfer is logged and the stored data is read anyway. The register id comes from
 * singleBoardId or designated_value, minus the "thirdPendingSection_" prefix. The register manager
 * is static and shared by all instances through its static setter.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.cip.constants.CIPConstants;
import com.rentedex.apps.cip.dao.ThirdPendingDao;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.manager.ThirdpartyPendingPullManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.m3.pending.utils.M3PendingUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MListTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants.PropertyName;
import com.rentedex.ctp.util.Base64;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThirdPendingSection extends BaseSectionImpl {
	private static final Log log = LogFactory.getLog(ThirdPendingSection.class);
	
	/**
	 * DAO used for both the open-item count and the paged item rows.
	 */
	private ThirdPendingDao pdao;
	private static RegisterManager registerManager;
	/**
	 * Pulls or transfers the app's items before each read, so the count and rows reflect the
	 * latest pull.
	 */
	private ThirdpartyPendingPullManager thirdpartyPendingPullManager;
	
	

	public ThirdPendingDao getPdao() {
		return pdao;
	}

	public void setPdao(ThirdPendingDao pdao) {
		this.pdao = pdao;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
        return "thirdPendingSection";
    }

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		return "multiRowVariableColumnTemplete";
	}

	
	@Override
	public String getName(Map<String, String> map) {
		return getSectionName(map);
	}
	
	public String getBaseName(Map<String, String> map) {
	        // With a null map, the generic pending-section name is returned without any lookup.
	        if (map == null) {
	            return CIPConstants.SECTION_NAME_PENDING();
	        }
	        
	        String sectionProviderId = map.get(PropertyName.singleBoardId.name());
	        // Only singleBoardId is used here; designated_value is ignored.
	        String providerId = StringUtils.removeStart(sectionProviderId, this.getId()+"_");
                if (Strings.isNotBlank(providerId)) {
                        // A non-numeric id after stripping makes Long.parseLong throw
                        // NumberFormatException.
                        RegisterPO rp = registerManager.getRegisterByCache(Long.parseLong(providerId));
                        if (rp != null) {
                            return rp.getAppName() + CIPConstants.SUFFIX_PENDING();
                        }
                }
                
	        return CIPConstants.SECTION_NAME_PENDING();
	}

	private String getSectionName(Map<String, String> map) {
		// A user-set column name wins; the derived name is built only when it is blank.
		String name = map.get("columnsName");

		if (Strings.isBlank(name)) {
			String sectionProviderId = map.get(PropertyName.singleBoardId.name());
			String providerId = StringUtils.removeStart(sectionProviderId, this.getId()+"_");
			
			// A blank id, or the literal text "null", gives the generic name without a cache
			// lookup.
			if (StringUtils.isBlank(providerId) || "null".equals(providerId)) {
				return CIPConstants.SECTION_NAME_PENDING();
			}
			
			RegisterPO rp = registerManager.getRegisterByCache(Long
					.parseLong(providerId));
			
			if (rp != null) 
				return rp.getAppName() + CIPConstants.SUFFIX_PENDING();
			else
				return CIPConstants.SECTION_NAME_PENDING();
		}

		return name;
	}

	@Override
	public Integer getTotal(Map<String, String> map) {
		String sectionProviderId = map.get(PropertyName.singleBoardId.name());
		String designatedValue = map.get("designated_value");
		String providerId = StringUtils.removeStart(Strings.isNotBlank(sectionProviderId) ? sectionProviderId
				: designatedValue, this.getId() + "_");

		// NumberUtils.toLong maps a null or bad id to 0 for the transfer call.
		Long registerId = NumberUtils.toLong(providerId);
		try {
		    // The transfer runs before counting so the count includes freshly pulled items; a
		    // BusinessException is logged and counting goes on.
		    thirdpartyPendingPullManager.transferThirdPending4Section(registerId, AppContext.currentUserId());
        } catch (BusinessException e) {
            log.error(e.getMessage(), e);
		}
		// The count query takes the id as the stripped string, not the parsed long.
		return pdao.findPendingsCount(providerId, AppContext.currentUserId());
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> map) {
		String sectionProviderId = map.get(PropertyName.singleBoardId.name());
		String providerId = StringUtils.removeStart(Strings.isNotBlank(sectionProviderId) ? sectionProviderId
				: map.get("designated_value"), this.getId()+"_");
		MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
		User user = AppContext.getCurrentUser();
		long userId = user.getId();
		// Only the first entry of the page-size pair is used; it sets both the requested page size
		// and the number of rows.
		int count = c.getPageSize(map)[0];

		c.setDataNum(count);
		try {
			FlipInfo fi = new FlipInfo();
			fi.setNeedTotal(false);
			fi.setSize(count);
			Long registerId = Long.valueOf(providerId);
            // This inner catch keeps a failed pull from skipping the local query; the outer catch
            // covers parsing and the query itself.
            try {
                thirdpartyPendingPullManager.transferThirdPending4Section(registerId, userId);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            List<ThirdPendingPO> ps = pdao.findPendingsByRegisterIdAndReceiverId(registerId, userId, fi);
			RegisterPO rp = registerManager.getRegisterByCache(Long.parseLong(providerId));
			// Exactly count rows are always added; rows past the last item stay empty.
			for (int i = 0; i < count; i++) {
				MultiRowVariableColumnTemplete.Row row = c.addRow();
				if (!CollectionUtils.isEmpty(ps) && i < ps.size()) {
					MultiRowVariableColumnTemplete.Cell cell = row.addCell();
					ThirdPendingPO p = ps.get(i);
					cell.setAlt(p.getTitle());
					cell.setCellContent(p.getTitle());
					StringBuilder sb = new StringBuilder(
							"/cip/message/cipMessage.do?url=");
					// The item URL is Base64-encoded and sent with the app code to the message
					// endpoint, which opens the item.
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
					// The tooltip falls back to a localized "pending" label when the
					// classification is blank; the visible content keeps the raw value.
					classification.setAlt(Strings.isBlank(p.getClassify()) ? ResourceUtil.getString("common.toolbar.state.pending.label") : p.getClassify());
					classification.setCellContent(p.getClassify());
				}
			}
		} catch (Exception e) {

			// Errors are only logged; the template still returns with the rows built so far.
			log.error(e.getMessage(), e);

		}
		c.setShowBottomButton(true);
		try {
			// Unlike the done section, this "more" link has no has=true parameter.
			c.addBottomButton("common_more_label",
					"/thirdPendingController.do?method=morePending&registerId="
							+ providerId + "&sectionName=" + 
							URLEncoder.encode(getSectionName(map), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		return c;
	}
	

	public boolean isAllowUsed(){
		boolean isHasPlugin = AppContext.hasPlugin("applink");
		if(!isHasPlugin) return false;
		// Requires the applink plugin and then defers to CIPUtil.isPending(false).
		return CIPUtil.isPending(false);
	}
	
	public boolean isAllowUserUsed(Map<String, String> preference) {
	    boolean isHasPlugin = AppContext.hasPlugin("applink");
	    if (!isHasPlugin){
	        return false;
	    }
		// The preference map must be non-null here; singleBoardId takes priority over
		// designated_value.
		String sectionProviderId = preference.get(PropertyName.singleBoardId.name());
		String registerID  = null;
		if (Strings.isNotBlank(sectionProviderId)) {
			registerID = StringUtils.removeStart(sectionProviderId, this.getId()+"_");
		}
		else {
			String desigeData = preference.get("designated_value");
			if (Strings.isNotBlank(desigeData)) {
				registerID = StringUtils.removeStart(desigeData, this.getId()+"_");
			}
		}
		// A missing id becomes 0 through toLong, so register 0 is checked; false selects the
		// pending variant of the check.
		return CIPUtil.isPending(Long.valueOf(NumberUtils.toLong(registerID)), false);
	}
	
	/**
	 * Board-id variant used by tree selectors; a blank id hides the section.
	 */
	public boolean isAllowUserUsed(String singleBoardId) {
	    boolean isHasPlugin = AppContext.hasPlugin("applink");
        if (!isHasPlugin){
            return false;
        }
	    if (Strings.isNotBlank(singleBoardId)) {
            String registerID = StringUtils.removeStart(singleBoardId, this.getId()+"_");
            return CIPUtil.isPending(Long.valueOf(NumberUtils.toLong(registerID)), false);
        }
	    return false;
	}
	@Override
      public boolean isShowTotal() {
          return true;
    }

	@Override
	public BaseSectionTemplete mProjection(Map<String, String> preference) {
		User user = AppContext.getCurrentUser();
		long userId = user.getId();
		// The default mobile row count is 3; an explicit countNum replaces it and must parse as an
		// integer.
		int count = SectionUtils.getSectionCount(3, preference);
		String countNum = preference.get("countNum");
		if (Strings.isNotBlank(countNum)) {
        	count = Integer.parseInt(countNum);
        }
		String sectionProviderId = preference.get("designated_value");
		// Mobile reads only designated_value.
		String providerId = StringUtils.removeStart(sectionProviderId, this.getId()+ "_");
		FlipInfo fi = new FlipInfo();
		fi.setNeedTotal(false);
		fi.setSize(count);
		// This parse sits outside the try, so a missing or non-numeric id throws
		// NumberFormatException to the caller.
		Long registerId = Long.valueOf(providerId);
		MListTemplete c = new MListTemplete();
		try {
		    try {
		        thirdpartyPendingPullManager.transferThirdPending4Section(registerId, userId);
		    } catch (Exception e) {
		        log.error(e.getMessage(), e);
		    }
			RegisterPO register = registerManager.getRegisterByCache(registerId);
			// If the register is not cached this throws; the outer catch logs it and the template
			// is returned without rows or a "more" link.
			Long appCode = register.getAppCode();
			List<ThirdPendingPO> ps = pdao.findPendingsByRegisterIdAndReceiverId(registerId, userId, fi);
			if(CollectionUtils.isNotEmpty(ps)) {
				for (ThirdPendingPO p : ps) {
					MListTemplete.Row row = c.addRow();
					row.setSubject(p.getTitle());
					row.setCreateDate(MListTemplete.showDate(p.getCreationDate()));
					String gotoParams = "";
					try {
						// A failure to build goto parameters leaves that row with an empty link.
						gotoParams = M3PendingUtils.getPendingGotoParams(p);
					} catch (BusinessException e) {
						log.error(e.getMessage(), e);
					}
					row.setLink(gotoParams);
					row.setCreateMember(p.getSenderName());
				}
				c.setDataNum(ps.size());
			}
			// The "more" link carries the register's app code, not the register id.
			c.setMoreLink("/rentedex/m3/apps/v5/portal/html/cipThirdPendingList.html?VJoinOpen=VJoin&appCode=" + appCode);
		} catch (Exception e) {
		    log.error(e.getMessage(), e);
		}
		return c;
	}

	public static void setRegisterManager(RegisterManager registerManager) {
		ThirdPendingSection.registerManager = registerManager;
	}

	public void setThirdpartyPendingPullManager(ThirdpartyPendingPullManager thirdpartyPendingPullManager) {
		this.thirdpartyPendingPullManager = thirdpartyPendingPullManager;
	}
}
