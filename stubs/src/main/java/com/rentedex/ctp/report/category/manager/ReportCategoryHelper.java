// Stand-in for the host platform's helpers of the report centre.
package com.rentedex.ctp.report.category.manager;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.report.category.po.ReportCategory;

public final class ReportCategoryHelper {

    private ReportCategoryHelper() {
    }

    /** The name the category is shown by; no category: "". */
    public static String showReportCategoryName(ReportCategory category) {
        return category == null ? "" : ResourceUtil.getString(category.getName());
    }

    /** The grants of the record to the entities "Type|id,..." (Type: OrgConstants.ORGENT_TYPE's name). */
    public static java.util.List<com.rentedex.ctp.report.category.po.ReportRecordAuth> createReportRecordAuth(String entities, Long recordId) {
        java.util.List<com.rentedex.ctp.report.category.po.ReportRecordAuth> auths = new java.util.ArrayList<com.rentedex.ctp.report.category.po.ReportRecordAuth>();
        if (entities == null || entities.trim().isEmpty()) {
            return auths;
        }
        for (String entity : entities.split(",")) {
            String[] typeAndId = entity.trim().split("\\|");
            com.rentedex.ctp.report.category.po.ReportRecordAuth auth = new com.rentedex.ctp.report.category.po.ReportRecordAuth();
            auth.setIdIfNew();
            auth.setRecordId(recordId);
            auth.setAuthType(com.rentedex.ctp.organization.OrgConstants.ORGENT_TYPE.valueOf(typeAndId[0]).ordinal());
            auth.setAuthId(Long.valueOf(typeAndId[1]));
            auths.add(auth);
        }
        return auths;
    }

    /** Deletes the report records of these ids. */
    public static void removeReportRecord(java.util.List<Long> recordIds) {
        for (Long id : recordIds) {
            com.rentedex.ctp.report.category.po.ReportRecord record = com.rentedex.ctp.util.DBAgent.get(com.rentedex.ctp.report.category.po.ReportRecord.class, id);
            if (record != null) {
                com.rentedex.ctp.util.DBAgent.delete(record);
            }
        }
    }

    /** Switches the report records of these ids on or off. */
    public static void updateReportRecord(java.util.List<Long> recordIds,
            com.rentedex.ctp.report.category.ReportCategoryConstants.RecordUseFlag flag) throws com.rentedex.ctp.common.exceptions.BusinessException {
        for (Long id : recordIds) {
            com.rentedex.ctp.report.category.po.ReportRecord record = com.rentedex.ctp.util.DBAgent.get(com.rentedex.ctp.report.category.po.ReportRecord.class, id);
            if (record != null) {
                record.setUseFlag(flag.key);
                com.rentedex.ctp.util.DBAgent.update(record);
            }
        }
    }

    /** Gives the report record of this id to the entities "Type|id,...". */
    public static void updateReportRecordAuth(Long recordId, String entities) {
        com.rentedex.ctp.report.category.po.ReportRecord record = com.rentedex.ctp.util.DBAgent.get(com.rentedex.ctp.report.category.po.ReportRecord.class, recordId);
        if (record != null) {
            record.setAuth(entities);
            com.rentedex.ctp.util.DBAgent.update(record);
        }
    }

    /** The modules of report records that the report centre offers: those of the report centre, and those that an
     *  app binds (ReportCategoryBinding beans). */
    public static java.util.List<Integer> findAvailableRecordModule() {
        java.util.List<Integer> modules = new java.util.ArrayList<Integer>();
        for (com.rentedex.ctp.report.category.ReportCategoryConstants.RecordModule module
                : com.rentedex.ctp.report.category.ReportCategoryConstants.RecordModule.values()) {
            modules.add(module.key);
        }
        for (ReportCategoryBinding binding : com.rentedex.ctp.common.AppContext.getBeansOfType(ReportCategoryBinding.class).values()) {
            if (!modules.contains(binding.getModule())) {
                modules.add(binding.getModule());
            }
        }
        return modules;
    }
}
