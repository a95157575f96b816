/*
 * Pushes content and files to an external content service and checks which ids were already
 * pushed. pushOutside and uploadFile each build XML with PushUtil and call PushUtil.send with the
 * websiteIntegrate.domain property plus "/services/ContentServer?wsdl" and the operation
 * addContent or uploadFile, returning its result as is. checkForDuplicate reads the "PUSHOUTSIDE"
 * id-to-guid map from guidMapper, which must be set through setGuidMapper first.
 */
package com.rentedex.apps.websiteIntegrate.manager;

import com.rentedex.apps.websiteIntegrate.po.PushPO;
import com.rentedex.apps.websiteIntegrate.util.PushUtil;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.idmapper.GuidMapper;

import java.io.File;
import java.util.Map;

public class WebsiteIntegrateManagerImpl implements WebsiteIntegrateManager {

    private GuidMapper guidMapper;

    public GuidMapper getGuidMapper() {
        return guidMapper;
    }

    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }

    @Override
    public String pushOutside(final PushPO pushPO, final File titleImage, final String imageName, final Map<String,File> files) {
        //访问的地址
        final String url = SystemProperties.getInstance().getProperty("websiteIntegrate.domain") + "/services/ContentServer?wsdl";
        //创建xmlString
        String xmlString = PushUtil.createXMLString(pushPO, titleImage, imageName, files);
        //方法名
        String method = "addContent";
        //发布返回的结果
        String result = PushUtil.send(xmlString,url,method);
        return result;
    }

    //判断重复数据
    @Override
    public String checkForDuplicate(String ids,String type){
        // Each comma-separated id is parsed as a long, so an empty or non-numeric id throws
        // NumberFormatException to the caller.
        String[] idList = ids.split(",");
        Map<Long,String> guidMap = guidMapper.getAll("PUSHOUTSIDE");
        String failIds = "";
        for(String targetId : idList){
            String guid = guidMap.get(Long.parseLong(targetId));
            if(guid != null){
                // Collects ids that already have a guid: for ids "1,2,3" with only 2 mapped, the
                // result is "2," with a trailing comma, while "true" means none are duplicates.
                failIds = failIds + targetId + ",";
            }
        }
        if("".equals(failIds)){
            return "true";
        }
        return failIds;
    }

    @Override
    public String uploadFile(final File file, final String fileName) {
        //访问的地址
        final String url = SystemProperties.getInstance().getProperty("websiteIntegrate.domain") + "/services/ContentServer?wsdl";
        //创建xmlString
        String xmlString = PushUtil.createUpdateFileString(file, fileName);
        //方法名
        String method = "uploadFile";
        //发布返回的结果
        String result = PushUtil.send(xmlString,url,method);
        return result;
    }

}
