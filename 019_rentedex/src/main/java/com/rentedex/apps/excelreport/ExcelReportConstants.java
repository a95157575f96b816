/*
 * Holds shared settings for the Excel report app: the path of the template workbook, the column
 * kinds a report field can have with the SQL type and size each maps to, and the numeric codes for
 * app log events.
 */
package com.rentedex.apps.excelreport;

import com.rentedex.ctp.common.SystemEnvironment;

import java.io.File;
import java.sql.Types;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.SQLServerDialect;

public class ExcelReportConstants {

  /**
   * Computed once when the class loads; the controller opens this workbook as a blank starting
   * point for its error-data and template downloads.
   */
  public static String xlsTplPath = SystemEnvironment.getApplicationFolder() + File.separator + "apps_res"
      + File.separator + "excelreport" + File.separator + "excelTplxls";

  /**
   * Each constant carries a JDBC type code plus length, precision and scale, so a column of that
   * kind can be rendered as DDL through a Hibernate dialect.
   */
  public enum FieldType {
    text(Types.VARCHAR, 4000, 0, 0), number(Types.NUMERIC, 30, 30, 10), date(Types.DATE, 0, 10, 0), datetime(
        Types.TIMESTAMP, 0, 10, 0);

    private int sqlType, length, scale, precision;

    /**
     * Arguments arrive as (sqlType, length, precision, scale), so number(NUMERIC, 30, 30, 10)
     * means length 30, precision 30 and scale 10, while text gets length 4000.
     */
    private FieldType(int sqlType, int length, int precision, int scale) {
      this.sqlType = sqlType;
      this.length = length;
      this.precision = precision;
      this.scale = scale;
    }

    public int sqlType() {
      return sqlType;
    }

    public String getTypeName(Dialect dialect) {
      // Only text depends on the dialect: on SQL Server it becomes NVARCHAR of length 4000,
      // elsewhere VARCHAR; every other kind uses its stored type code.
      if (this.equals(text)) {
        if (dialect instanceof SQLServerDialect) {
          return dialect.getTypeName(Types.NVARCHAR, length, precision, scale);
        } else {
          return dialect.getTypeName(Types.VARCHAR, length, precision, scale);
        }
      }
      return dialect.getTypeName(sqlType, length, precision, scale);
    }
  }

  /**
   * appLog 公共App日志
   */
  public static class ExcelReportAppLog {
    /**
     * 导入
     */
    public static final int EXCEL_IMPORT = 6601;
    /**
     * 追加
     */
    public static final int EXCEL_APPEND = 6602;
    /**
     * 删除
     */
    public static final int EXCEL_DELETE = 6603;
    /**
     * 导出
     */
    public static final int EXCEL_EXPORT = 6604;
    /**
     * 重命名
     */
    public static final int EXCEL_RENAME = 6605;
    /**
     * 移交
     */
    public static final int EXCEL_TRANSFER = 6606;
    /**
     * 移动
     */
    public static final int EXCEL_REPORT_MOVE = 6607;
    /**
     * 新建excel报表
     */
    public static final int EXCEL_REPORT_NEW = 6608;
    /**
     * 编辑excel报表
     */
    public static final int EXCEL_REPORT_UPDATE = 6609;
    /**
     * 设置excel权限.
     */
    public static final int EXCEL_REPORT_UPDATE_AUTH = 6610;
    /**
     * 删除excel报表
     */
    public static final int EXCEL_REPORT_DELETE = 6611;
    /**
     * 新建excel索引.
     */
    public static final int EXCEL_INDEX_NEW = 6612;
    /**
     * 更新excel索引.
     */
    public static final int EXCEL_INDEX_UPDATE = 6613;
    /**
     * 删除excel索引.
     */
    public static final int EXCEL_INDEX_DELETE = 6614;
    /**
     * 索引统计成功.
     */
    public static final int EXCEL_SCHSTATS_SUCCESS = 6615;
  }

}
