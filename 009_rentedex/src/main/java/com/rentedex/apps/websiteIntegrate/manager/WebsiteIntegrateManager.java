package com.rentedex.apps.websiteIntegrate.manager;

import com.rentedex.apps.websiteIntegrate.po.PushPO;

import java.io.File;
import java.util.Map;

/**
 * Pushes content and files to an external website and checks for ids that were pushed before.
 */
public interface WebsiteIntegrateManager {

    /**
     * 推送数据
     * @param pushPO
     * @param titleImage
     * @param imageName
     * @param files
     */
    public String pushOutside(PushPO pushPO, File titleImage, String imageName, Map<String,File> files);
    
    /**
     * 判断有没有重复的数据
     * @param ids
     * @param type
     */
    public String checkForDuplicate(String ids,String type);
    
    
    public String uploadFile(File file,String fileName);
}
