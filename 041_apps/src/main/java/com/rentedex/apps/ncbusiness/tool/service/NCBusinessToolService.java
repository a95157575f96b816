package com.rentedex.apps.ncbusiness.tool.service;

import com.rentedex.apps.ncbusiness.tool.util.NCVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class NCBusinessToolService {
    private FileRead fr;
    private List<Object[]> newSystemData;
    private List<Object[]> systemData;
    public FileRead getFr() {
        return fr;
    }
    public void setFr(FileRead fr) {
        this.fr = fr;
    }
    public List<Object[]> getNewSystemData() {
        return newSystemData;
    }
    public void setNewSystemData(List<Object[]> newSystemData) {
        this.newSystemData = newSystemData;
    }
    public List<Object[]> getSystemData() {
        return systemData;
    }
    public void setSystemData(List<Object[]> systemData) {
        this.systemData = systemData;
    }
    public void writeStringToFile(List<Object[]> newSystemData) throws Exception{
        String properties = null;
        String ncbill = "ncbilltype=";
        for(int i=0;i<newSystemData.size();i++){
            ncbill = ncbill + newSystemData.get(i)[0] +";";
        }
        String oatemplet = "oatempletname=";
        for(int i=0;i<newSystemData.size();i++){
            oatemplet = oatemplet + newSystemData.get(i)[1] +";";
        }
        String flowtypes = "flowtype=";
        for(int i=0;i<newSystemData.size();i++){
            flowtypes = flowtypes + newSystemData.get(i)[5] +";";
        }
        String toA8 = "flowname_toA8=";
        for(int i=0;i<newSystemData.size();i++){
            toA8 = toA8 + newSystemData.get(i)[2] +";";
        }
        String toNC = "flowname_toNC=";
        for(int i=0;i<newSystemData.size();i++){
            toNC = toNC + newSystemData.get(i)[3] +";";
        }
        String toA8toNC = "flowname_toA8toNC=";
        for(int i=0;i<newSystemData.size();i++){
            toA8toNC = toA8toNC + newSystemData.get(i)[4] +";";
        }
        properties = ncbill + "\n" + oatemplet + "\n" + toA8 + "\n" + toNC + "\n" + toA8toNC + "\n" + flowtypes;
        File file = new File(NCVersion.getVersion(false)+".properties");
        FileUtils.writeStringToFile(file, properties,"UTF-8");
    }
    public void create(String ncbilltype,String oatempletname,String flowname_toA8,
                       String flowname_toNC,String flowname_toA8toNC,String flowtype)throws Exception {
        this.fr = FileRead.getFr();
        this.newSystemData = new ArrayList<Object[]>();
        this.systemData = fr.getData();
        for (int i = 0; i < systemData.size(); i++) {
            Object[] d = new Object[6];
            Object[] oldObject = systemData.get(i);
            d[0] = oldObject[1];
            d[1] = oldObject[2];
            d[2] = oldObject[5];
            d[3] = oldObject[6];
            d[4] = oldObject[7];
            d[5] = oldObject[3];
            newSystemData.add(d);
        }
        Object[] d = new Object[6];
        d[0] = ncbilltype;
        d[1] = oatempletname;
        d[2] = flowname_toA8;
        d[3] = flowname_toNC;
        d[4] = flowname_toA8toNC;
        d[5] = flowtype;
        newSystemData.add(d);
        writeStringToFile(newSystemData);
    }
    public void update(int index,String ncbilltype,String oatempletname,String flowname_toA8,
                       String flowname_toNC,String flowname_toA8toNC,String flowtype)throws Exception {
        FileRead fr = FileRead.getFr();
        List<Object[]> newSystemData = new ArrayList<Object[]>();
        List<Object[]> systemData = fr.getData();
        for (int i = 0; i < systemData.size(); i++) {
            Object[] d = new Object[6];
            Object[] oldObject = systemData.get(i);
            d[0] = oldObject[1];
            d[1] = oldObject[2];
            d[2] = oldObject[5];
            d[3] = oldObject[6];
            d[4] = oldObject[7];
            d[5] = oldObject[3];
            newSystemData.add(d);
        }
        newSystemData.remove(index);
        Object[] d = new Object[6];
        d[0] = ncbilltype;
        d[1] = oatempletname;
        d[2] = flowname_toA8;
        d[3] = flowname_toNC;
        d[4] = flowname_toA8toNC;
        d[5] = flowtype;
        newSystemData.add(index,d);
        writeStringToFile(newSystemData);
    }
    public void delete(int index)throws Exception {
        FileRead fr = FileRead.getFr();
        List<Object[]> newSystemData = new ArrayList<Object[]>();
        List<Object[]> systemData = fr.getData();
        for (int i = 0; i < systemData.size(); i++) {
            Object[] d = new Object[6];
            Object[] oldObject = systemData.get(i);
            d[0] = oldObject[1];
            d[1] = oldObject[2];
            d[2] = oldObject[5];
            d[3] = oldObject[6];
            d[4] = oldObject[7];
            d[5] = oldObject[3];
            newSystemData.add(d);
        }
        newSystemData.remove(index);
        writeStringToFile(newSystemData);
    }
    public Object [] getDataByIndex(int index){
        FileRead fr = FileRead.getFr();
        List<Object[]> newSystemData = new ArrayList<Object[]>();
        try {
            List<Object[]> systemData = fr.getData();
            for(int i=0;i<systemData.size();i++){
                Object[] d = new Object[6];
                Object[] oldObject = systemData.get(i);
                d[0] = oldObject[1];
                d[1] = oldObject[2];
                d[2] = oldObject[5];
                d[3] = oldObject[6];
                d[4] = oldObject[7];
                d[5] = oldObject[3];
                newSystemData.add(d);
            }
            Object [] result = newSystemData.get(index);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
