/*
 * Builds a read-only Swing table model that lists the mappings loaded from an authorisation file
 * path. The constructor calls getDocument on LSMode reflectively through MclclzUtil and skips any
 * entry whose bill type, form code or flow type is blank, or whose flow type is not a FlowType
 * key. It stores one four-column row for each entry it keeps, and the row and column accessors
 * read from that list.
 */
package com.rentedex.apps.nc.check.tool.swing.table;

import com.rentedex.apps.nc.check.tool.service.load.MapDocument;
import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.apps.nc.check.tool.util.CheckEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang.StringUtils;

public class AuthTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -1367340376060175705L;

	private static final String[] COLUMNNAMES = { "编号", "NC单据号", "A8模板编号", "流程集成类型" };

	private List<Object[]> systemData = new ArrayList<Object[]>();

	@SuppressWarnings("unchecked")
	public AuthTableModel(String authPath) {
		Map<String, MapDocument> m = (Map<String, MapDocument>) MclclzUtil.invoke(MclclzUtil.ioiekc("com.rentedex.apps.nc.check.tool.swing.table.LSMode"), "getDocument", new Class[]{String.class}, null, new Object[]{authPath});
				
		// The first column is a zero-based counter that only advances for kept rows, so skipped
		// entries leave no gaps; row order follows the map's iteration order.
		int i = 0;
		for (MapDocument d : m.values()) {
			if (isNull(d)) {
				continue;
			}
			// isNull has already rejected a blank flow type, so getValue gets a non-null name; a
			// key it does not know yields null, and the blank check drops that entry.
			String flowType = CheckEnum.FlowType.getValue(d.getDeeFlowType());
			if (StringUtils.isBlank(flowType)) {
				continue;
			}
			Object[] o = new Object[] { i, d.getNcBillType(), d.getA8FormCode(), flowType };
			systemData.add(o);
			i++;
		}
	}

	/**
	 * Returns true, meaning skip, when any of the three fields the row or the flow lookup needs is
	 * blank.
	 */
	private boolean isNull(MapDocument d) {
		if (StringUtils.isBlank(d.getNcBillType()) || StringUtils.isBlank(d.getA8FormCode())) {
			return true;
		}
		if (StringUtils.isBlank(d.getDeeFlowType())) {
			return true;
		}
		return false;
	}

	public int getRowCount() {
		return systemData.size();
	}

	public int getColumnCount() {
		return COLUMNNAMES.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return systemData.get(rowIndex)[columnIndex];
	}

	public String getColumnName(int column) {
		return COLUMNNAMES[column];
	}

}
