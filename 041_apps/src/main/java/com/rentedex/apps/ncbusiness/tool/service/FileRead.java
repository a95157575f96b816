package com.rentedex.apps.ncbusiness.tool.service;

import com.rentedex.apps.ncbusiness.tool.util.NCVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;

public class FileRead {
    private static FileRead fr = null;
    private FileRead(){
    }
    public static FileRead getFr() {
        if(fr == null){
            fr = new FileRead();
        }
        return fr;
    }
    public List<Object[]> getData()throws Exception {
        FileUtil fileUtil = new FileUtil();
        Properties properties = fileUtil.loadFile(NCVersion.getVersion(false));
        String ncbilltype=(String)properties.get("ncbilltype");
        String oatempletname=(String)properties.get("oatempletname");
        String flowtype=(String)properties.get("flowtype");
        String flowname_toA8=(String)properties.get("flowname_toA8");
        String flowname_toNC=(String)properties.get("flowname_toNC");
        String flowname_toA8toNC=(String)properties.get("flowname_toA8toNC");
        String flowname_toA8s[] = flowname_toA8.split(";",-1);
        String flowname_toNCs[] = flowname_toNC.split(";",-1);
        String flowname_toA8toNCs[] = flowname_toA8toNC.split(";",-1);
        String ncbilltypes[] = ncbilltype.split(";",-1);
        String oatempletnames[] = oatempletname.split(";",-1);
        String flowtypes[] = flowtype.split(";",-1);
        String [] fileNames = getFileName();
        String [] tableNames = new String [ncbilltypes.length];
        for(int i=0;i<ncbilltypes.length;i++){
            for(int j=0;j<fileNames.length;j++){
                if(fileNames[j].contains("("+oatempletnames[i]+")")){
                    tableNames[i] = fileNames[j];
                    break;
                }
            }
        }
        List<Object[]> systemData = new ArrayList<Object[]>();
        for(int i = 0;i < ncbilltypes.length -1;i++){
            Object[] d = new Object[8];
            d[0] = "";
            d[1] = ncbilltypes[i];
            d[2] = oatempletnames[i];
            d[3] = flowtypes[i];
            d[4] = tableNames[i];
            d[5] = flowname_toA8s[i];
            d[6] = flowname_toNCs[i];
            d[7] = flowname_toA8toNCs[i];
            systemData.add(d);
        }
        Comparator<Object[]> comparator = new Comparator<Object[]>(){
            public int compare(Object[] o1, Object[] o2) {
                if((o1 != null)&&(o2 != null)){
                    boolean a1 = o1[3].equals("flowname_toA8");
                    boolean a2 = o2[3].equals("flowname_toA8");
                    return a1 == a2 ? 0 : (a1 ? -1 : 1);
                }else{
                    return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
                }
            }
        };
        Collections.sort(systemData,comparator);
        int i=0;
        for (Object[] objects : systemData) {
            JCheckBox columnBox = new JCheckBox();
            columnBox.setEnabled(true);
            columnBox.setText(i+"");
            objects[0] = columnBox;
            i++;
        }
        return systemData;
    }
    public String[] getFileName() throws Exception{
        return getAllFileName(new File(NCVersion.getVersion(true)));
    }
    private String []getAllFileName(File f){
        File []list = f.listFiles();
        String []names = new String[list.length];
        for(int i=0;i<list.length;i++){
            names[i] = list[i].getName();
        }
        return names;
    }
}
