// Stand-in for the host platform's names of its configurable enumerations (those of the office app and the node permissions of the flows).
package com.rentedex.ctp.common.ctpenumnew;

public enum EnumNameEnum {
    office_asset_type, office_auto_nature, office_auto_type, office_book_type, office_flow_perm_policy, office_stock_type,
    col_flow_perm_policy, edoc_send_permission_policy, edoc_rec_permission_policy, edoc_qianbao_permission_policy,
    edoc_new_send_permission_policy, edoc_new_rec_permission_policy, edoc_new_qianbao_permission_policy,
    common_remind_time, hr_sex_type, hr_staffInfo_marriage, hr_staffInfo_edulevel, hr_staffInfo_position
}
