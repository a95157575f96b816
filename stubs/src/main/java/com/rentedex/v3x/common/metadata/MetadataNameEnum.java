// Stand-in for the host platform's names of metadata enumerations; only those that the parts name.
package com.rentedex.v3x.common.metadata;

public enum MetadataNameEnum {
    edoc_secret_level, edoc_urgent_level, edoc_send_permission_policy, edoc_rec_permission_policy, edoc_qianbao_permission_policy
}
