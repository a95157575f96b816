/*
 * Presents one stock-grant log entry, built from an application, its grant record, the stock item
 * and the storehouse, and turns it into an eleven-cell export row. valueOf creates instances from
 * positional query rows. The getters resolve member and department names, format dates and supply
 * zero or blank where a value is missing. buildExpRow reads the getters in the same order as
 * colNames and colWidths.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.po.StockGrantRecordPO;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title       : 用品领用日志VO类</p>
 */
public class StockLogGrantVO {
    private static final String blank = "";
    private StockApplyPO apply;
    //默认不是管理员
    private boolean isAdmin = false;
    private StockHousePO house;
    private StockGrantRecordPO record;
    private StockInfoPO info;

    private StockLogGrantVO(StockApplyPO apply,
                            StockGrantRecordPO record,
                            StockInfoPO info,
                            StockHousePO house) {
        this.apply = apply;
        this.house = house;
        this.record = record;
        this.info = info;
    }

    public String getApplyUserName() {
        if (null != apply.getApplyUser())
            return Functions.showMemberName(apply.getApplyUser());
        return blank;
    }

    public String getStockModel() {
        return info.getStockModel();
    }

    public String getStockName() {
        return info.getStockName();
    }

    public String getApplyDeptName() {
        // The department id is passed as text with the Department entity type, and showOrgEntities
        // resolves it to a name joined with "、".
        if (null != apply.getApplyDept())
            return Functions.showOrgEntities(apply.getApplyDept().toString(),
                    "Department", "、");
        return blank;
    }

    public String getApplyDate() {
        if (apply.getApplyDate() != null)
            return DateUtil.formatDateTime(apply.getApplyDate());
        return blank;
    }

    public static String getBlank() {
        return blank;
    }

    public Integer getApplyAmount() {
        // Amounts default to 0 instead of null, which lets buildExpRow call toString on them
        // directly.
        if (null != record.getApplyAmount())
            return record.getApplyAmount();
        return 0;
    }

    public Integer getGrantAmount() {
        if (null != record.getGrantAmount())
            return record.getGrantAmount();
        return 0;
    }

    public String getTotal() {
        // The total is the granted amount times the item's unit price: a grant of 4 at price 2.5
        // gives formatDouble(10.0), and a null grant amount counts as 0, giving formatDouble(0.0).
        // The price must be present, because it is unboxed here.
        double total = (record.getGrantAmount() == null) ? 0 : record
                .getGrantAmount();
        return TypeCastUtil.formatDouble(total * info.getStockPrice());
    }

    /**
     * 导出用-表头 - 宽度、名称
     **/
    public static final short[] colWidths = new short[]{30, 30, 30, 30, 30,
            30, 30, 20, 30, 30, 30};
    public static final String[] colNames = new String[]{"申请人", "申请部门",
            "申请时间", "发放时间", "申请说明", "用品名称", "用品规格", "申请数量",
            "发放数量", "计量单位", "总价"};
    private static final int type = 1;
    /**
     * Sheet title for the export; colWidths and colNames above each hold eleven entries in the
     * order buildExpRow adds cells, so a new column needs all three changed.
     */
    public static final String title = "发放记录";

    /**
     * 数据格式化
     *
     * @param grantLogs
     * @return
     */
    public static List<StockLogGrantVO> valueOf(List<Object[]> grantLogs) {
        List<StockLogGrantVO> list = new ArrayList<StockLogGrantVO>();
        // Each row must hold, by index, the application, the grant record, the stock item and the
        // storehouse; a wrong type fails with ClassCastException.
        for (Object[] objects : grantLogs) {
            StockLogGrantVO vo = new StockLogGrantVO(
                    (StockApplyPO) objects[0],
                    (StockGrantRecordPO) objects[1],
                    (StockInfoPO) objects[2],
                    (StockHousePO) objects[3]);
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
        // Dates arrive already formatted by DateUtil.formatDateTime, and missing dates or names
        // arrive as empty strings.
        DataRow row = new DataRow();
        row.addDataCell(this.getApplyUserName(), type); // 申请人
        row.addDataCell(this.getApplyDeptName(), type); // 申请部门
        row.addDataCell(this.getApplyDate(), type); // 申请时间
        row.addDataCell(this.getGrantDate(), type); // 发放时间
        row.addDataCell(this.getApplyDesc(), type); // 申请说明
        row.addDataCell(this.getStockName(), type); // 用品名称
        row.addDataCell(this.getStockModel(), type); // 用品规格
        row.addDataCell(this.getApplyAmount().toString(), type); // 申请数量
        row.addDataCell(this.getGrantAmount().toString(), type); // 发放数量
        row.addDataCell(this.getStockUnit(), type); // 计量单位
        row.addDataCell(this.getTotal(), type); // 总价

        return row;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getApplyDesc() {
        return apply.getApplyDesc();
    }

    public String getStockUnit() {
        return info.getStockUnit();
    }

    public String getGrantDate() {
        // A missing grant date exports as an empty cell instead of reaching the formatter.
        if (record.getGrantDate() != null)
            return DateUtil.formatDateTime(record.getGrantDate());
        return blank;
    }

}
