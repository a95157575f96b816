package com.rentedex.apps.econtract.fdd.util;

import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.fdd.vo.SignTaskDetailRsp;
import com.rentedex.apps.econtract.fdd.vo.TaskDetailsRsp;
import com.rentedex.apps.econtract.manager.EnterpriseConfigManager;
import com.rentedex.apps.econtract.platform.bean.TaskDetail;
import com.rentedex.apps.econtract.po.EnterpriseConfig;
import com.rentedex.apps.econtract.vo.BaseEcontractParamResponse;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.List;

public final class FddUtil {

    private FddUtil() {
    }

    /**
     * Each signer of the task as the platform reports it (his union id and state), asked with the current account's
     * application; none where the account has none or the platform does not answer.
     */
    public static List<TaskDetail> getTaskDetailFromFdd(String taskId, EnterpriseConfigManager enterpriseConfigManager)
            throws BusinessException {
        List<TaskDetail> details = new ArrayList<TaskDetail>();
        EnterpriseConfig ec = enterpriseConfigManager.findEnterpriseConfigByAccountId(AppContext.currentAccountId());
        if (ec == null) {
            return details;
        }
        SignTaskDetailRsp query = new SignTaskDetailRsp();
        query.setTaskId(taskId);
        BaseEcontractParamResponse rsp = EcontractClient.getInstance().getEcontract().getTaskDetail(ec.getAppId(), ec.getAppKey(), query);
        if (rsp.isSuccess()) {
            for (TaskDetailsRsp signer : rsp.toSubArray(TaskDetailsRsp.class)) {
                TaskDetail detail = new TaskDetail();
                detail.setUnionId(signer.getUnionId());
                detail.setSignStatus(signer.getSignStatus());
                details.add(detail);
            }
        }
        return details;
    }

    /** The name of the signed contract of a task: "<taskId>.pdf". */
    public static String getFileName(long taskId) {
        return taskId + ".pdf";
    }
}
