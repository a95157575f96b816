/*
 * Checks the NC business integration authorization in its constructor, and on produce() expands
 * into the follow-up check items that the authorization calls for. The constructor needs the
 * ncbusinessplatform plugin and both key files. It then parses the key text into plugin names, a
 * display string of authorized forms and two lists of template codes. Any missing precondition
 * sets isCheck to false and stores its own correction text. produce() reads that state: it builds
 * a scope item from the parsed forms and always adds a send-node check. It adds the form and node
 * checks only when their template list is not empty.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import com.rentedex.apps.cip.deployment.constants.CheckToolConstants;
import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.manager.CheckItemInterface;
import com.rentedex.apps.cip.deployment.util.CheckEnum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class NCBusinessPluginCheckItem extends CheckItemAbstract {

    private static final Log logger = CtpLogFactory.getLog(NCBusinessPluginCheckItem.class);

    @Override
    public List<CheckItemInterface> produce() {
        List<CheckItemInterface> list = new ArrayList<>();
        // If a precondition failed in the constructor, this item produces no sub-items and reports
        // only its own failure.
        if(!isCheck) return list;
        String produceR = produceResult.toString();
        // No valid form entry was parsed, so the item is marked failed here. Because isCheck
        // changes before getCorrect() is called below, the scope item receives this correction
        // text rather than an empty string.
        if("".equals(produceR)){
            produceR = "NC业务集成插件未授权或已授权NC业务集成插件未包含任何集成业务";
            correct = "请重新申请一下授权1、联系商务申请加密狗插件授权，NC供应链/财务/人力资源/房产建筑业务集成插件的一个或多个。2、联系研发连接产品部申请ncbusinees.key,添加授权集成的具体业务单据范围。";
            isCheck = false;
        }
        AuthorizedScopeItem aItem = new AuthorizedScopeItem(produceR,getCorrect());
        list.add(aItem);

        if(templateCode.size()>0) {
            FormCollaborationDevelopmentHigh highItem = new FormCollaborationDevelopmentHigh(templateCode);
            list.add(highItem);
        }
        // Added whenever authorization passed. Constructing it sends its HTTP checks at once.
        NCSendNodeCheckItem ncSendNodeCheckItem = new NCSendNodeCheckItem();
        list.add(ncSendNodeCheckItem);
        if(templateCodeSecond.size()>0){
            ItemNCNodeCheck cnNode = new ItemNCNodeCheck(templateCodeSecond);
            list.add(cnNode);
        }


        return list;
    }

    private String checkResult = "";
    private String correctDes = "未获得任何NC业务集成插件授权";
    private boolean isCheck = true;
    /**
     * Template codes from entries of kind flowname_toA8 or flowname_toA8toNC; they feed
     * FormCollaborationDevelopmentHigh.
     */
    private List<String> templateCode = new ArrayList<>();
    /**
     * Template codes from every entry kind except flowname_toA8; they feed ItemNCNodeCheck.
     */
    private List<String> templateCodeSecond = new ArrayList<>();
    private   StringBuilder produceResult=new StringBuilder();
    private   String correct="";


    private static final String AUTHPATH = CheckToolConstants.D_SOURCE_FILE_PATH + File.separator + "ncbusiness.key";
    private static final String CHECKSTRING = CheckToolConstants.D_SOURCE_FILE_PATH + File.separator + "checkNC.key";

    public NCBusinessPluginCheckItem(){
        // Without the plugin enabled, no key is read and produce() returns an empty list.
        if(!AppContext.hasPlugin("ncbusinessplatform")){
            correctDes = "未启用NC业务集成插件";
            correct="请启用NC业务集成插件";
            isCheck = false;
            return;
        }
        File checkFile = checkFileExists();
        if(null == checkFile){
            correctDes = "未检测到NC业务集成插件授权信息";
            correct="请申请ncbusiness.key后放到A8安装目录的base/conf目录下并重启A8";
            isCheck = false;
            return;
        }
        try {
            String s = FileUtils.readFileToString(checkFile,"UTF-8");

            // Key text is split on '|'. A segment without ':' is a plugin name, and a segment with
            // ':' is a list of "code;kind" entries. For "P|X:A;flowname_toA8:B;k", P goes to sb, X
            // is logged as malformed, A lands in templateCode and B lands in templateCodeSecond.
            String[] split = s.split("[|]");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < split.length; i++) {

                   if(split[i].indexOf(":")==-1){
                       sb.append(CheckEnum.CheckAuthorize.valueOfPluginName(split[i])+",");

                   }else if(split[i].indexOf(":")!=-1){
                      String[] forms= split[i].split("[:]");

                       for (int j = 0; j <forms.length ; j++) {
                           String[] form=forms[j].split(";");
                           if(form.length==2){
                               String type ="第二类OA->NC业务";
                               if("flowname_toA8".equals(form[1])){
                                   type="第一类NC->OA审批";
                                   templateCode.add(form[0]);
                               }else if("flowname_toA8toNC".equals(form[1])){
                                   type="第三类混合审批";
                                   templateCode.add(form[0]);
                                   templateCodeSecond.add(form[0]);
                               }else{
                                   templateCodeSecond.add(form[0]);
                               } 

                               produceResult.append("["+form[0]+"][集成类型("+type+")]");
                           } else{

                               logger.info("解析授权单据时记录非法信息: " + forms[j]);
                           }

                       }
                   }
            }
            // Removes the trailing comma, so two mapped names N1 and N2 give "N1,N2", the
            // description shown on success.
            checkResult = StringUtils.removeEnd(sb.toString(),",");
        } catch (Exception e) {
            // A read or parse failure is only logged. isCheck stays true, and whatever was parsed
            // before the failure is kept.
            logger.error("插件授权检测出错：", e);
        }
    }

    /**
     * Both key files must exist, but only the checkNC.key file is returned and parsed; if either
     * file is missing, the result is null.
     */
    private File checkFileExists() {
        File fileCheck = new File(AUTHPATH);
        if(!fileCheck.exists()) return null;
        fileCheck = new File(CHECKSTRING);
        if(!fileCheck.exists()) return null;
        return fileCheck;
    }

    @Override
    public String checkType() {
        return CheckEnum.CheckType.authorizedCheck.getText();
    }

    @Override
    public boolean getResult() {
        return isCheck;
    }
    @Override
    public String getErrorDescription() {
        // On success this shows the authorized plugin names; otherwise it shows the reason set by
        // the constructor.
        if(isCheck) return checkResult;
        return correctDes;
    }

    @Override
    public String getCorrect() {
        if(isCheck){
            return "";
        }
        // Falls back to a generic request only when no specific correction text was set.
        if(StringUtils.isNotBlank(this.correct)){
            return correct;
        }
        return "请申请授权";
    }
}
