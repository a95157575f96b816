/*
 * Persistent record of one imported spreadsheet report: its title, the database table that holds
 * its rows, creation and update times, creator, organization and a stored configuration string.
 * The nested ExcelInfo holds an ordered list of Field column descriptors and names the fixed
 * columns id, create_date and sort. Field ties a column number to a generated column name of the
 * form fieldN and to a field type. SQLHelper builds its SQL from these descriptors, and FieldVO
 * extends Field with sheet details.
 */
package com.rentedex.apps.excelreport.po;

import com.rentedex.apps.excelreport.ExcelReportConstants;
import com.rentedex.apps.excelreport.vo.FieldVO;
import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 表格与POI
 *
 */
public class RptExcelDefinition extends BasePO {
	
	private static final long serialVersionUID = -14704024839203285L;
	
	/**
	 * 表格标题
	 */
	private String title;

	/**
	 * 创建时间
	 */
	private Date createDate;

	/**
	 * 修改时间
	 */
	private Date updateDate;
	
	/**
	 * 创建人
	 */
	private Long createMember;
	/**
	 * 表名
	 */
	private String tableName;
	/**
	 * 存储在数据库中Excel配置信息
	 */
	private String excelInfo;

	/**
	 * 机构
	 */
	private Long orgAccountId;
	

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getCreateMember() {
		return createMember;
	}

	public void setCreateMember(Long createMember) {
		this.createMember = createMember;		
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getExcelInfo() {
		return excelInfo;
	}

	public void setExcelInfo(String excelInfo) {
		this.excelInfo = excelInfo;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	public Long getOrgAccountId() {
		return orgAccountId;
	}
	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}
	
	/**
	 * Column configuration of a report table; its three constants are the names of the columns
	 * that SQLHelper adds to every report table beside the user columns.
	 */
	public static class ExcelInfo{
		public static final String id = "id";
		public static final String createDate = "create_date";
		public static final String sort = "sort";
		
		private List<Field> fieldInfo = new ArrayList<Field>();
		
		public List<Field> getFieldInfo() {
			return fieldInfo;
		}

		public void setFieldInfo(List<Field> fieldInfo) {
			this.fieldInfo = fieldInfo;
		}

		/**
		 * Appends to the existing list and returns this, so calls can be chained.
		 */
		public ExcelInfo addField(Field fieldInfo){
			this.fieldInfo.add(fieldInfo);
			return this;
		}
		
		/**
		 * Appends and does not replace, so entries already in fieldInfo stay. Each FieldVO is
		 * turned into a plain Field, which drops its sheet position and flags.
		 */
		public void setFieldVOs(List<FieldVO> heads){
			for (FieldVO fieldVO : heads) {
				fieldInfo.add(fieldVO.toField());
			}
		}
	}
	
	
	/**
	 * Describes one user column: its display name, its type and the number used to build its table
	 * column name.
	 */
	public static class Field implements Serializable{
		private static final long serialVersionUID = -8861228397794478126L;
		
		protected String name;
		protected ExcelReportConstants.FieldType fieldType;
		protected int colNum;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public ExcelReportConstants.FieldType getFieldType() {
			return fieldType;
		}
		public void setFieldType(ExcelReportConstants.FieldType fieldType) {
			this.fieldType = fieldType;
		}
		
		
		public int getColNum() {
			return colNum;
		}

		public void setColNum(int colNum) {
			this.colNum = colNum;
		}
		
		/**
		 * The table column name is derived only from colNum, so colNum 3 gives "field3". SQLHelper
		 * uses this string both as the SQL column and as the key for query parameters.
		 */
		public String colName() {
			return String.format("field%d", colNum);
		}
		
		public Field(String name, ExcelReportConstants.FieldType fieldType, int colNum) {
			super();
			this.name = name;
			this.fieldType = fieldType;
			this.colNum = colNum;
		}

		/**
		 * Leaves name and fieldType null and colNum 0 until the setters are called.
		 */
		public Field() {
			super();
		}
	}
}
