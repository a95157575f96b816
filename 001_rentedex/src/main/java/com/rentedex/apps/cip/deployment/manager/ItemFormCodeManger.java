/*
 * Validates the NC callback setup of a form template. The operation XML from the form's advanced
 * development settings is parsed for extension event binds on submit and stepstop, grouped by
 * operation id. These are matched against the workflow XML, whose nodes reference operations by
 * id, and the counts pick the {message, correction advice} result. The NC binding and template
 * lookups pass straight through to the DAO.
 */
package com.rentedex.apps.cip.deployment.manager;

import com.rentedex.apps.cip.deployment.dao.ItemFormCodeMangerDao;
import com.rentedex.apps.cip.deployment.vo.FormDevelopmentHighVO;

import java.io.StringReader;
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
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ItemFormCodeManger {
	private static Log	logger										= LogFactory.getLog(ItemFormCodeManger.class);

	private static ItemFormCodeMangerDao itemFormCodeMangerDao = new ItemFormCodeMangerDao();

	/**
	 * 模板绑定的NC业务模板检测项
	 */
	public boolean isBindNCBusinessTemp(String formCode) {

		return itemFormCodeMangerDao.isBindBusinessTemp(formCode);
	}

	public Object[] getTemplateVOByCode(String code) {
		Object[] templates = itemFormCodeMangerDao.getTemplateVOByCode(code);
		return templates;
	}

	/**
	 * 表单模板 开发高级配置
	 */
	public String[] getFormDevelopmentHighByCode(String code) throws Exception {
		// The DAO never returns null, so size() is called directly; with no rows this method
		// returns null. The workflow XML and form name come from the first row.
		List<String[]> list = itemFormCodeMangerDao.getFormDevelopmentHighByCode(code);

		if (list.size() > 0) {
			/**
			 * <表单权限，高级表单配置VO>
			 */
			Map<String, List<FormDevelopmentHighVO>> highMap = null;

			String processXML = list.get(0)[1];
			String formName = list.get(0)[2];

			for (String[] s : list) {
				logger.info("开发高级表单配置：" + s[0]);
				Document document = parseXml(s[0]);
				Element root = document.getRootElement();

				// The path is absolute, so only EventBind elements under a root Operations element
				// are found.
				List<Node> nodes = root.selectNodes("/Operations/Operation/EventBindList/EventBind");

				if (nodes.size() > 0) {
					logger.info("配置开发高级的表单权限:" + nodes.size());
					if (highMap == null) {
						highMap = new HashMap<String, List<FormDevelopmentHighVO>>();
					}
					List<FormDevelopmentHighVO> highVoList = null;
					for (Node node : nodes) {
						String taskType = node.valueOf("@taskType");
						String operationType = node.valueOf("@operationType");

						/**
						 * 只处理配置了（提交和终止）NC业务回调的开发高级
						 */
						if("ext".equals(taskType)) {
							if("submit".equals(operationType) || "stepstop".equals(operationType)) {
								// EventBind sits in EventBindList inside Operation, so two
								// getParent() calls reach the Operation whose id the workflow
								// nodes refer to.
								String operationId = node.getParent().getParent().valueOf("@id");
								highVoList = highMap.get(operationId);
								if (highVoList == null) {
									highVoList = new ArrayList<FormDevelopmentHighVO>();
								}
								FormDevelopmentHighVO vo = new FormDevelopmentHighVO();
								// NumberUtils.toLong gives 0 for an id that is not a number, while
								// the map key keeps the original text.
								vo.setOperationId(NumberUtils.toLong(operationId));
								vo.setFormName(formName);
								vo.setOperationName(operationType);
								highVoList.add(vo);
								// Each operation id is mapped to its own list, which holds only
								// the VOs collected for that operation.
								highMap.put(operationId, highVoList);
							}
						}
					}
				}
			}
			// highMap stays null when no row had a matching bind; processNode then counts zero
			// submit and zero stepstop binds.
			return processNode(highMap, processXML, code);
		}
		return null;
	}

	/**
	 * 解析xml，不处理DOCTYPE声明
	 */
	private static Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			// Documents carrying a DOCTYPE declaration are rejected; if the parser lacks this
			// feature, the method only logs a warning and parses without it.
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (SAXException e) {
			logger.warn("xml解析器不支持禁用DOCTYPE:" + e.getMessage());
		}
		return reader.read(new StringReader(text));
	}

	/**
	 * 
	 * @return 操作数据
	 * @throws DocumentException
	 */
	private String[] processNode(Map<String, List<FormDevelopmentHighVO>> highMap, String xml, String code)
			throws DocumentException {
		String[] r = new String[2];
		Document document = parseXml(xml);

		logger.info("开发高级xml:" + xml);
		Element root = document.getRootElement();

		// Each s element names an operation id in @r, and its parent n element carries the node
		// name in @n.
		List<Node> nodes = root.selectNodes("/ps/p/n/s");//从模板可以取到所有节点配置的开发高级摆明
		int submit = 0;
		int stepStop = 0;

		List<FormDevelopmentHighVO> processResultList  = new ArrayList<FormDevelopmentHighVO>();
        String formName = "";
		if (nodes != null) {
			for (Node node : nodes) {
				// A VO is added once for each workflow node whose @r matches its operation, and
				// its node name is set from that node.
				List<FormDevelopmentHighVO> list = highMap == null ? null : highMap.get(node.valueOf("@r"));
				if (list != null) {
					for (FormDevelopmentHighVO formDevelopmentHighVO : list) {
						if ("submit".equals(formDevelopmentHighVO.getOperationName())) {
							submit++;
							formDevelopmentHighVO.setNodeName(node.getParent().valueOf("@n"));
							processResultList.add(formDevelopmentHighVO);
						} else if ("stepstop".equals(formDevelopmentHighVO.getOperationName())) {
							stepStop++;
							formDevelopmentHighVO.setNodeName(node.getParent().valueOf("@n"));
							processResultList.add(formDevelopmentHighVO);
						}
					}
				}
			}

			String flowname = "";
            // The first collected VO supplies the form name. It is null only when nothing matched,
            // in which case case 0 falls back to the template code.
            FormDevelopmentHighVO tvo = processResultList.isEmpty() ? null : processResultList.get(0);
			switch (submit) {
			case 0:
			    flowname= tvo == null ? code : tvo.getFormName();
				r[0] = "【"+flowname+"】表单流程中未配置任何NC回调操作，异常！";
                r[1] = "要求【"+flowname+"】至少配置有一个节点绑定NC回调：1、在流程中选择满足NC回调的节点。一般是最后一个审批节点。2、创建节点操作权限，开发高级中添加“提交+阻塞+扩展类+NC业务流程集成触发事件”。";
				break;
			case 1:
			    formName = "["+ tvo.getFormName() +"-"+code+"] ";
				r[0] = "唯一节点配置表单开发高级[提交]操作权限正常 ";
                r[1] = "";
				break;
			default:
			    // Two or more submit binds are an error. The message lists each submit node name,
			    // so nodes A and B give "[A,B]" once the trailing comma is removed.
			    StringBuilder sb = new StringBuilder();
			    FormDevelopmentHighVO formNameVO = processResultList.get(0);
                formName = "["+ formNameVO.getFormName() +"-"+code+"]";
			    sb.append("多个[");
			    for(FormDevelopmentHighVO v:processResultList) {
			        if ("submit".equals(v.getOperationName())) {
			            sb.append( v.getNodeName()+ ",");
			        }
                }
                r[0] = StringUtils.removeEnd(sb.toString(), ",") + "]配置表单开发高级[提交]操作权限，错误！";
                r[1] = "只允许一个节点配置NC回调。"
                        + "1、检查“【" + formNameVO.getFormName() + "】”哪些操作权限有NC回调设置？在流程“操作权限”页签，凡是开发高级中有“提交+阻塞+扩展类+NC业务流程集成触发事件”的操作权限均包含NC回调绑定。"
                        + "2、检查“【" + formNameVO.getFormName() + "】”包含以上支持NC回调的操作权限的流程节点。"
                        + "3、修改并确保只有一个节点绑定NC回调。";
				break;
			}

			// The stepstop result is appended to the submit texts rather than replacing them, so
			// both outcomes end up in one message.
			switch (stepStop) {
			case 0:
			    r[0] += "表单中未配置[终止]操作，异常! ";
                r[1] += "要求至少配置一个流程弃审（V5终止）回调NC操作权限的节点 ";
				break;
			default:
			    StringBuilder sb =new StringBuilder(r[0]+"[");
                FormDevelopmentHighVO formNameVO = processResultList.get(0);
                formName = "["+ formNameVO.getFormName() +"-"+code+"]";
                for(FormDevelopmentHighVO v:processResultList) {
                    if ("stepstop".equals(v.getOperationName())) {
                        sb.append(v.getNodeName()+ ",");
                    }
                }
                r[0] = StringUtils.removeEnd(sb.toString(),",") + "]配置表单开发高级[终止]操作正常！";
                r[1] += "";
				break;
			}
			// formName stays empty only when both counts are 0; otherwise it prefixes
			// "[form-code]". When nodes is null, both entries stay null.
			r[0] = formName +r[0];
		}
		return r;
	}
}
