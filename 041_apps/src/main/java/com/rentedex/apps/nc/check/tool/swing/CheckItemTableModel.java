/*
 * Builds a read-only Swing table of check results. The constructor loads check items through
 * CheckToolClassDataSource, using a properties file and a package name. It adds each item followed
 * by any items its produce() returns, sorts them by their natural order, and flattens each into an
 * eight-column row in systemData. The table methods read from these row arrays, while delete and
 * updateValueAt remove rows and notify listeners.
 */
package com.rentedex.apps.nc.check.tool.swing;

import com.rentedex.apps.nc.check.tool.dao.CheckToolClassDataSource;
import com.rentedex.apps.nc.check.tool.service.item.CheckItemInterface;
import com.rentedex.apps.nc.check.tool.util.CheckEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 描述:检查项目在表格中显示的模型类
 *
 */
public class CheckItemTableModel extends AbstractTableModel {

    /**
     * Static, so constructing a new model replaces this list for every instance.
     */
    private static List<CheckItemInterface> checkItem = null; 
    
    private List<Object[]> systemData = null;
	
	private static final long serialVersionUID = -4025278471638251132L;
    //列名
    private static final String COLUMNNAMES [] = {"编号", "集成类型", "自检分类","检查项目", "检测详情", "结果", "", "检测日期"};
    
    public CheckItemTableModel(){
        systemData = new ArrayList<Object[]>(0);
    	checkItem = CheckToolClassDataSource.readClassDataSource("conf/checkitem.properties", "com.rentedex.apps.nc.check.tool.service.item.impl");
    	List<CheckItemInterface> realDisplay = new ArrayList<CheckItemInterface>(); 
    	
    	for(CheckItemInterface item : checkItem){
    		realDisplay.add(item);
    		// Items whose produce() returns null add only themselves.
    		if(item.produce() != null) 
    		realDisplay.addAll(item.produce());
    	}
    	//排序
    	Collections.sort(realDisplay);
    	objectFactory(realDisplay);
    }
    
    /**
     * 将检查项转换为表格行数据
     * @param itemList
     */
    private void objectFactory(List<CheckItemInterface> itemList){
    	// Row numbers start at 1 and advance only for non-null items, so numbering stays
    	// continuous when nulls are skipped.
    	int code = 1;
		for(CheckItemInterface item : itemList){
        	if(item != null){
	            Object[] o = new Object[8];
	            o[0] = code;
	            o[1] = item.getIntegratedType();
	            o[2] = item.checkType();
	            o[3] = item.getItemName();
	            o[4] = item.getErrorDescription();
	            // Column 5 shows the text that CheckEnum maps the boolean result to.
	            o[5] = CheckEnum.CheckResultInfo.valueOfBoolean(item.getResult()).getInfo();
	            o[6] = item.getCorrect();
	            o[7] = item.getCheckDate();   
	            systemData.add(o);
	            code++;
        	}
        }
    }
    /**
     * 获取列数 
     */
    @Override
    public int getColumnCount() {
        return COLUMNNAMES.length;
    }

    /**
     * 获取行数
     */
    @Override
    public int getRowCount() {
        return  systemData.size();
    }

    /**
     * 获取表格中的值
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The column index follows the COLUMNNAMES order; index 6 holds getCorrect, which has a
        // blank header.
        return systemData.get(rowIndex)[columnIndex];
    }

    /**
     * 获取列的名称
     */
    @Override
    public String getColumnName(int column) {
        return COLUMNNAMES[column];
    }
    
    /**
     * 通知表格新增了行
     */
    public void setValueAt() {
        fireTableRowsInserted(systemData.size(), systemData.size() + 1);
    }

    /**
     * 删除一行
     */
    public void delete(int rowIndex) {
        // Negative indexes are ignored, and an index past the end throws from List.remove.
        if(rowIndex < 0)
            return;        
        systemData.remove(rowIndex);
        fireTableRowsDeleted(rowIndex, rowIndex + 1);
    }
    
    /**
     * 数据已存在时返回1，否则移除该行并返回0
     */
    public int updateValueAt(Object aValue, int rowIndex) {
    	if(systemData.contains(aValue)){
    		return 1;
    	}
    	systemData.remove(rowIndex);
        fireTableCellUpdated(rowIndex, 0);
        return 0;
    }
    
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
       // No cell is ever editable, so the table only displays results.
       return false;
    }

}
