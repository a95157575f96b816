/*
 * Turns aggregated stock rows, each an Object array, into view objects, and turns each view object
 * into an export row. valueOf builds the objects from positional columns. The getters turn numbers
 * into strings and give a blank for missing values. buildExpRow emits twelve cells in the same
 * order as colNames and colWidths, and the static header, widths and title describe the sheet that
 * these rows fill.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.ctp.common.excel.DataRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>Title       : 用品总量信息</p>
 */
public class StockInfoStcVO {
    private static final String blank = "";
    private String stockNum; // 用品编号
    private String stockName; // 用品名称
    private String stockType; // 用品类型
    private String stockHouse; // 用品库
    private String stockModel; // 用品规格
    private String stockUnit; // 用品单位
    private Double stockPrice; // 用品价格
    private Long inTotalCount; // 入库量
    private Double inTotalPrice; // 入库总价
    private Long outCount; // 领用量
    private Double outTotalPrice; // 领用总价
    private Integer stockCount; // 当前库存

    private StockInfoStcVO(String stockNum, String stockName,
                           String stockType, String stockHouse,
                           String stockModel, String stockUnit,
                           Double stockPrice, Long inTotalCount,
                           Double inTotalPrice, Long outCount,
                           Double outTotalPrice, Integer stockCount) {
        this.stockNum = stockNum;
        this.stockName = stockName;
        this.stockType = stockType;
        this.stockHouse = stockHouse;
        this.stockModel = stockModel;
        this.stockUnit = stockUnit;
        this.stockPrice = stockPrice;
        this.inTotalCount = inTotalCount;
        this.inTotalPrice = inTotalPrice;
        this.outCount = outCount;
        this.outTotalPrice = outTotalPrice;
        this.stockCount = stockCount;
    }

    // 表头宽度
    public static final short[] colWidths = new short[]{30, 30, 30, 30, 30,
            30, 30, 30, 30, 30,
            30, 30};
    // 表头名称
    public static final String[] colNames = new String[]{"用品编码", "用品名称",
            "用品分类", "用品库",
            "用品规格", "计量单位",
            "平均单价", "入库量",
            "入库总价", "领用量",
            "领用总价", "当前库存"};

    /**
     * Sheet title used alongside colNames and colWidths; both arrays hold twelve entries, one per
     * cell that buildExpRow adds, so adding a column means changing all three together.
     */
    public static final String title = "办公用品总量信息";
    /**
     * Passed unchanged with every cell in buildExpRow.
     */
    private static final int type = 1;

    /**
     * 数据格式化
     *
     * @param infoStcList
     * @param stockTypeMap
     * @return
     */
    public static List<StockInfoStcVO> valueOf(List<Object[]> infoStcList,
                                               Map<String, String> stockTypeMap) {
        // Expects each array to hold at least twelve columns in this order: number, name, type
        // key, house, model, unit, price as Double, incoming count as Long, incoming total as
        // Double, outgoing count as Long, outgoing total as Double and stock as Integer; a value
        // of another type fails with ClassCastException. Column 2 is a key looked up in
        // stockTypeMap, so a key absent from the map leaves the type null.
        List<StockInfoStcVO> list = new ArrayList<StockInfoStcVO>();
        for (Object[] objects : infoStcList) {
            StockInfoStcVO vo = new StockInfoStcVO((String) objects[0],
                    (String) objects[1],
                    stockTypeMap.get((String) objects[2]),
                    (String) objects[3],
                    (String) objects[4],
                    (String) objects[5],
                    (Double) objects[6],
                    (Long) objects[7],
                    (Double) objects[8],
                    (Long) objects[9],
                    (Double) objects[10],
                    (Integer) objects[11]
            );
            list.add(vo);
        }
        return list;
    }

    /**
     * 导出Excel - 数据转换
     *
     * @return
     */
    public DataRow buildExpRow() {
        // Each cell comes from a getter, so numeric values arrive as formatted strings and nulls
        // arrive as empty strings.
        DataRow row = new DataRow();
        row.addDataCell(this.getStockNum(), type); // 用品编码
        row.addDataCell(this.getStockName(), type); // 用品名称
        row.addDataCell(this.getStockType(), type); // 用品分类
        row.addDataCell(this.getStockHouse(), type); // 用品库
        row.addDataCell(this.getStockModel(), type); // 用品规格
        row.addDataCell(this.getStockUnit(), type); // 计量单位
        row.addDataCell(this.getStockPrice(), type); // 平均单价
        row.addDataCell(this.getInTotalCount(), type); // 入库量
        row.addDataCell(this.getInTotalPrice(), type); // 入库总价
        row.addDataCell(this.getOutCount(), type); // 领用量
        row.addDataCell(this.getOutTotalPrice(), type); // 领用总价
        row.addDataCell(this.getStockCount(), type); // 当前库存

        return row;
    }

    public String getStockNum() {
        return stockNum;
    }

    public String getStockName() {
        return stockName;
    }

    public String getStockType() {
        return stockType;
    }

    public String getStockHouse() {
        return stockHouse;
    }

    public String getStockModel() {
        return stockModel;
    }

    public String getStockUnit() {
        return stockUnit;
    }

    /**
     * Prices go through TypeCastUtil.formatDouble, so their text form is decided there.
     */
    public String getStockPrice() {
        return TypeCastUtil.formatDouble(stockPrice);
    }

    public String getInTotalCount() {
        if (inTotalCount != null)
            return inTotalCount.toString();
        return blank;
    }

    public String getInTotalPrice() {
        return TypeCastUtil.formatDouble(inTotalPrice);
    }

    public String getOutCount() {
        // The outgoing quantity is derived as the incoming total minus the current stock:
        // inTotalCount 50 and stockCount 12 give "38". If either value is null the cell is blank.
        if (inTotalCount != null && stockCount != null)
            return String.valueOf(inTotalCount - stockCount);
        return blank;
    }

    public String getOutTotalPrice() {
        return TypeCastUtil.formatDouble(outTotalPrice);
    }

    public String getStockCount() {
        if (stockCount != null)
            return String.valueOf(stockCount);
        return blank;
    }
}
