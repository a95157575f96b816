/*
 * Gives two handler methods that print a marker line to standard output; test also loads every
 * receive summary through the receive DAO and prints how many there are. Both return a null
 * ModelAndView, so neither names a view to render.
 */
package com.rentedex.apps.sursenExchange.bo;

import com.rentedex.apps.sursenExchange.po.MidReceiveSummary;
import com.rentedex.apps.sursenExchange.receive.dao.SursenReceiveDao;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 测试
 */
public class SursenTestController  extends BaseController {

	public ModelAndView test(HttpServletRequest req,HttpServletResponse resp) throws Exception {
		System.out.println("******************sursenTest*************");
		// The DAO is looked up by bean name from AppContext rather than injected, so a bean named
		// sursenReceiveDao must exist or this call fails.
		SursenReceiveDao srDao = (SursenReceiveDao)AppContext.getBean("sursenReceiveDao");
		List<MidReceiveSummary> srList = srDao.findAll();
		// The count is printed only when the DAO hands back a list; a null result prints nothing.
		if(srList != null)
			System.out.println(srList.size());
		return null;
	}
	public ModelAndView dongfangTest(HttpServletRequest req,HttpServletResponse resp) throws Exception {
		System.out.println("******************dongfangTest*************");
		return null;
	}
}
