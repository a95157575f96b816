/*
 * Contract for deleting a flow by template id, plus lookups from a code to a flow name and from
 * another name to a flow id.
 */
package com.rentedex.apps.dee.manager;

import java.util.Map;

/**
 * @function dee删除遗留在rbm_txn表中数据
 *
 */
public interface DeeDeleteManager {

    Map<String, String> deleteFlow(String templateId) throws Exception;

    String getFlowName(String code);

    String getFlowIdByOtherName(String name);
}
