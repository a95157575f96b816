/*
 * Exposes the environment check over HTTP. One handler runs every enabled check on the request
 * thread, another writes the results collected so far as JSON, and a third returns a fixed view
 * name. Both the run and the read go through the injected service, so the setter must be called
 * before any request reaches them.
 */
package com.rentedex.apps.m3.environment.controller;

import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.environment.service.M3CheckEnvService;
import com.rentedex.apps.m3.environment.vo.M3CheckEnvResultVO;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class M3CheckEnvironmentController extends BaseController {
    private M3CheckEnvService m3CheckEnvironmentService;
    @NeedlessCheckLogin
    public ModelAndView tempView(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView("cip/m3/environment/outlineMessagePush");
    }

    /**
     * Blocks the request until the run ends, because run() is synchronized on the service and
     * executes each check in turn.
     */
    public void checking(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        m3CheckEnvironmentService.run();
    }

    /**
     * Can be called during a run: getResult copies the shared list under its lock and returns the
     * checks finished so far. The body is UTF-8 JSON shaped as {"result": [...]}, and null is
     * returned so that no view is rendered.
     */
    public ModelAndView getCheckedResult(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        List<M3CheckEnvResultVO> list = m3CheckEnvironmentService.getResult();
        ResponseResult responseResult = new ResponseResult();
        Map<String, List<M3CheckEnvResultVO>> resultList = new HashMap<String, List<M3CheckEnvResultVO>>();
        resultList.put("result", list);
        try {
            ServletOutputStream sos = response.getOutputStream();
            IOUtility.copy (JSONUtil.toJSONString(resultList).getBytes ("UTF-8"), sos);
        }catch (Exception e){
            throw new BusinessException(e);
        }
        return null;
    }
    public M3CheckEnvService getM3CheckEnvironmentService() {
        return m3CheckEnvironmentService;
    }

    public void setM3CheckEnvironmentService(M3CheckEnvService m3CheckEnvironmentService) {
        this.m3CheckEnvironmentService = m3CheckEnvironmentService;
    }
}
