package com.rentedex.apps.office.vo;

import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;
import java.util.Date;

public class StockRecordVO {

	private Long id;
	private String stockHouseName;
	private String stockType;
	private String stockName;
	private String stockModel;
	private Integer recordCount;
	private Double stockPrice;
	private String stockUnit;
	private Date recordDate;
	private Long createUserId;
	private String createUser;

	/** 入库记录导出的标题 */
	public static final String title = ResourceUtil.getString("office.stock.record.js");

	public StockRecordVO() {
	}

	/** 一条入库记录（查询中按此顺序构造） */
	public StockRecordVO(Long id, String stockHouseName, String stockType, String stockName, String stockModel,
			Integer recordCount, Double stockPrice, String stockUnit, Date recordDate, Long createUserId) {
		this.id = id;
		this.stockHouseName = stockHouseName;
		this.stockType = stockType;
		this.stockName = stockName;
		this.stockModel = stockModel;
		this.recordCount = recordCount;
		this.stockPrice = stockPrice;
		this.stockUnit = stockUnit;
		this.recordDate = recordDate;
		this.createUserId = createUserId;
	}

	/** 导出的一行，列序：库、类型、名称、规格、单价、入库数量、单位、入库日期、入库人 */
	public DataRow buildExpRow() {
		DataRow row = new DataRow();
		row.addDataCell(stockHouseName, 1);
		row.addDataCell(stockType, 1);
		row.addDataCell(stockName, 1);
		row.addDataCell(stockModel, 1);
		row.addDataCell(stockPrice, 2);
		row.addDataCell(recordCount, 2);
		row.addDataCell(stockUnit, 1);
		row.addDataCell(recordDate == null ? "" : DateUtil.format(recordDate, "yyyy-MM-dd"), 1);
		row.addDataCell(createUser, 1);
		return row;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getStockHouseName() {
		return stockHouseName;
	}

	public void setStockHouseName(String stockHouseName) {
		this.stockHouseName = stockHouseName;
	}

	public String getStockType() {
		return stockType;
	}

	public void setStockType(String stockType) {
		this.stockType = stockType;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getStockModel() {
		return stockModel;
	}

	public void setStockModel(String stockModel) {
		this.stockModel = stockModel;
	}

	public Integer getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(Integer recordCount) {
		this.recordCount = recordCount;
	}

	public Double getStockPrice() {
		return stockPrice;
	}

	public void setStockPrice(Double stockPrice) {
		this.stockPrice = stockPrice;
	}

	public String getStockUnit() {
		return stockUnit;
	}

	public void setStockUnit(String stockUnit) {
		this.stockUnit = stockUnit;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
}
