/*
 * Backs the pages that configure the cube indexes. It shows the index list page, shows the
 * index-set page with its display flags, and saves which index sets are shown. It also saves score
 * settings and shows the introduction page. View names are built from preUrl, and index-set data
 * comes from collCubeIndexManager. The list of sets always goes through
 * CollCubeUtils.getHasPlugin, so the display and save paths work on the same set of entries.
 */
package com.rentedex.apps.colCube.controller;

import com.rentedex.apps.colCube.CollCubeUtils;
import com.rentedex.apps.colCube.manager.CollCubeIndexManager;
import com.rentedex.apps.colCube.po.CollCubeIndexSet;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class CollCubeIndexController extends BaseController {

	/**
	 * Prefix joined to each view name; for example "collCubeIndex" resolves to
	 * "apps/colCube/index/collCubeIndex".
	 */
	private final String preUrl = "apps/colCube/index/";

	private CollCubeIndexManager collCubeIndexManager;

	public void setCollCubeIndexManager(CollCubeIndexManager collCubeIndexManager) {
		this.collCubeIndexManager = collCubeIndexManager;
	}

	/**
	 * 导航
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception [ModelAndView]
	 */
	public ModelAndView goCollCubeIndex(HttpServletRequest request, HttpServletResponse response) throws Exception {

		ModelAndView mav = new ModelAndView(preUrl + "collCubeIndex");
		return mav;
	}

	/**
	 * 拖动指标集页面
	 * @param request
	 * @param response
	 * @return [ModelAndView]
	 */
	public ModelAndView goCollCubeIndexSet(HttpServletRequest request, HttpServletResponse response) throws Exception {

		ModelAndView mav = new ModelAndView(preUrl + "collCubeIndexSet");
		String productId = AppContext.getSystemProperty("system.ProductId");
		// isG6 is true only when system.ProductId is exactly "3" or "4". Any other value,
		// including null, gives false, because equals is called on the literal.
		if("3".equals(productId) || "4".equals(productId)) {
			mav.addObject("isG6", true);
		}else {
			mav.addObject("isG6", false);
		}
		List<CollCubeIndexSet> cubeIndexSetList = CollCubeUtils.getHasPlugin(collCubeIndexManager.findAllCollCubeIndexSet());
		mav.addObject("cubeIndexSetList", cubeIndexSetList);
		return mav;
	}

	/**
	 * 拖动指标集页面保存
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception [ModelAndView]
	 */
	public ModelAndView updateIndexSet(HttpServletRequest request, HttpServletResponse response) throws Exception {

		ModelAndView mav = new ModelAndView(preUrl + "collCubeIndexSet");
		
		String productId = AppContext.getSystemProperty("system.ProductId");
		
		String[] cubeIndex = request.getParameterValues("collCube");
		// Default ids used when no collCube values are submitted or the array is empty. A
		// non-empty submission replaces this array entirely.
		String[] indexCube = new String[]{"1","2","5","4","6","3","7","9","8","10"};
		if (cubeIndex != null && cubeIndex.length > 0){
			indexCube = cubeIndex;
		}	
		
		
		String[] index360 = request.getParameterValues("coll360");

		// Copied into an ArrayList because the list from Arrays.asList is fixed size, and addAll
		// on it would throw UnsupportedOperationException.
		List<String> index = new ArrayList<String>(Arrays.asList(indexCube));
		if (index360 != null) {
			index.addAll(new ArrayList<String>(Arrays.asList(index360)));
		}
		List<CollCubeIndexSet> cubeIndexSetList = CollCubeUtils.getHasPlugin(collCubeIndexManager.findAllCollCubeIndexSet());
		for (CollCubeIndexSet indexSet : cubeIndexSetList) {
			// Ids are matched as strings, so an id of 5 matches "5". Every listed set not named in
			// the request gets "0", and only sets returned through getHasPlugin are updated.
			if (index.contains(String.valueOf(indexSet.getId()))) {
				indexSet.setDisplay("1");
			} else {
				indexSet.setDisplay("0");
			}
		}
		collCubeIndexManager.updateCollCubeIndexSet(cubeIndexSetList);
		mav.addObject("cubeIndexSetList", cubeIndexSetList);
		// Only the true case is added here. For other products, isG6 is absent from the model
		// rather than false.
		if("3".equals(productId) || "4".equals(productId)) {
			mav.addObject("isG6", true);
		}
		return mav;
	}

	/**
	 * 保存评分指标页面
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception [ModelAndView]
	 */
	public ModelAndView update(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// The whole JSON parameter map goes to the manager. The method then redirects to
		// goCollCubeIndex and returns null because the response is already committed.
		Map params = ParamUtil.getJsonParams();
		collCubeIndexManager.updateCollCubeIndex(params);
		String contextPath = this.getServletContext().getContextPath();
		response.sendRedirect(contextPath + "/colCube/collCubeIndex.do?method=goCollCubeIndex");
		return null;
	}

	/**
	 * 指标介绍、评分介绍
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception [ModelAndView]
	 */
	public ModelAndView colCubeIntroOfIndex(HttpServletRequest request, HttpServletResponse response) {

		ModelAndView mav = new ModelAndView(preUrl + "colCubeIntroOfIndex");
		return mav;
	}
}
