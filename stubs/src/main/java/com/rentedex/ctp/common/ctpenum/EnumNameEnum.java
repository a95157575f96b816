// Stand-in for the host platform's names of its configurable enumerations.
package com.rentedex.ctp.common.ctpenum;

public enum EnumNameEnum {
    info_send_permission_policy, info_node_control_action, info_basic_action,
    edoc_send_permission_policy, edoc_rec_permission_policy, edoc_qianbao_permission_policy, edoc_node_control_action, edoc_basic_action,
    edoc_new_send_permission_policy, edoc_new_rec_permission_policy, edoc_new_change_permission_policy,
    collaboration_attitude, collaboration_deadline, common_remind_time, col_flow_perm_policy,
    edoc_doc_type, edoc_send_type, edoc_secret_level, edoc_urgent_level, edoc_keep_period
}
