/*
 * Reads the local plugin authorization key and turns it into check items. The constructor checks
 * that the plugin is enabled and that both key files exist. It then parses the checkNC.key text
 * into a plugin-name list for checkResult and into produceResult text. It also fills the
 * templateCode and templateCodeSecond lists of form codes. produce() reads that state and can flip
 * isCheck to false, so getResult, getErrorDescription and getCorrect may answer differently before
 * and after it runs.
 */
package com.rentedex.apps.nc.check.tool.service.item.impl;

import com.rentedex.apps.nc.check.tool.constants.CheckToolConstants;
import com.rentedex.apps.nc.check.tool.service.item.CheckItemAbstract;
import com.rentedex.apps.nc.check.tool.service.item.CheckItemInterface;
import com.rentedex.apps.nc.check.tool.util.CheckEnum;
import com.rentedex.apps.nc.check.tool.util.NCCheckTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class NCBusinessPluginCheckItem extends CheckItemAbstract {

    private static Logger logger = Logger.getLogger(NCBusinessPluginCheckItem.class);

    @Override
    public List<CheckItemInterface> produce() {
        List<CheckItemInterface> list = new ArrayList<CheckItemInterface>();
        // A failure already found in the constructor yields no child items.
        if (!isCheck) {
            return list;
        }
        String produceR = produceResult.toString();
        // No form entries were parsed, so the result flips to failed here and correctDes keeps its
        // field default as the description.
        if ("".equals(produceR)) {
            produceR = "NC业务集成插件未授权或已授权NC业务集成插件未包含任何集成业务";
            correct = "请重新申请授权";
            isCheck = false;
        }
        // getCorrect() is called after the flip above, so in that case the authorization item
        // receives the "请重新申请授权" hint.
        AuthorizedScopeItem aItem = new AuthorizedScopeItem(produceR, getCorrect());
        list.add(aItem);

        if (templateCode.size() > 0) {
            FormCollaborationDevelopmentHigh highItem = new FormCollaborationDevelopmentHigh(templateCode);
            list.add(highItem);
        }

        if (templateCodeSecond.size() > 0) {
            ItemNCNodeCheck cnNode = new ItemNCNodeCheck(templateCodeSecond);
            list.add(cnNode);
        }

        return list;
    }

    /**
     * These initializers run before the constructor body, regardless of their position below
     * produce().
     */
    private String checkResult = "";
    private String correctDes = "未获得任何NC业务集成插件授权";
    private boolean isCheck = true;
    private StringBuilder produceResult = new StringBuilder();
    private String correct = "";
    private List<String> templateCode = new ArrayList<String>();

    private List<String> templateCodeSecond = new ArrayList<String>();

    private static final String AUTHPATH = CheckToolConstants.D_SOURCE_FILE_PATH + File.separator + "ncbusiness.key";

    private static final String CHECKSTRING = CheckToolConstants.D_SOURCE_FILE_PATH + File.separator + "checkNC.key";

    /**
     * 构造函数
     */
    public NCBusinessPluginCheckItem() {
        String pluginProPath = CheckToolConstants.D_SOURCE_FILE_PATH + File.separator + "plugin.properties";
        File pluginProFile = new File(pluginProPath);
        // A missing file or an enabled flag of exactly "false" disables the check. Any other
        // value, including an absent property, counts as enabled.
        if (!pluginProFile.exists() || "false".equals(NCCheckTool.getProperties(pluginProPath).getProperty("ncbusinessplatform.plugin.enabled"))) {
            correctDes = "未启用NC业务集成插件";
            correct = "请启用NC业务集成插件";
            isCheck = false;
            return;
        }
        File checkFile = checkFileExists();
        if (checkFile == null) {
            correctDes = "未检测到NC业务集成插件授权信息";
            correct = "请申请ncbusiness.key后放到A8安装目录的base/conf目录下并重启A8";
            isCheck = false;
            return;
        }
        try {
            String s = FileUtils.readFileToString(checkFile, "UTF-8");
            // Example: "P1|T1;flowname_toA8:T2;other" splits into segments "P1" and
            // "T1;flowname_toA8:T2;other". P1 is mapped to a plugin name for checkResult. T1 goes
            // to templateCode as the first class, and T2 goes to templateCodeSecond as the second
            // class.
            String[] split = s.split("[|]");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < split.length; i++) {
                if (split[i].indexOf(":") == -1) {
                    sb.append(CheckEnum.CheckAuthorize.valueOfPluginName(split[i])).append(",");
                } else if (split[i].indexOf(":") != -1) {
                    String[] forms = split[i].split("[:]");
                    for (int j = 0;
                         j < forms.length;
                         j++) {
                        // Each entry must be exactly code;type. Anything else, such as an entry
                        // with no semicolon, is logged and skipped.
                        String[] form = forms[j].split(";");
                        if (form.length == 2) {
                            String type = "第二类OA->NC业务";
                            if ("flowname_toA8".equals(form[1])) {
                                type = "第一类NC->OA审批";
                                templateCode.add(form[0]);
                            } else if ("flowname_toA8toNC".equals(form[1])) {
                                type = "第三类混合审批";
                                templateCode.add(form[0]);
                                templateCodeSecond.add(form[0]);
                            } else {
                                templateCodeSecond.add(form[0]);
                            }
                            produceResult.append("[").append(form[0]).append("][集成类型(").append(type).append(")]");
                        } else {
                            logger.info("解析授权单据时记录非法信息: " + forms[j]);
                        }
                    }
                }
            }
            // Drops the trailing comma left by the loop. A parse exception skips this line and
            // leaves checkResult empty while isCheck stays true.
            checkResult = StringUtils.removeEnd(sb.toString(), ",");
        } catch (Exception e) {
            logger.error("插件授权检测出错：", e);
        }
    }

    // 检测文件是否存在
    private File checkFileExists() {
        // Both ncbusiness.key and checkNC.key must exist, but only checkNC.key is returned and
        // parsed.
        File fileCheck = new File(AUTHPATH);
        if (!fileCheck.exists()) {// 检测NC授权key
            return null;
        }
        fileCheck = new File(CHECKSTRING);
        if (!fileCheck.exists()) {// 检测checkNC.key
            return null;
        }
        return fileCheck;
    }

    public String checkType() {
        return CheckEnum.CheckType.authorizedCheck.getText();
    }

    public boolean getResult() {
        return isCheck;
    }

    public String getErrorDescription() {
        if (isCheck) {
            return checkResult;
        }
        return correctDes;
    }

    /**
     * The "请申请授权" fallback applies only when a failure was set without a correct text.
     */
    public String getCorrect() {
        if (isCheck) {
            return "";
        }
        if (StringUtils.isNotBlank(correct)) {
            return correct;
        }
        return "请申请授权";
    }
}
