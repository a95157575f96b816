/*
 * Checks that a form's node permissions grant the advanced development submit and stop operations
 * correctly, and builds a message pair describing the outcome. getFormDevelopmentHighByCode reads
 * rows from the dao, collects each EventBind of task type ext whose operation is submit or
 * stepstop, and groups them by the id of the Operation element that encloses them. processNode
 * then walks the process XML, matches each step's r attribute against those ids, counts submits
 * and stops, and records the node names. The other two public methods only delegate to the dao.
 */
package com.rentedex.apps.nc.check.tool.manager;

import com.rentedex.apps.nc.check.tool.dao.ItemFormCodeMangerDao;
import com.rentedex.apps.nc.check.tool.service.item.impl.vo.FormDevelopmentHighVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

public class ItemFormCodeManger{

	private static Log logger = LogFactory.getLog(ItemFormCodeManger.class);
	
	private static ItemFormCodeMangerDao itemFormCodeMangerDao = new ItemFormCodeMangerDao();
	
	/**
	 * <p>
	 * 判断表单模版是否绑定
	 *</p>
	 * @param formCode
	 * @return false:未绑定;true:已绑定
	 */
	public boolean isBindNCBusinessTemp(String formCode) {
		return itemFormCodeMangerDao.isBindBusinessTemp(formCode);
	}

	public Object[] getTemplateVOByCode(String code) {
		Object[] templates = itemFormCodeMangerDao.getTemplateVOByCode(code);
		return templates;
	}

	/**
	  * <strong>开发高级表单</strong>
	  *<p>
	  * 根据编号获取表单权限配置,判断是否有开发高级表单权限，并判断权限
	  * <br/>1. 表单模版节点权限操作没有地方配置跳过
	  * <br/>2. 有且只能一个提交节点权限配置
	  * <br/>3. 必须配置有一个终止节点权限  
	  *</p>
	 */
	public String[] getFormDevelopmentHighByCode(String code) throws Exception{
		
		// Each row is read as permission XML at index 0, process XML at index 1 and form name at
		// index 2.
		List<String[]> list = itemFormCodeMangerDao.getFormDevelopmentHighByCode(code);
		
		//获取节点权限xml  数据Map
 		if(list.size() > 0){
			// Stays null when no row holds a matching EventBind; processNode treats a null map as
			// having no matches.
			Map<String, List<FormDevelopmentHighVO>> highMap = null;
			
			// The process XML and form name come from the first row only, so every value object
			// built below carries that same form name.
			String processXML = list.get(0)[1];
			String  formName = list.get(0)[2];
			//获取节点权限设置
			for (String[] s : list) {
				logger.info("开发高级表单配置：" + s[0]);
				// Malformed XML makes parseText throw a DocumentException, which ends the whole
				// check with that exception.
				Document document = DocumentHelper.parseText(s[0]);
				Element root = document.getRootElement();
				// The XPath is absolute, so it is evaluated from the document root whatever
				// element root names.
				List<Node> nodes = root.selectNodes("/Operations/Operation/EventBindList/EventBind");
				
				//查找确认权限
				if(nodes.size() > 0){

					logger.info("配置开发高级的表单权限:" + nodes.size());
					if(highMap == null){
						highMap = new HashMap<String, List<FormDevelopmentHighVO>>();
					}
					// Each operation id is mapped to its own list, which holds only the binds of
					// that operation.
					List<FormDevelopmentHighVO> highVoList = null;
					
					for (Node node : nodes) {
						String taskType = node.valueOf("@taskType");
						String ot = node.valueOf("@operationType");
						//开发高级表单，[提交][终止]按钮
						if("ext".equals(taskType) && ("submit".equals(ot)||"stepstop".equals(ot))){
							// Going up two levels, from EventBind through EventBindList, reaches
							// the Operation element whose id becomes the grouping key.
							String operationId = node.getParent().getParent().valueOf("@id");
							highVoList = highMap.get(operationId);
							if(highVoList == null){
								highVoList = new ArrayList<FormDevelopmentHighVO>();
							}
							FormDevelopmentHighVO vo = new FormDevelopmentHighVO();
							// NumberUtils.toLong gives 0 for a blank or non-numeric id, while the
							// map key keeps the raw string.
							vo.setOperationId(NumberUtils.toLong(operationId));
							vo.setFormName(formName);
							
							vo.setOperationName(ot);
							highVoList.add(vo);
							highMap.put(operationId, highVoList);
						}
					}
				}
			}
			
			// The map may be null here, and processNode still returns a two-element array in that
			// case.
			return processNode(highMap, processXML ,code);
		
		}
		// With no rows at all the caller gets null, not an array.
		return null;
	}
	
	/**
	 * 处理节点，判断表单是否配置开发高级表单权限，并且分析，权限配置是否正常
	 * @param highMap 操作权限id与开发高级配置的对应关系
	 * @param xml 配置文件
	 * @param code 表单编号
	 * @throws DocumentException 
	 */
	private String[] processNode(Map<String, List<FormDevelopmentHighVO>> highMap,String xml,String code) throws DocumentException{
		// Index 0 holds the status message and index 1 holds the required correction; both begin
		// as null.
		String[] result = new String[2];
		Document document = DocumentHelper.parseText(xml);
		logger.info("开发高级xml:" + xml);
		
		Element root = document.getRootElement();
		//查找所有流程节点元素
		List<Node> nodes = root.selectNodes("/ps/p/n/s");
		int submit = 0;
		int stepStop = 0;
		
		List<FormDevelopmentHighVO> processResultList = new ArrayList<FormDevelopmentHighVO>();
		if(nodes != null){
			for (Node node : nodes) {
				String opstion = node.valueOf("@r") ;
				List<FormDevelopmentHighVO> list = highMap == null ? null : highMap.get(opstion);
				if(list !=null){
					for (FormDevelopmentHighVO formDevelopmentHighVO : list) {
						if("submit".equals(formDevelopmentHighVO.getOperationName())){
							//开发高级表单[提交]
							submit ++;
							formDevelopmentHighVO.setNodeName(node.getParent().valueOf("@n"));
							processResultList.add(formDevelopmentHighVO);
						}
						else if("stepstop".equals(formDevelopmentHighVO.getOperationName())){
							//开发高级表单[终止]
							stepStop++;
							formDevelopmentHighVO.setNodeName(node.getParent().valueOf("@n"));
							processResultList.add(formDevelopmentHighVO);
						}
					}
				}
			}
			
			// Stays empty when neither submit nor stop matched, so the final message then has no
			// form prefix.
			String formName = "";
			//判断开发高级[提交]操作权限
			switch(submit){
				case 0:
					result[0] = "表单中未配置[提交]操作，异常 ";
					result[1] = "要求至少配置一个有[提交]操作权限的节点";
					break;
				case 1:
					// Any entry will do here, because all entries share the first row's form name;
					// the first entry may be a stop rather than the submit.
					FormDevelopmentHighVO tvo = processResultList.get(0);
					formName =  "[" + tvo.getFormName() + "-" + code + "] ";
					result[0] = "唯一节点配置表单开发高级[提交]操作权限正常 ";
					result[1] = "";
					break;
				
				// For example, submits on nodes A and B produce "多个[A,B]", because the trailing
				// comma is stripped at the end.
				default:
					StringBuilder sb = new StringBuilder();
					FormDevelopmentHighVO v = processResultList.get(0);
					formName =  "[" + v.getFormName() + "-" + code + "]";
					sb.append("多个[");
					for (FormDevelopmentHighVO formDevelopmentHighVO : processResultList) {
						if("submit".equals(formDevelopmentHighVO.getOperationName())){
							sb.append(formDevelopmentHighVO.getNodeName() + ",");
						}
					}
					
					result[0] = StringUtils.removeEnd(sb.toString(), ",") + "]配置表单开发高级[提交]操作权限，错误！";
					result[1] = "只能有一个节点配置表单开发高级[提交] ";
					break;
			}
			
			// The stop outcome is appended to the submit outcome rather than replacing it. For
			// example, one submit and a stop on node C give "[name-code] 唯一…正常 [C]配置…正常！" with an
			// empty index 1.
			switch(stepStop){
			case 0:
				result[0] += "表单中未配置[终止]操作，异常! ";
				result[1] += "要求至少配置一个有[终止]操作权限的节点 ";
				break;
			default:
				StringBuilder sb = new StringBuilder(result[0] + "[");
				// This is safe because a nonzero stop count means at least one entry was added.
				FormDevelopmentHighVO v = processResultList.get(0);
				formName =  "[" + v.getFormName() + "-" + code + "]";
				for (FormDevelopmentHighVO formDevelopmentHighVO : processResultList) {
					if("stepstop".equals(formDevelopmentHighVO.getOperationName())){
						sb.append(formDevelopmentHighVO.getNodeName() + ",");
					}
				}
				result[0] = StringUtils.removeEnd(sb.toString(), ",")  + "]配置表单开发高级[终止]操作正常！";
				result[1] = result[1];
				break;
		}
			
			result[0] = formName + result[0];
			return result;
		}
		// Reached only when the step list is null, which leaves both entries null.
		return result;
	}
}
