// Stand-in for the host platform's official document helpers: the edition (setting edoc.g6) and whether the
// register module is there (setting edoc.register).
package com.rentedex.v3x.edoc.manager;

import com.rentedex.ctp.common.constants.SystemProperties;

public final class EdocHelper {

    private EdocHelper() {
    }

    public static boolean isG6Version() {
        return Boolean.parseBoolean(SystemProperties.getInstance().getProperty("edoc.g6"));
    }

    public static boolean hasEdocRegister() {
        return Boolean.parseBoolean(SystemProperties.getInstance().getProperty("edoc.register"));
    }

    /** Why the affair can't be acted on ("" where it can), as the affair service says. */
    public static String getErrorMsgByAffair(com.rentedex.ctp.common.po.affair.CtpAffair affair) {
        return ((com.rentedex.ctp.common.affair.manager.AffairManager) com.rentedex.ctp.common.AppContext.getBean("affairManager"))
                .getErrorMsgByAffair(affair);
    }

    /** The unit whose node permissions the document's flow uses: its template's unit, else the unit given. */
    public static long getFlowPermAccountId(Long accountId, com.rentedex.v3x.edoc.domain.EdocSummary summary,
            com.rentedex.ctp.common.template.manager.TemplateManager templateManager) {
        com.rentedex.ctp.common.po.template.CtpTemplate template = null;
        try {
            template = summary == null || summary.getTempleteId() == null ? null : templateManager.getCtpTemplate(summary.getTempleteId());
        } catch (com.rentedex.ctp.common.exceptions.BusinessException e) {
            template = null; // no such template: the unit given
        }
        return template != null && template.getOrgAccountId() != null ? template.getOrgAccountId() : accountId;
    }

    public static long getFlowPermAccountId(com.rentedex.v3x.edoc.domain.EdocSummary summary, Long accountId,
            com.rentedex.ctp.common.template.manager.TemplateManager templateManager) {
        return getFlowPermAccountId(accountId, summary, templateManager);
    }
}
