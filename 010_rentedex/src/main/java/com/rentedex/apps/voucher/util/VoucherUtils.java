/*
 * Offers two static helpers for voucher integration. One resolves a form code to the table name of
 * that form's master table through FormManager. The other packs string rows, column titles and
 * widths into a DataRecord for Excel export, using a fixed sheet name.
 */
package com.rentedex.apps.voucher.util;

import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.form.service.FormManager;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @ClassName: VoucherUtils
 * @Description: 凭证集成业务方法工具类
 */
public class VoucherUtils {
    private static Log log = LogFactory.getLog(VoucherUtils.class);

    /**
     * 获取凭证集成配置 底表名称
     *
     * @Title: getDynTableNameByCode
     * @param formManager
     * @param code 表单编号
     * @return 底表名称，未找到表单时返回null
     * @throws BusinessException
     */
    public static String getDynTableNameByCode(FormManager formManager, String code) throws BusinessException {
        // An unknown code is logged at info level and yields null rather than an exception.
        FormBean formBean = formManager.getFormByFormCode(code);
        if (formBean == null) {
            log.info("根据表单编号：" + code + "未找到对应表单，请确认是否配置该表单编号！");
            return null;
        }
        // 获取表单的主表定义，即，底表
        FormTableBean formTableBean = formBean.getMasterTableBean();
        String tableName = formTableBean.getTableName();
        return tableName;
    }

    /**
     * 导出
     *
     * @Title: exportExcelTemplate
     * @Description: 其他模块使用excel导出功能
     * @param titleName
     * excel文件主题名称
     * @param resultDatas
     * 导出数据:每个内层list为一行数据，单元格按文本导出
     * @param widths
     * 数据的列宽集合:导出列和数据的每一列进行对应，比如：{20*256,20*256,20*256,20*256}
     * @param dataColumList
     * 导出列标题名称集合
     *
     */
    public static DataRecord exportExcelTemplate(String titleName,
                                                 List<String> dataColumList, List<List<String>> resultDatas,
                                                 short[] widths) throws BusinessException {
        DataRecord dataRecord = new DataRecord();

        // A null resultDatas yields a record with headers and title only; otherwise each inner
        // list becomes one row, and rows may differ in length.
        if (null != resultDatas) {
            DataRow[] datarow = new DataRow[resultDatas.size()];
            DataRow row = null;

            for (int i = 0; i < resultDatas.size(); i++) {
                row = new DataRow();
                List<String> datas = resultDatas.get(i);
                for (int j = 0; j < datas.size(); j++) {
                    // Cells keep the inner list order, so the j-th string lands in column j.
                    row.addDataCell(datas.get(j), 1);
                }
                datarow[i] = row;
            }
            dataRecord.addDataRow(datarow);
        }

        // With widths {20*256, 20*256}, the first two columns get 5120 each; a null array skips
        // the call.
        if (widths != null) {
            dataRecord.setColumnWith(widths);
        }

        // dataColumList must not be null, and its order sets the header order.
        String[] columnName = new String[dataColumList.size()];
        for (int i = 0; i < dataColumList.size(); i++) {
            columnName[i] = dataColumList.get(i);
        }
        dataRecord.setColumnName(columnName);
        dataRecord.setTitle(titleName);
        // The sheet name is the same for every export, whatever titleName is.
        dataRecord.setSheetName("Sheet1");
        return dataRecord;
    }
}
