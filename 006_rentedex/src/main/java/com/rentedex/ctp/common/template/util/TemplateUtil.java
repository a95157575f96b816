/*
 * Holds helpers for CtpTemplate. One pair reads and writes a 20-character, '0'-padded identifier
 * string in which the HAS_ATTACHMENTS position holds '1' or '0'. Another helper classifies
 * categories as top level by parent id. The last decides whether a template is a system template,
 * following a form template up to its form parent.
 */
package com.rentedex.ctp.common.template.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateCategory;
import com.rentedex.ctp.common.template.enums.TemplateEnum;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.util.IdentifierUtil;
import com.rentedex.ctp.util.Strings;

public class TemplateUtil {

	/**
	 * This is looked up from AppContext once, when the class is initialized, so the bean must
	 * already exist before any method here is first used.
	 */
	private static final TemplateManager templateManager = (TemplateManager) AppContext.getBean("templateManager");
	/**
	 * Sets the identifier width and the padding character given to IdentifierUtil.newIdentifier.
	 */
	protected static final int INENTIFIER_SIZE = 20;

	/**
	 * Unlike the static helpers, this needs an instance; it returns the template's identifier
	 * normalized to 20 characters, padded with '0'.
	 */
	public String getIdentifier(CtpTemplate template) {
		return IdentifierUtil.newIdentifier(template.getIdentifier(),
				INENTIFIER_SIZE, '0');
	}

	public void setIdentifier(CtpTemplate template, String identifier) {
		template.setIdentifier(identifier);
	}

	/**
	 * 是否有附件
	 *
	 * @param template
	 * @return
	 */
	public static boolean isHasAttachments(CtpTemplate template) {
		// Returns true only when the character at the HAS_ATTACHMENTS ordinal position is '1'.
		return IdentifierUtil.lookupInner(template.getIdentifier(),
				TemplateEnum.INENTIFIER_INDEX.HAS_ATTACHMENTS.ordinal(), '1');
	}

	/**
	 * 设置附件标识
	 *
	 * @param template
	 * @param hasAttachments
	 */
	public static void setHasAttachments(CtpTemplate template,
			boolean hasAttachments) {
		// A blank identifier is first replaced by a fresh 20-character one, so the update below
		// has a position to write into.
		if (Strings.isBlank(template.getIdentifier())) {
			template.setIdentifier(IdentifierUtil.newIdentifier(
					template.getIdentifier(), INENTIFIER_SIZE, '0'));
		}
		template.setIdentifier(IdentifierUtil.update(template.getIdentifier(),
				TemplateEnum.INENTIFIER_INDEX.HAS_ATTACHMENTS.ordinal(), hasAttachments ? '1' : '0'));
	}

	/**
	 * 判断是否是一级的文单
	 * @param category
	 * @return
	 */
	public static boolean isClass1Category(CtpTemplateCategory category){
		Long pId = category.getParentId();
		// A null parent, or a parent id of -1, 0, 1, 2, 3 or 4, counts as top level; for example,
		// parentId 5 returns false.
		if(pId==null || pId == -1L ||
				pId == 0L ||
				pId == 1L ||
				pId == 2L ||
				pId == 3L ||
				pId == 4L){
			return true;
		}
		return false;
	}

	/**
	 * 是否是内置模板，找不到模板时返回true
	 * @param longid
	 * @throws BusinessException
	 */
	public static boolean isSystemTemplate(Long longid) throws BusinessException{
		// When no template is found for the id, the method falls through and returns true.
		CtpTemplate ctpTemplate= templateManager.getCtpTemplate(longid);
		if(ctpTemplate!=null&&ctpTemplate.getFormParentid()==null){
			return ctpTemplate.isSystem();
		}else if(ctpTemplate!=null&&ctpTemplate.getFormParentid()!=null){
			CtpTemplate ctpTemplate2=templateManager.getCtpTemplate(ctpTemplate.getFormParentid());
			return ctpTemplate2 == null || ctpTemplate2.isSystem();
		}
		return true;
	}

}
