/*
 * Answers an HTTP request, without a login check, with a JSON body that reports whether the "m3"
 * plugin is present. The handler passes the boolean to ok, which wraps it in a ResponseResult,
 * serializes it to JSON and writes the UTF-8 bytes straight to the response stream.
 */
package com.rentedex.apps.m3.product.controller;

import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class ProductController extends BaseController {
	@NeedlessCheckLogin
	public ModelAndView hasMxProduct(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ok(response, AppContext.hasPlugin("m3"));
		return null;
	}

	/**
	 * Builds the ResponseResult envelope, turns it into a JSON string and copies its UTF-8 bytes
	 * to the servlet output stream. An IOException from getting the stream, encoding or copying is
	 * rethrown as BusinessException.
	 */
	private final void ok(HttpServletResponse response, Object result) throws BusinessException {
		try {
			ServletOutputStream sos = response.getOutputStream();
			IOUtility.copy(JSONUtil.toJSONString(new ResponseResult(result).build()).getBytes("UTF-8"), sos);
		} catch (IOException e) {
			throw new BusinessException(e);
		}
	}
}
