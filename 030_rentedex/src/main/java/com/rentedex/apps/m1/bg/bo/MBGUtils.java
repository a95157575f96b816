/*
 * Converts privilege menu records into MBGMenu and MBGChildMenu view objects and picks which
 * records qualify by their ext12 type code. A caller can first pull a root's qualifying children
 * out of a shared list with checkChildMenuList, which shrinks that list, then build child views
 * with convertChildMenu. The accepted ext12 sets differ: checkChildMenuList also takes 15, while
 * convertChildMenuList drops it. A class-wide cache of template ids whose body is not a form backs
 * isFormFlowTemplate.
 */
package com.rentedex.apps.m1.bg.bo;

import com.rentedex.apps.m1.bg.vo.MBGChildMenu;
import com.rentedex.apps.m1.bg.vo.MBGMenu;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBGUtils {
	
	/**
	 * Used as a set: keys are template ids as strings and values are always empty. Only negative
	 * results are stored, so a template found to be a form is fetched again on every call.
	 */
	private static Map<String, String> notFormFlowTemplateMapper = new HashMap<String, String>();
	
	/**
	 * Fetched from the application context when the class initializes, so the bean must exist by
	 * then.
	 */
	private static TemplateManager templateManager = (TemplateManager)AppContext.getBean("templateManager");
	/**
	 * 当前条目是否是流程并且是表单的流程
	 * @param item
	 * @return
	 * @throws BusinessException 
	 */
	private static boolean isFormFlowTemplate(PrivMenuBO item) throws BusinessException{
		boolean result = true;
		
		// Only records with ext12 equal to 1 are checked; every other record returns true.
		if(item.getExt12() == 1){
			long templateID = item.getExt17();
			String templateIDStr = String.valueOf(templateID);
			if(notFormFlowTemplateMapper.containsKey(templateIDStr)){
				result = false;
			}else{
				CtpTemplate template = templateManager.getCtpTemplate(templateID);
				if(template != null){
					//判断模版的内容类型是否表单流程
					String contentType = template.getBodyType();
					// A missing template or one whose body type differs from the FORM key gives
					// false. Only the body-type case is cached, so a missing template is fetched
					// again next time.
					if(!String.valueOf(MainbodyType.FORM.getKey()).equals(contentType)){
						notFormFlowTemplateMapper.put(templateIDStr, "");
						result = false;
					}
				}else{
					result = false;
				}
			}
		}
		
		return result;
	}
	
	
	
	/**
	 * 将源数据列表转换成BGMenu列表
	 * 
	 * <p>不用区分子类型</p>
	 * 
	 * @param sourceList 源列表
	 * @return BGMenu列表
	 */
	public static List<MBGMenu> convertRootMenuList(
			List<PrivMenuBO> sourceList) {

		List<MBGMenu> result = new ArrayList<MBGMenu>();

		if (sourceList != null) {
			MBGMenu menu = null;

			for (PrivMenuBO source : sourceList) {
				//不显示没有name的顶层
				if(source.getName() == null){
					continue;
				}				
				
				menu = convertRootMenu(source);
				
				result.add(menu);
			}
		}
		
		return result;
	}	
	
	/**
	 * 将指定源数据列表实体转换成BGMenu
	 * 
	 * @param source 源数据实体
	 * @return BGMenu
	 */
	public static MBGMenu convertRootMenu(PrivMenuBO source) {

		MBGMenu menu = new MBGMenu();

		menu.setMenuID(source.getId());
		menu.setName(source.getName());
		
		return menu;
	}
	
	/**
	 * 将源数据中ext12为1、2、3或401~404的条目转换成BGChildMenu列表
	 * 
	 * @param sourceList 源列表
	 * @return BGChildMenu列表
	 * @throws BusinessException 
	 */
	public static List<MBGChildMenu> convertChildMenuList(
			List<PrivMenuBO> sourceList) throws BusinessException {

		List<MBGChildMenu> result = new ArrayList<MBGChildMenu>();

		if (sourceList != null) {
			
			for (PrivMenuBO source : sourceList) {
				//只转换支持的菜单类型
				if(source.getExt12() == 1 || source.getExt12() == 3 || source.getExt12() == 2){
					// Passing null as the child list makes convertChildMenu produce an empty child
					// list, so this conversion goes only one level deep.
					MBGChildMenu menu = convertChildMenu(source, null);
					result.add(menu);
				}
				else if(source.getExt12() == 401 || source.getExt12() == 402 || source.getExt12() == 403 || source.getExt12() == 404){
					//ext14为空或为1时不转换
					if(null != source.getExt14() && source.getExt14() != 1){
						MBGChildMenu menu = convertChildMenu(source, null);
						result.add(menu);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 从源列表中取出指定父目录下ext12为1、2、3、15或401~404的条目
	 * 
	 * @param rootID 需要过滤的父目录ID
	 * @param sourceList 源列表，取出的条目会从中移除
	 * @return 取出的条目列表
	 * @throws BusinessException 
	 */
	public static List<PrivMenuBO> checkChildMenuList(long rootID, List<PrivMenuBO> sourceList) throws BusinessException{
		
		List<PrivMenuBO> result = new ArrayList<PrivMenuBO>();
		
		// Iterating a copy lets matches be removed from sourceList inside the loop without a
		// ConcurrentModificationException.
		List<PrivMenuBO> tmpList = new ArrayList<PrivMenuBO>(sourceList.size());
		tmpList.addAll(sourceList);
		
		for (PrivMenuBO menu : tmpList) {
			// getParentId must be non-null. rootID is boxed, so equals compares values: parent 10
			// with rootID 10 matches.
			if((menu.getExt12() == 1 || menu.getExt12() == 3 || menu.getExt12() == 2 || 
				menu.getExt12() == 401 || menu.getExt12() == 402 || menu.getExt12() == 403 || menu.getExt12() == 404 || menu.getExt12() == 15) 
					&& menu.getParentId().equals(rootID)){
				result.add(menu);
				sourceList.remove(menu);
			}
		}
		
		return result;
	}	
	
	/**
	 * 将源数据实体转换成BGChildMenu，并转换其子菜单列表
	 * 
	 * @param source 源数据实体
	 * @param childMenuList 子菜单源列表
	 * @return BGChildMenu
	 * @throws BusinessException 
	 */
	public static MBGChildMenu convertChildMenu(PrivMenuBO source, List<PrivMenuBO> childMenuList) throws BusinessException{
		MBGChildMenu menu = new MBGChildMenu();
		// The record's id fills bgConfigID, menuID and sourceID alike.
		menu.setBgConfigID(source.getId());
		menu.setMenuID(source.getId());
		menu.setSourceType(source.getExt12());
		//菜单资源sourceID用自己的ID
		long sourceID = source.getId();		
		menu.setSourceID(sourceID);
		menu.setName(source.getName());
		menu.setSort(source.getExt13());
		menu.setFormAppMainID(source.getExt18());
		// flowMenuType is left unset when ext14 is null.
		if(source.getExt14() != null){
			menu.setFlowMenuType(source.getExt14());
		}
		// childMenuList goes through the same ext12/ext14 filter as convertChildMenuList, and null
		// gives an empty list.
		menu.setChildMenuList(convertChildMenuList(childMenuList));
		return menu;
	}

}
