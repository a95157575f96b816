package com.rentedex.apps.ncbusiness.tool.service;

import com.rentedex.apps.ncbusiness.tool.util.NCVersion;
import com.rentedex.ctp.util.LightWeightEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nc.vo.framework.rsa.Encode;

import org.apache.commons.io.FileUtils;

public class FileOperationTable {
    public void copyPAKFile(String path,String fileName) throws Exception{
        InputStream inStream = null;
        FileOutputStream fs = null;
        File file = new File(NCVersion.getVersion(true)+"/"+fileName);
        try {
            int bytesum = 0;
            int byteread = 0;
            inStream = new FileInputStream(file);
            fs = new FileOutputStream(path+"/"+fileName);
            byte[] buffer = new byte[1444];
            while ((byteread = inStream.read(buffer)) != -1) {
                bytesum += byteread;
                fs.write(buffer, 0, byteread);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(inStream != null){
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }
            if(fs != null){
            try {
                    fs.close();
                } catch (IOException e) {
                }
            }
        }
    }
    public void createProperties(int[] indexs, String path, String dog) throws Exception{
        FileRead fr = FileRead.getFr();
        List<Object[]> systemData = fr.getData();
        List<Object[]> newData = new ArrayList<Object[]>();
        for (int i=0;i<indexs.length;i++) {
            Object[] d = new Object[7];
            Object[] oldObject = systemData.get(indexs[i]);
            d[0] = oldObject[1];
            d[1] = oldObject[2];
            d[2] = oldObject[5];
            d[3] = oldObject[6];
            d[4] = oldObject[7];
            d[5] = oldObject[3];
            d[6] = oldObject[4];
            newData.add(d);
            String fileName = (String) d[6];
            copyPAKFile(path, fileName);
        }
        StringBuilder properties = new StringBuilder();
        StringBuilder properties_encode = new StringBuilder();
        StringBuilder ncbilltype = new StringBuilder("ncbilltype=");
        for(int i=0;i<newData.size();i++){
            ncbilltype.append(newData.get(i)[0]).append(";");
        }
        StringBuilder oatempletname = new StringBuilder("oatempletname=");
        for(int i=0;i<newData.size();i++){
            oatempletname.append(newData.get(i)[1]).append(";");
        }
        StringBuilder flowtype = new StringBuilder("flowtype=");
        for(int i=0;i<newData.size();i++){
            flowtype.append(newData.get(i)[5]).append(";");
        }
        StringBuilder flowname_toA8 = new StringBuilder("flowname_toA8=");
        for(int i=0;i<newData.size();i++){
            flowname_toA8.append(newData.get(i)[2]).append(";");
        }
        StringBuilder flowname_toNC = new StringBuilder("flowname_toNC=");
        for(int i=0;i<newData.size();i++){
            flowname_toNC.append(newData.get(i)[3]).append(";");
        }
        StringBuilder flowname_toA8toNC = new StringBuilder("flowname_toA8toNC=");
        for(int i=0;i<newData.size();i++){
            flowname_toA8toNC.append(newData.get(i)[4]).append(";");
        }
        StringBuilder dogcode = new StringBuilder("dogcode=");
        dogcode.append(dog).append(";");
        properties_encode.append(ncbilltype).append(oatempletname).append(flowname_toA8).
                append(flowname_toNC).append(flowname_toA8toNC).
                append(flowtype).append(dogcode);
        properties.append(ncbilltype).append("\n").append(oatempletname).append("\n").
                append(flowname_toA8).append("\n").append(flowname_toNC).
                append("\n").append(flowname_toA8toNC).append("\n").
                append(flowtype).append("\n").append(dogcode);
        Encode encoder = new Encode();
        String encoded = encoder.encode(properties_encode.toString());
        String code = LightWeightEncoder.encodeString(encoded);
        File file_key = new File(path+ "\\ncbusiness.key");
        FileUtils.writeStringToFile(file_key, code, "UTF-8");

        File file = new File(path + "\\ncbusiness.properties");
        FileUtils.writeStringToFile(file, properties.toString(), "UTF-8");
    }
}
