/*
 * Checks that each given workflow template code has a business binding and an existing template.
 * It also checks that the template has exactly one node carrying the NCSHNODE permission, and that
 * this node is not linked from the start. The constructor runs the whole check once, storing the
 * error text in errorMsg, the fix text in correctMsg and the verdict in result. The three getters
 * only read those fields. Template lookups go through the inherited itemFormCodeManger, and the
 * flow XML is inspected with dom4j XPath queries.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * NC审核节点检测
 */
public class ItemNCNodeCheck extends CheckItemAbstract{
    private static Log log = LogFactory.getLog(ItemNCNodeCheck.class);
    /**
     * Starts true and is only ever set to false, so one failing step makes the whole check fail.
     */
    private boolean result = true;
    private String errorMsg = "";
    private String correctMsg="";
    private static final String NCSHNODE = "NC审核";


    /**
     * Runs the check eagerly. templateCheckInfo also fills result and correctMsg as side effects,
     * so no further call is needed before the getters are used.
     */
    public ItemNCNodeCheck(List<String> templateCode){
        this.errorMsg = this.templateCheckInfo(templateCode);
    }

    @Override
    public boolean getResult() {
        return this.result;
    }

    @Override
    public String getErrorDescription() {
        return this.errorMsg;
    }


    /**
     * Codes are checked in list order and the loop stops at the first failing one, so the messages
     * describe only that code. An empty list leaves result true and returns only the success text.
     * Any Throwable returns the "检测异常" text with result set to false and correctMsg left empty.
     */
    private String templateCheckInfo(List<String> templateCode){
        StringBuilder sb = new StringBuilder();
        StringBuilder correctBuilder = new StringBuilder();
        /**
         * 1、检查是否是业务绑定流程
         * 2、检查是否是绑定NC审核
         */
        try {

            log.info("第二类场景单据个数：" + templateCode.size());
            for (String code : templateCode) {
                // Binding is tested before the template is fetched, so an unbound code reports the
                // binding message even if its template is also missing.
                boolean isBind = this.itemFormCodeManger.isBindNCBusinessTemp(code);
                if (!isBind) {
                    sb.append("缺少模板编号为[" + code + "]的流程模版或未配置和启用此业务绑定");
                    correctBuilder.append("1、请联系表单管理员在对应表单创建模板编号为[" + code + "]的流程 ");
                    correctBuilder.append("2、请进入CIP集成平台->ERP插件->NC插件->业务绑定，为该流程模版设置集成业务绑定;");
                    this.result = false;
                    break;
                }

                Object[] templateRow = itemFormCodeManger.getTemplateVOByCode(code);
                if (templateRow == null) {
                    sb.append("缺少模板编号为[" + code + "]的流程模版");
                    correctBuilder.append("请在对应表单创建模板编号为[" + code + "]的流程");
                    this.result = false;
                    break;
                }

                // The sixth column of the template row is taken as the flow XML. String.valueOf
                // turns a null cell into the text "null", which does not parse as XML and so lands
                // in the DocumentException branch.
                String flowXml = String.valueOf(templateRow[5]);
                Document document = null;
                try {
                    document = DocumentHelper.parseText(flowXml);
                    //root对应<ps></ps>
                    Element root = document.getRootElement();
                    // Selects every s element under /ps/p/n whose n attribute equals NCSHNODE, and
                    // the count picks the branch below. Zero matches fail, and two or more fail
                    // too (two matches give the "配置了2个" message). Exactly one match goes on to the
                    // position check.
                    List<Node> rentedexPolicyNodeList = root.selectNodes("/ps/p/n/s[@n='" + NCSHNODE + "']");
                    //是否有NC审核节点
                    //无NC审核节点 异常
                    if (rentedexPolicyNodeList == null || rentedexPolicyNodeList.size() == 0) {
                        sb.append("模版编号[" + code + "]对应的流程模版无配置\"" + NCSHNODE + "\"权限的节点，该单据数据不能录入NC系统，异常！");
                        correctBuilder.append("请新增或选择唯一流程节点配置\"" + NCSHNODE + "\"权限,该节点代表NC录入操作，属于系统执行节点，要求是流程最后一个节点");
                        this.result = false;
                        break;

                        //NC审核节点 多配的 异常
                    } else if (rentedexPolicyNodeList.size() > 1) {
                        sb.append("模版编号[" + code + "]对应的流程模版配置了" + rentedexPolicyNodeList.size() + "个\"" + NCSHNODE + "\"权限的节点，该单据数据不能录入NC系统，异常！");
                        correctBuilder.append("请新增或选择唯一流程节点配置\"" + NCSHNODE + "\"权限,该节点代表NC录入操作，属于系统执行节点，要求是流程最后一个节点");
                        this.result = false;
                        break;

                        //有NC审核节点 正常
                        //是否在第一个节点 异常
                    } else {
                        Element nodeEle = (Element) rentedexPolicyNodeList.get(0);
                        Element parentEle = nodeEle.getParent();
                        // The matching s element's parent carries the node id in its i attribute.
                        // That id is then used to find the l element whose j attribute points at
                        // it.
                        String ncNodeId = parentEle.attribute("i").getValue();

                        Element targetEle = (Element) root.selectSingleNode("/ps/p/l[@j='" + ncNodeId + "']");
                        // The comparison ignores case, so "Start" fails as well. If no l element
                        // matches, targetEle is null and the resulting exception reaches the outer
                        // Throwable handler, which returns the "检测异常" text.
                        if ("start".equalsIgnoreCase(targetEle.attribute("k").getValue())) {
                            sb.append("模版编号[" + code + "]对应的流程模版在第一个节点配置\"" + NCSHNODE + "\"权限的节点，该单据数据不能录入NC系统！");
                            correctBuilder.append("请新增或选择唯一流程节点配置\"" + NCSHNODE + "\"权限,该节点代表NC录入操作，属于系统执行节点，要求是流程最后一个节点");
                            this.result = false;
                            break;
                        } else {
                            log.info("模版编号[" + code + "]对应的流程模版配置了\"" + NCSHNODE + "\"权限的节点,正常");
                        }
                    }
                } catch (DocumentException e) {
                    log.error(e.getMessage(), e);
                    sb.append("模版编号[" + code + "]对应的流程模版解析失败：" + e.getMessage());
                    this.result = false;
                    break;
                }
            }

        } catch (Throwable t) {
            log.info(t.getMessage(), t);
            this.result = false;
            return "检测异常：" +t.getMessage();

        }
        // The success text is added only when every code passed. On failure, sb holds just the
        // single failure message.
        if (this.result) {
            sb.append("已有\"" + NCSHNODE + "\"节点,正常！");
        }

        this.correctMsg = correctBuilder.toString();
        return sb.toString();
    }

    @Override
    public String getCorrect() {
        return correctMsg;
    }

}
