/*
 * Turns uploaded xls, xlsx or csv files into per-upload database tables and serves the rows back
 * for listing, filtering, counting, deleting and exporting. Importing takes two calls. dataSet or
 * dataSet4Append reads the file and returns the detected headers, sample contents and header row
 * index, and the client sends those headers back to saveData or saveData4Append, which read the
 * whole file and write it. Each RptExcelDefinition carries its physical table name and a JSON
 * field list, which every query method parses back into FieldVO columns. Most methods first check
 * that the current user created the definition or uploaded the file.
 */
package com.rentedex.apps.excelreport.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.rentedex.apps.excelreport.ExcelReportConstants;
import com.rentedex.apps.excelreport.dao.ExcelReportDao;
import com.rentedex.apps.excelreport.po.RptExcelDefinition;
import com.rentedex.apps.excelreport.utils.ExcelHelper;
import com.rentedex.apps.excelreport.utils.SQLHelper;
import com.rentedex.apps.excelreport.vo.FieldVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.engine.api.ReportUtil;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.report.engine.api.interfaces.ChangeOwnerHandler;
import com.rentedex.ctp.report.engine.api.manager.ReportApi;
import com.rentedex.ctp.report.engine.manager.DesignManager;
import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.report.engine.po.ReportIndex;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Implements both the ajax-facing and the service-facing interface in one instance, so both share
 * the same collaborators and the same column limit.
 */
public class ExcelReportManagerImpl implements ExcelReportAjaxManager, ExcelReportManager {

    private static Log logger = CtpLogFactory.getLog(ExcelReportManagerImpl.class);
    /**
     * Upper bound on header columns. New imports check it through ExcelHelper.validateHead, and
     * dataSet4Append compares it with the merged count of old and new fields. setLimitColumn can
     * change it.
     */
    private int limitColumn = 100;
    private ExcelReportDao excelReportDao;
    private FileManager fileManager;
    private DesignManager designManager;
    private OrgManager orgManager;
    private ReportCategoryManager reportCategoryManager;
    private ReportApi reportApi;
    private AppLogManager appLogManager;

    /**
     * Setter injection for collaborators. The methods below use every one of these fields without
     * null checks, so each must be set before any public method is called.
     */
    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setReportApi(ReportApi reportApi) {
        this.reportApi = reportApi;
    }

    public void setExcelReportDao(ExcelReportDao excelReportDao) {
        this.excelReportDao = excelReportDao;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setDesignManager(DesignManager designManager) {
        this.designManager = designManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
        this.reportCategoryManager = reportCategoryManager;
    }

    // ------------------------------------------------excel设计器页面------------------------------------------------------

    /**
     * 分页查询excel，如果不是管理员就只查询自己创建的记录
     *
     * @param fi     {@link FlipInfo}
     * @param params 查询条件
     * @return 填充了数据的 {@link FlipInfo}
     */
    @Override
    public FlipInfo findExcels(FlipInfo fi, final Map<String, Object> params) throws BusinessException {

        // Non-administrators get an extra userId filter, so the DAO returns only definitions they
        // created; administrators see every definition in the account.
        if (!AppContext.isAdministrator()) {
            //不是管理员就只查询创建人是自己的
            params.put("userId", AppContext.currentUserId());
        }
        // The account filter is added for everyone, so even administrators only see definitions
        // from the current account.
        params.put("orgAccountId", AppContext.currentAccountId());

        List<RptExcelDefinition> definitions = excelReportDao.findExcels(fi, params);

        if (CollectionUtils.isNotEmpty(definitions)) {
            List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>(definitions.size());
            List<Long> excels = new ArrayList<Long>(definitions.size());

            for (RptExcelDefinition rptExcelDefinition : definitions) {
                try {
                    // BeanUtils.describe copies each readable property into a map of string
                    // values. The entries put next overwrite the raw creator id and dates with a
                    // display name and minute-precision text.
                    Map data = BeanUtils.describe(rptExcelDefinition);
                    data.put("creator", OrgHelper.showMemberName(rptExcelDefinition.getCreateMember()));
                    data.put("createDate", Datetimes.format(rptExcelDefinition.getCreateDate(), "yyyy-MM-dd HH:mm"));
                    data.put("updateDate", Datetimes.format(rptExcelDefinition.getUpdateDate(), "yyyy-MM-dd HH:mm"));

                    datas.add(data);
                    excels.add(rptExcelDefinition.getId());
                } catch (Exception e) {
                    logger.error("", e);
                }
            }

            // When the DAO returns nothing, fi keeps whatever data it already held and is returned
            // unchanged.
            fi.setData(datas);
        }
        return fi;
    }

    /**
     * 批量删除表和定义中的数据
     *
     * @param ids 主键id列表
     * @throws BusinessException 必须是自己创建的才能删除，否则抛异常
     */
    @Override
    public Result removeByIds(final List<String> ids) throws BusinessException {
        // A null or empty id list skips all work and still reports success.
        if (CollectionUtils.isNotEmpty(ids)) {
            List<Long> excelIds = new ArrayList<Long>();
            for (String o : ids) {
                // Parsing happens before the try, so a non-numeric id escapes as
                // NumberFormatException rather than being wrapped in BusinessException.
                excelIds.add(Long.parseLong(o));
            }

            JDBCAgent agent = null;
            try {
                List<RptExcelDefinition> definitions = new ArrayList<RptExcelDefinition>(excelIds.size());
                // Every id is checked before anything is deleted. One missing definition, or one
                // created by someone else, aborts the whole batch with nothing removed.
                for (Long id : excelIds) {
                    RptExcelDefinition definition = excelReportDao.get(id);
                    if (definition == null) {
                        throw new BusinessException(ResourceUtil.getString("excelreport.label.excelnotexist"));
                    }
                    definitions.add(definition);
                    if (!definition.getCreateMember().equals(AppContext.currentUserId())) {
                        throw new BusinessException(ResourceUtil.getString("excelreport.label.noauthexceldeleterefuse", definition.getTitle()));
                    }
                }

                // Definitions are deleted first. The objects loaded above still hold the table
                // names and field JSON that the logging and dropping below need.
                excelReportDao.delete(excelIds, AppContext.currentUserId());

                agent = new JDBCAgent();
                for (RptExcelDefinition definition : definitions) {

                    List<FieldVO> fields = ExcelHelper.toFields(definition.getExcelInfo());
                    // Rows are counted before the table is dropped, so the log entry records how
                    // many data rows were discarded.
                    int count = excelReportDao.count(String.format(" SELECT  COUNT(*) as count FROM %s ", definition.getTableName()), new HashMap<String, Object>());
                    // Log arguments are, in order, the user name, the title, the row count and the
                    // column count taken from the stored field list.
                    appLogManager.insertLog(AppContext.getCurrentUser(),
                            6603,
                            new String[]{
                                    AppContext.currentUserName(),
                                    definition.getTitle(),
                                    String.valueOf(count),
                                    String.valueOf(fields.size())
                            });

                    // 删除表
                    agent.execute(String.format(" drop table %s ", definition.getTableName()));
                }


            } catch (BusinessException e) {
                logger.error(e.getLocalizedMessage(), e);
                throw e;
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage(), e);
                throw new BusinessException(e);
            } finally {
                // The agent is closed whether the drops succeeded or failed. It is still null, and
                // is passed as null, when validation threw before it was created.
                ExcelHelper.close(agent);
            }
        }
        return Result.of(true);
    }

    /**
     * 重命名excel名称
     *
     * @param params 包含id {@link RptExcelDefinition#getId()}和新名称title
     */
    @Override
    public Result rename(Map<String, Object> params) throws BusinessException {
        Long id = MapUtils.getLong(params, "id", -1L);
        // The title is trimmed, so a title made only of spaces counts as empty and is rejected
        // below.
        String newName = MapUtils.getString(params, "title", "").trim();

        if ("".equals(newName)) {
            return Result.of(false, ResourceUtil.getString("excelreport.label.inputnewname"));
        }

        // The definition is read before the update so the log entry can show the old title next to
        // the new one.
        RptExcelDefinition definition = this.excelReportDao.get(id);
        // updateName also receives the current user id. A result of 0 updated rows is reported to
        // the client as a missing excel, not thrown.
        int res = excelReportDao.updateName(id, newName, AppContext.currentUserId());
        if (res == 0) {
            return Result.of(false, ResourceUtil.getString("excelreport.label.excelnotexist"));
        }

        appLogManager.insertLog(AppContext.getCurrentUser(),
                6605,
                new String[]{
                        AppContext.currentUserName(),
                        definition.getTitle(),
                        newName
                });
        return Result.of(true);
    }


    /**
     * 第一次导入表格，从原始文件读取数据
     *
     * @param params 包含key fileId：原始文件id; extension：原始文件扩展名
     */
    @Override
    public Result dataSet(Map<String, Object> params) throws BusinessException {
        // fileId and extension come from the client. The extension parameter picks the parser, not
        // the stored filename's suffix.
        Long fileId = MapUtils.getLong(params, "fileId", -1L);
        String extension = MapUtils.getString(params, "extension", "");

        V3XFile v3xFile = fileManager.getV3XFile(fileId);
        // Only the uploader of the file may preview it. Anyone else gets the same not-exist
        // message used for missing definitions.
        if (!Long.valueOf(AppContext.currentUserId()).equals(v3xFile.getCreateMember())) {
            return Result.of(false, ResourceUtil.getString("excelreport.label.excelnotexist"));
        }
        String originalFileName = v3xFile.getFilename();

        // A filename with no dot cannot yield a base name, so it is rejected as an unsupported
        // type.
        if (originalFileName.lastIndexOf(".") < 0) {
            return Result.of(false, ResourceUtil.getString("excelreport.label.notsupportfiletype"));
        }
        // The base name drops only the last extension, e.g. report.v2.xlsx gives report.v2. It
        // becomes the suggested title.
        String fileName = originalFileName.substring(0, originalFileName.lastIndexOf("."));
        // A name problem does not stop the preview. A failing check is only attached as
        // errorTitleTips so the user can choose another title before saving.
        Result checkResult = checkName(fileName);

        File file = fileManager.getFile(fileId, v3xFile.getCreateDate());
        String sheetName = "";
        if ("xls".equalsIgnoreCase(extension) || "xlsx".equalsIgnoreCase(extension)) {
            Workbook book = null;
            try {
                book = ExcelHelper.openExcelFile(file);

                if (book == null) {
                    throw new RuntimeException(ResourceUtil.getString("excelreport.label.fileisempty"));
                }

                // Only the first sheet is read; any other sheets in the workbook are ignored.
                Sheet sheet = book.getSheetAt(0);

                if (sheet == null) {
                    throw new RuntimeException(ResourceUtil.getString("excelreport.label.fileisempty"));
                }

                sheetName = sheet.getSheetName();

                // 1 验证是否是支持的excel
                Pair<Boolean, String> pair = ExcelHelper.isSurportExcel(sheet);
                // Files that ExcelHelper.isSurportExcel rejects stop here, and its message becomes
                // the failure text.
                if (!pair.getLeft()) {
                    throw new RuntimeException(pair.getRight());
                }

                // 2 读取表头
                Pair<Integer, List<FieldVO>> headPair = ExcelHelper.readExcelHead(sheet);
                // readExcelHead returns the header row index on the left and the parsed columns on
                // the right. The index is echoed back as nameRowNum so saveData reads data from
                // the same place.
                List<FieldVO> heads = headPair.getRight();
                ExcelHelper.validateHead(heads, limitColumn);

                // 3 读取表数据
                List<Map<Integer, Object>> contents = ExcelHelper.readExcelContentAndType(sheet, heads, headPair.getLeft(), 100);
                // The content reader receives these same FieldVO objects and may set their types
                // while reading. Columns still untyped afterwards fall back to text, so the client
                // always sees a type.
                for (FieldVO head : heads) {
                    if (head.getFieldType() == null) {
                        head.setFieldType(ExcelReportConstants.FieldType.text);
                    }
                }

                // A header with no data rows is treated the same as an empty file.
                if (CollectionUtils.isEmpty(contents)) {
                    throw new RuntimeException(ResourceUtil.getString("excelreport.label.fileisempty"));
                }

                Map<String, Object> data = new HashMap<>();

                data.put("heads", heads);
                data.put("contents", contents);
                // Besides heads and contents, the result carries the proposed fileName, the
                // sheetName and the header row index for the save step.
                Result rs = Result.of(true).setData(data).addExtInfo("fileName", fileName).addExtInfo("sheetName", sheetName).addExtInfo("nameRowNum", headPair.getLeft());
                if (!checkResult.isSuccess()) {
                    rs.addExtInfo("errorTitleTips", checkResult.getMsg());
                }

                return rs;
            } catch (Exception e) {
                // Any read or validation failure becomes a failed Result carrying the message
                // instead of an exception, so the client can show it and still receive the names.
                logger.error(e.getLocalizedMessage(), e);
                return Result.of(false, e.getLocalizedMessage()).addExtInfo("fileName", fileName).addExtInfo("sheetName", sheetName);
            } finally {
                // Closes the workbook on success, on error, and after the early throws above.
                ExcelHelper.close(book);
            }
        } else if ("csv".equalsIgnoreCase(extension)) {
            // CSV has no sheets, so the base filename stands in as the sheet name.
            sheetName = fileName;
            try {
                // readCsvHeadAndContent returns both parts in one map, with headers under heads
                // and rows under content.
                Map<String, List> sdatas = ExcelHelper.readCsvHeadAndContent(file, 100);
                List<FieldVO> heads = sdatas.get("heads");
                ExcelHelper.validateHead(heads, limitColumn);

                List<Map<Integer, Object>> contents = sdatas.get("content");

                if (CollectionUtils.isEmpty(contents)) {
                    throw new RuntimeException(ResourceUtil.getString("excelreport.label.fileisempty"));
                }

                Map<String, Object> data = new HashMap<>();

                data.put("heads", heads);
                data.put("contents", contents);
                // The CSV header is reported at row 0, which is also the default saveData uses
                // when nameRowNum is absent.
                Result rs = Result.of(true).setData(data).addExtInfo("fileName", fileName).addExtInfo("sheetName", sheetName).addExtInfo("nameRowNum", 0);
                if (!checkResult.isSuccess()) {
                    rs.addExtInfo("errorTitleTips", checkResult.getMsg());
                }
                return rs;
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage(), e);
                return Result.of(false, e.getLocalizedMessage()).addExtInfo("fileName", fileName).addExtInfo("sheetName", sheetName);
            }
        } else {
            // Any other extension returns a failure with an empty message; the names are still
            // attached.
            Result rs = Result.of(false, "").addExtInfo("fileName", fileName).addExtInfo("sheetName", sheetName);
            return rs;
        }
    }


    /**
     * 保存本次创建的数据
     */
    @Override
    public Result saveData(Map<String, Object> params) throws BusinessException {
        Long fileId = MapUtils.getLong(params, "fileId", -1L);
        // nameRowNum is the header row index that dataSet returned, and the Excel reader is told
        // to treat that row as the header. It defaults to 0 when absent.
        int nameRowNum = MapUtils.getInteger(params, "nameRowNum", 0);

        V3XFile v3xFile = fileManager.getV3XFile(fileId);
        // Unlike dataSet, this method checks for a missing file record before comparing owners.
        if (v3xFile == null || !Long.valueOf(AppContext.currentUserId()).equals(v3xFile.getCreateMember())) {
            return Result.fail(ResourceUtil.getString("excelreport.label.excelnotexist"));
        }

        List<Map<String, Object>> headsMap = (List<Map<String, Object>>) params.get("heads");
        if (CollectionUtils.isEmpty(headsMap)) {
            return Result.fail(ResourceUtil.getString("excelreport.label.fileisempty"));
        }

        // The headers come from the client's copy of the preview, so the names and types chosen
        // there define the table columns.
        List<FieldVO> heads = ExcelHelper.toHeads(headsMap);
        File file = fileManager.getFile(fileId, v3xFile.getCreateDate());

        String extension = MapUtils.getString(params, "extension", "");

        String fileName = MapUtils.getString(params, "fileName", "");
        // Here a failing name check blocks the save, whereas dataSet only warned about it.
        Result checkResult = checkName(fileName);
        if (!checkResult.isSuccess()) {
            return Result.fail(checkResult.getMsg()).addExtInfo("fileName", fileName);
        }

        // These defaults remain empty when the extension is neither Excel nor CSV. In that case
        // the table is still created with its columns but receives no rows.
        List<Map<Integer, Object>> excelContent = Collections.emptyList();
        List<Integer> errorLine = Collections.emptyList();
        List<Integer> successLine = Collections.emptyList();
        if ("xls".equalsIgnoreCase(extension) || "xlsx".equalsIgnoreCase(extension)) {
            Workbook book = null;
            try {
                book = ExcelHelper.openExcelFile(file);

                if (book == null) {
                    throw new RuntimeException(ResourceUtil.getString("excelreport.label.fileisempty"));
                }

                Sheet sheet = book.getSheetAt(0);
                if (sheet == null) {
                    throw new RuntimeException(ResourceUtil.getString("excelreport.label.fileisempty"));
                }

                // readExcelContent returns all rows under content, plus the lists of failed and
                // successful line numbers. Those lists go back to the client unchanged.
                Map<String, List> excelRs = ExcelHelper.readExcelContent(sheet, heads, nameRowNum);
                excelContent = excelRs.get("content");
                errorLine = excelRs.get("errorLine");
                successLine = excelRs.get("successLine");
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage(), e);
                throw new BusinessException(e);
            } finally {
                ExcelHelper.close(book);
            }
        } else if ("csv".equalsIgnoreCase(extension)) {
            // The CSV reader takes only the file and the headers; there is no header row index for
            // CSV.
            Map<String, List> excelRs = ExcelHelper.readCsv(file, heads);
            excelContent = excelRs.get("content");
            errorLine = excelRs.get("errorLine");
            successLine = excelRs.get("successLine");

        }
        RptExcelDefinition definition = null;
        JDBCAgent jdbc = null;
        try {
            jdbc = new JDBCAgent();
            // Each import gets its own physical table, named excel_ followed by the current epoch
            // milliseconds.
            String tableName = "excel_" + Calendar.getInstance().getTimeInMillis();
            String tablesql = SQLHelper.createTableSql(heads, tableName);

            // One timestamp is set on the definition and also passed to insertData for every
            // inserted row of this import.
            Date createDate = new Date();
            definition = new RptExcelDefinition();
            definition.setCreateDate(createDate);
            definition.setCreateMember(AppContext.currentUserId());
            definition.setOrgAccountId(AppContext.currentAccountId());
            RptExcelDefinition.ExcelInfo info = new RptExcelDefinition.ExcelInfo();
            info.setFieldVOs(heads);
            // The field list is stored as JSON in the definition. Every later query rebuilds its
            // columns from this text, so the FieldVO column names must stay stable.
            definition.setExcelInfo(JSONUtil.toJSONString(info));
            // Assigns the primary key before saving, so the returned definition already carries
            // its id.
            definition.setIdIfNew();
            definition.setTableName(tableName);
            definition.setTitle(fileName);

            // The definition row is saved first. Only then is the table created and filled through
            // the separate JDBCAgent.
            excelReportDao.save(definition);

            jdbc.execute(tablesql);

            // Rows are inserted with the same heads that built the CREATE statement, so column
            // names and types line up.
            SQLHelper.insertData(definition.getTableName(), heads, excelContent, jdbc, createDate);

            appLogManager.insertLog(AppContext.getCurrentUser(),
                    6601,
                    new String[]{
                            AppContext.currentUserName(),
                            definition.getTitle(),
                            String.valueOf(excelContent.size()),
                            String.valueOf(heads.size())
                    });

        } catch (Throwable e) {
            // Throwable is caught so that even errors from table creation or insertion reach the
            // caller as BusinessException.
            logger.error(e.getLocalizedMessage(), e);
            throw new BusinessException(e);
        } finally {
            ExcelHelper.close(jdbc);
        }
        // Returns the saved definition together with the per-line outcome lists from reading.
        return Result.of(true).setData(definition).addExtInfo("errorLine", errorLine).addExtInfo("successLine", successLine);
    }

    @Override
    public RptExcelDefinition get(Long excelId) {
        // Plain lookup with no owner check. Callers in this class compare getCreateMember with the
        // current user themselves.
        return this.excelReportDao.get(excelId);
    }


    // ------------------------------------------------excel数据修改页面------------------------------------------------------
    // ------------------------------------------------列表查询------------------------------------------------------

    /**
     * 分页查询方法：查询分表数据
     *
     * @param fi     {@link FlipInfo} 分页信息
     * @param params 包含excel的id及动态查询条件
     * @throws BusinessException 判断是否是自己创建的
     */
    @Override
    public FlipInfo findExcelDataList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        Long id = ParamUtil.getLong(params, "id", -1L);
        RptExcelDefinition definition = get(id);
        // A missing definition and one created by someone else both produce the same not-exist
        // error.
        if (definition == null || !definition.getCreateMember().equals(AppContext.currentUserId())) {
            throw new BusinessException(ResourceUtil.getString("excelreport.label.excelnotexist"));
        }
        List<FieldVO> infos = ExcelHelper.toFields(definition.getExcelInfo());

        Map<String, Object> queryParams = new HashMap<String, Object>();

        StringBuilder sql = new StringBuilder();
        // Selects id, every stored field column, sort and create_date. The where 1=1 gives later
        // conditions a clause to follow.
        sql.append(" select ").append("id").append(",").append(SQLHelper.selectSQLs(infos)).append(",").append("sort").append(",").append("create_date")
                .append(" from ").append(definition.getTableName()).append(" ").append(" where 1=1 ");

        // doQueryCondition receives the request params, the field list, the empty parameter map
        // and the SQL builder. exportExcel and countExcelData make the same call, so all three
        // filter alike.
        SQLHelper.doQueryCondition(params, infos, queryParams, sql);
        // Rows sharing one import date are ordered by sort ascending, and the date itself orders
        // newest first.
        sql.append(" order by  ").append("create_date").append(" desc, ").append("sort").append(" asc ");

        // The returned list is not used here; fi is the object handed to the DAO and is returned
        // as is.
        this.excelReportDao.findExcelDataList(sql.toString(), queryParams, fi);
        return fi;
    }

    /**
     * 删除表数据
     *
     * @param params 包含key:excelId {@link RptExcelDefinition#getId()}，ids表数据主键数组
     * @return {@link Result}
     */
    @Override
    public Result removeExcel(Map<String, Object> params) throws BusinessException {
        // The definition id is read from excelId here, not from id as in the other data methods.
        Long id = ParamUtil.getLong(params, "excelId", -1L);
        RptExcelDefinition definition = get(id);
        if (definition == null) {
            throw new BusinessException(ResourceUtil.getString("excelreport.label.excelnotexist"));
        }
        // Ownership is checked separately from existence so the refusal message can name the
        // excel's title.
        if (!definition.getCreateMember().equals(AppContext.currentUserId())) {
            throw new BusinessException(ResourceUtil.getString("excelreport.label.noauthexceldeleterefuse", definition.getTitle()));
        }
        // Row ids arrive as strings and are parsed to longs. An empty or missing list deletes
        // nothing but still succeeds.
        List<String> sids = (List<String>) params.get("ids");
        if (CollectionUtils.isNotEmpty(sids)) {
            List<Long> ids = new ArrayList<Long>();
            for (String o : sids) {
                ids.add(Long.parseLong(o));
            }

            Map<String, Object> queryParams = new HashMap<String, Object>();
            JDBCAgent agent = null;
            try {
                queryParams.put("ids", ids);
                agent = new JDBCAgent();
                // The named parameter :ids is bound to the whole list, so all requested rows are
                // deleted in one statement.
                agent.executeNamedSql(String.format("delete from %s where id in(:ids)",
                        definition.getTableName()),
                        queryParams);

                int colSize = ExcelHelper.toFields(definition.getExcelInfo()).size();

                // The logged count is the number of requested ids, not the number of rows the
                // DELETE matched.
                appLogManager.insertLog(AppContext.getCurrentUser(),
                        6603,
                        new String[]{
                                AppContext.currentUserName(),
                                definition.getTitle(),
                                String.valueOf(ids.size()),
                                String.valueOf(colSize)
                        });

            } catch (Exception e) {
                logger.error(e.getLocalizedMessage(), e);
                throw new BusinessException(e);
            } finally {
                ExcelHelper.close(agent);
            }
        }

        return Result.of(true);
    }


    // ------------------------------------------------导出数据------------------------------------------------------

    @Override
    public void exportExcel(Map<String, Object> params, HttpServletResponse response) throws BusinessException {
        Long id = ParamUtil.getLong(params, "id", -1L);
        RptExcelDefinition definition = get(id);
        if (definition == null || !definition.getCreateMember().equals(AppContext.currentUserId())) {
            throw new BusinessException(ResourceUtil.getString("excelreport.label.excelnotexist"));
        }

        List<FieldVO> fieldInfos = ExcelHelper.toFields(definition.getExcelInfo());

        Map<String, Object> queryParams = new HashMap<String, Object>();

        StringBuilder sql = new StringBuilder();
        sql.append(" select ").append("id").append(",").append(SQLHelper.selectSQLs(fieldInfos)).append(",").append("sort").append(",").append("create_date")
                .append(" from ").append(definition.getTableName()).append(" ").append(" where 1=1 ");

        // When explicit row ids are given, only those rows are exported and the filter conditions
        // in params are ignored.
        if (params.containsKey("ids")) {
            sql.append(" and id in(:ids) ");

            List<String> sids = (List<String>) params.get("ids");
            List<Long> ids = new ArrayList<Long>();
            for (String sid : sids) {
                ids.add(Long.parseLong(sid));
            }
            queryParams.put("ids", ids);
        } else {
            SQLHelper.doQueryCondition(params, fieldInfos, queryParams, sql);
        }

        sql.append(" order by  ").append("create_date").append(" desc, ").append("sort").append(" asc ");

        FlipInfo fi = new FlipInfo(-1, -1); // 不分页，查询出全部数据
        fi.setNeedTotal(false);
        // All matching rows are loaded into memory at once before any workbook is built.
        List<Map<String, Object>> sdatas = excelReportDao.findExcelDataList(sql.toString(), queryParams, fi);

        int fieldSize = fieldInfos.size();

        // 每个xls文件最多存放65535行数据，超出时拆分为多个文件并打包为zip
        int psize = 65535;
        int dataSize = sdatas.size();
        // An .xls sheet holds at most 65536 rows. With one taken by the header, 65535 data rows
        // fit, and anything larger is split into several files inside a zip.
        if (dataSize > psize) {
            ZipOutputStream zipout = null;
            OutputStream out = null;
            try {
                out = response.getOutputStream();
                response.setContentType("application/octet-stream");
                response.addHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(definition.getTitle() + ".zip", "UTF-8"));
                zipout = new ZipOutputStream(out);
                // Number of files, rounded up. For 140000 rows, 140000 / 65535 = 2 with remainder
                // 8930, so 3 files.
                int size = dataSize / psize;
                if (dataSize % psize > 0) {
                    size++;
                }
                for (int i = 0; i < size; i++) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The end index is capped at dataSize for the last chunk. In the example, the
                    // third file covers indices 131070 to 139999.
                    int toIndex = (i + 1) * psize;
                    toIndex = toIndex > dataSize ? dataSize : toIndex;
                    List<Map<String, Object>> currentData = sdatas.subList(i * psize, toIndex > dataSize ? dataSize : toIndex);
                    // Each chunk becomes its own workbook, serialized to memory so the entry size
                    // is known before the bytes go into the zip.
                    Workbook workbook = toExcel(definition, fieldInfos, fieldSize, currentData);
                    workbook.write(byteArrayOutputStream);
                    workbook.close();
                    byte[] bts = byteArrayOutputStream.toByteArray();
                    // The entry name carries the title, the 1-based page number and the 1-based
                    // first and last rows. The third file in the example names rows 131071 to
                    // 140000.
                    String excelName = String.format("%s_第%d页，第%d~%d行数据.xls", definition.getTitle(), i + 1, i * psize + 1, toIndex);

                    ZipEntry zipEntry = new ZipEntry(excelName);
                    zipEntry.setSize(bts.length);
                    zipEntry.setTime(System.currentTimeMillis());
                    // The entry comment holds the chunk's row count, 8930 for the last file in the
                    // example.
                    zipEntry.setComment(String.format(" ~~~~~~~~~~~~共%d条数据 ~~~~~~~~~~~~ ", (toIndex - i * psize)));
                    zipout.putNextEntry(zipEntry);
                    zipout.write(bts);

                }
                // finish writes the remaining zip metadata after the last entry, and flush pushes
                // it to the response before the streams are closed.
                zipout.finish();
                zipout.flush();
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage(), e);
                throw new BusinessException(String.format("导出文件失败：%s", e.getLocalizedMessage()));
            } finally {
                // The servlet output stream and the zip stream wrapping it are both passed to
                // ExcelHelper.close, the servlet stream first.
                ExcelHelper.close(out);
                ExcelHelper.close(zipout);
            }
        } else {
            // Results of 65535 rows or fewer go out as a single .xls through
            // ReportUtil.downloadExcel.
            Workbook workbook = toExcel(definition, fieldInfos, fieldSize, sdatas);
            ReportUtil.downloadExcel(workbook, definition.getTitle(), response);
        }


        // Logged after either export path with the exported row count and column count. A failure
        // while building the zip throws before this point.
        appLogManager.insertLog(AppContext.getCurrentUser(),
                6604,
                new String[]{
                        AppContext.currentUserName(),
                        definition.getTitle(),
                        String.valueOf(sdatas.size()),
                        String.valueOf(fieldSize)
                });
    }


    /**
     * Builds one HSSF (.xls) workbook: a header row of field names, then one row per record. Each
     * column gets a cell style chosen from its field type.
     */
    private Workbook toExcel(RptExcelDefinition definition, List<FieldVO> fieldInfos, int fieldSize, List<Map<String, Object>> datas) {
        Workbook workbook = new HSSFWorkbook();

        Sheet sheet = newSheet(workbook, definition.getTitle(), fieldSize);
        HashMap<Integer, CellStyle> styleCache = new HashMap<Integer, CellStyle>();
        // 创建表头
        Row row = sheet.createRow(0);
        for (int i = 0; i < fieldSize; i++) {
            FieldVO fieldInfo = fieldInfos.get(i);
            Cell cell = row.createCell(i);
            cell.setCellValue(fieldInfo.getName());

            // One style is created per column and cached by column index, so data cells reuse it
            // instead of creating a style per cell; .xls workbooks cap how many styles they can
            // hold.
            CellStyle style = workbook.createCellStyle();
            // The data format follows the field type: date, date with time, two decimals for
            // numbers, or text. The strings are standard Excel number-format codes.
            switch (fieldInfo.getFieldType()) {
                case date: {
                    //yyyy-mm-dd
                    short dataformat = workbook.createDataFormat().getFormat("yyyy-mm-dd;@");
                    style.setDataFormat(dataformat);
                    break;
                }
                case datetime: {
                    //yyyy-mm-dd h:mm
                    short datatformat = workbook.createDataFormat().getFormat("yyyy-mm-dd h:mm;@");
                    style.setDataFormat(datatformat);
                    break;
                }
                case number: {
                    short numformat = workbook.createDataFormat().getFormat("0.00");
                    style.setDataFormat(numformat);
                    break;
                }
                case text: {
                    short textformat = workbook.createDataFormat().getFormat("text");
                    style.setDataFormat(textformat);
                    break;
                }
            }
            // Header cells are not given this style; it is applied only to the data cells below.
            styleCache.put(i, style);
        }

        // 表格内容
        int rowIndex = 1;
        // Data rows start at index 1, under the header row.
        for (Map<String, Object> map : datas) {
            Row drow = sheet.createRow(rowIndex);
            for (int i = 0; i < fieldSize; i++) {
                FieldVO fieldInfo = fieldInfos.get(i);
                Cell cell = drow.createCell(i);
                cell.setCellStyle(styleCache.get(i));
                // Values are looked up by the field's database column name, which matches the
                // columns the query selected.
                Object var = map.get(fieldInfo.colName());

                // A null value leaves the cell empty but still styled.
                if (var != null) {
                    // The casts expect the query to return Date for date and datetime, BigDecimal
                    // for number and String for text. Any other type throws ClassCastException.
                    switch (fieldInfo.getFieldType()) {
                        case date:
                        case datetime:
                            cell.setCellValue((Date) var);
                            break;
                        case number:
                            cell.setCellValue(((BigDecimal) var).doubleValue());
                            break;
                        case text:
                            cell.setCellValue((String) var);
                            break;
                    }
                }
            }
            rowIndex++;
        }

        return workbook;
    }

    /**
     * Cleans a title into a legal sheet name and applies shared column and print settings. For
     * example, the title 'Q1/Q2' with its apostrophes becomes _Q1_Q2_ after the edge and character
     * replacements.
     */
    private Sheet newSheet(Workbook workbook, String name, int columnSize) {
        // A blank title falls back to sheet1.
        String sheetname = "sheet1";
        if (Strings.isNotBlank(name)) {
            if (name.length() > 31)
                // 最大长度为31
                sheetname = name.substring(0, 31);
            else
                sheetname = name;
            // 不能以'开头且不能以'结尾。
            if (sheetname.startsWith("'"))
                sheetname = sheetname.replaceFirst("'", "_");
            if (sheetname.endsWith("'"))
                sheetname = sheetname.substring(0, sheetname.length() - 1) + "_";
            // 禁用字符 : \ / ? * [ ] 用下划线_代替
            sheetname = sheetname.replaceAll("[/:*?\\\\\\[\\]]", "_");
        }
        Sheet sheet = workbook.createSheet(sheetname);
        // Print settings: centered horizontally on the page, with automatic page breaks allowed.
        sheet.setHorizontallyCenter(true);
        sheet.setAutobreaks(true);
        CellStyle baseStyle = newCellStyle(workbook);
        // Each exported column gets the base style as its default, so cells without their own
        // style still use it.
        for (int i = 0; i < columnSize; i++) {
            sheet.setDefaultColumnStyle(i, baseStyle);
        }
        // Gridline printing is only available on the HSSF type. toExcel always passes an
        // HSSFWorkbook, so this branch runs for every export.
        if (sheet instanceof HSSFSheet) {
            HSSFSheet s = (HSSFSheet) sheet;
            s.setGridsPrinted(true);
        }

        PrintSetup print = sheet.getPrintSetup();
        print.setPaperSize(PrintSetup.A4_PAPERSIZE);
        // When printed, the sheet is fitted to one page wide and one page high.
        print.setFitHeight((short) 1);
        print.setFitWidth((short) 1);

        return sheet;
    }

    /**
     * Base style for whole columns: centered both ways, wrapped text, the hidden flag set and the
     * text data format.
     */
    private CellStyle newCellStyle(Workbook workbook) {
        CellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        cellStyle.setWrapText(true);
        cellStyle.setHidden(true);
        short dataformat = workbook.createDataFormat().getFormat("text");
        cellStyle.setDataFormat(dataformat);

        return cellStyle;
    }


    //------------------------------------------------增量导入----------------------------------------------------------------------
    /**
     * 增量导入
     *
     * @param params fileId 文件id  excelId 增量数据所在的excel的id
     */
    @Override
    public Result dataSet4Append(Map<String, Object> params) throws BusinessException {
        // extension picks the parser; fileId and excelId default to -1 when absent.
        String extension = MapUtils.getString(params, "extension", "");
        // Here the file is fetched by id alone, unlike the two-argument lookup with the creation
        // date used in dataSet.
        File file = fileManager.getFile(MapUtils.getLong(params, "fileId", -1L));

        RptExcelDefinition definition = get(MapUtils.getLong(params, "excelId", -1L));
        // One guard covers four cases, all with the same message: a missing or non-regular file, a
        // missing definition, a definition owned by someone else, and a file uploaded by someone
        // else.
        if (file == null || !file.isFile() || definition == null || !definition.getCreateMember().equals(AppContext.currentUserId())
                || !Long.valueOf(AppContext.currentUserId()).equals(fileManager.getV3XFile(MapUtils.getLong(params, "fileId", -1L)).getCreateMember())) {
            throw new BusinessException(ResourceUtil.getString("excelreport.label.excelnotexist"));
        }

        List<FieldVO> oldFields = ExcelHelper.toFields(definition.getExcelInfo());

        Map<String, FieldVO> oldFieldMap = new HashMap<String, FieldVO>(oldFields.size());

        // maxColNum ends as the colNum of the last stored field; for fields numbered 1 to 5 that
        // is 5. New columns are numbered from one above it, and with no stored fields it stays 0.
        int maxColNum = oldFields.size();
        int size = oldFields.size();
        for (int i = 0; i < size; i++) {
            FieldVO row = oldFields.get(i);
            // Stored fields are matched to the new file by header name. Whatever remains in this
            // map after matching is a stored field that the file lacks.
            oldFieldMap.put(row.getName(), row);
            if (i == size - 1) {
                maxColNum = row.getColNum();
            }
        }
        Result result = null;
        if ("xls".equalsIgnoreCase(extension) || "xlsx".equalsIgnoreCase(extension)) {
            Workbook book = null;
            String sheetName = "";
            try {
                book = ExcelHelper.openExcelFile(file);

                if (book == null) {
                    throw new RuntimeException(ResourceUtil.getString("excelreport.label.fileisempty"));
                }

                Sheet sheet = book.getSheetAt(0);

                if (sheet == null) {
                    throw new RuntimeException(ResourceUtil.getString("excelreport.label.fileisempty"));
                }

                sheetName = sheet.getSheetName();

                // 1 验证是否是支持的excel
                Pair<Boolean, String> pair = ExcelHelper.isSurportExcel(sheet);
                if (!pair.getLeft()) {
                    throw new RuntimeException(pair.getRight());
                }

                Pair<Integer, List<FieldVO>> heads = ExcelHelper.readExcelHead(sheet);

                // finalHeads starts with the stored FieldVO objects themselves. So sheetColNum and
                // missField, set later through oldFieldMap, also appear in finalHeads.
                List<FieldVO> finalHeads = new ArrayList<>(oldFields);
                List<String> newHeads = new ArrayList<String>();
                // Example: stored A, B, C and file headers A, C, D. D gets colNum maxColNum + 1
                // and is flagged new, while B stays in oldFieldMap as missing.
                for (FieldVO fieldInfo : heads.getRight()) {
                    if (oldFieldMap.containsKey(fieldInfo.getName())) {
                        FieldVO fieldType = oldFieldMap.get(fieldInfo.getName());
                        // 记录该字段在sheet中的列号
                        fieldType.setSheetColNum(fieldInfo.getSheetColNum());
                        // Removing the match leaves only unmatched stored fields. A header name
                        // repeated in the file therefore counts as a new field the second time.
                        oldFieldMap.remove(fieldInfo.getName());
                    } else {
                        maxColNum++;
                        fieldInfo.setColNum(maxColNum);
                        fieldInfo.setNewField(true);
                        finalHeads.add(fieldInfo);
                        newHeads.add(fieldInfo.getName());
                    }
                }

                if (CollectionUtils.isEmpty(heads.getRight())) {
                    throw new RuntimeException(ResourceUtil.getString("excelreport.label.notsameheader"));
                }
                // The limit applies to stored plus new columns, so an append can be refused even
                // when the file itself is narrow.
                if (finalHeads.size() > limitColumn) {
                    throw new RuntimeException(String.format("表头字段最大支持%d列，您一共将导入%d列，无法导入！", limitColumn, finalHeads.size()));
                }

                Map<String, Object> data = new HashMap<String, Object>();

                if (MapUtils.isNotEmpty(oldFieldMap)) {

                    StringBuilder missHeadBuilder = new StringBuilder();
                    for (String entry : oldFieldMap.keySet()) {
                        missHeadBuilder.append(entry).append("、");
                    }
                    // Joins the missing names with the list separator and then cuts the trailing
                    // one. For example, B and E become B、E.
                    String missHead = missHeadBuilder.substring(0, missHeadBuilder.length() - 1);

                    data.put("missHead", missHead);

                    // Flags the missing stored fields, so the client and the save step can tell
                    // which columns have no source in this file.
                    for (FieldVO h : finalHeads) {
                        if (oldFieldMap.containsKey(h.getName())) {
                            h.setMissField(true);
                        }
                    }
                }

                if (CollectionUtils.isNotEmpty(newHeads)) {
                    data.put("newHead", Strings.join(newHeads, "、"));
                }

                // Contents are read against the merged list, including stored columns. For the
                // matched ones, the sheetColNum recorded above is their position in this file.
                List<Map<Integer, Object>> contents = ExcelHelper.readExcelContentAndType(sheet, finalHeads, heads.getLeft(), 100);

                if (CollectionUtils.isEmpty(contents)) {
                    throw new RuntimeException(ResourceUtil.getString("excelreport.label.fileisempty"));
                }
                // Types default to text only after reading, so columns the reader typed keep their
                // detected type.
                for (FieldVO headCellInfo : finalHeads) {
                    if (headCellInfo.getFieldType() == null) {
                        headCellInfo.setFieldType(ExcelReportConstants.FieldType.text);
                    }
                }
                data.put("heads", finalHeads);
                data.put("contents", contents);

                // nameRowNum goes back to the client for saveData4Append, as it does in dataSet.
                result = Result.of(true).setData(data).addExtInfo("nameRowNum", heads.getLeft());
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage(), e);
                result = Result.of(false, e.getLocalizedMessage());
            } finally {
                ExcelHelper.close(book);
            }
            // sheetName is added even to a failed result, since both the try and the catch assign
            // result.
            result.addExtInfo("sheetName", sheetName);

        } else if ("csv".equalsIgnoreCase(extension)) {
            try {
                // The CSV path mirrors the Excel path with three differences: headers and contents
                // are read together, new columns get their default type before being appended, and
                // there is no column-limit check.
                Map<String, List> sdatas = ExcelHelper.readCsvHeadAndContent(file, 100);
                List<FieldVO> heads = sdatas.get("heads");

                List<Map<Integer, Object>> contents = sdatas.get("content");

                if (CollectionUtils.isEmpty(contents)) {
                    throw new RuntimeException(ResourceUtil.getString("excelreport.label.fileisempty"));
                }

                Map<String, Object> data = new HashMap<String, Object>();

                List<FieldVO> finalHeads = new ArrayList<>(oldFields);
                List<String> newHeads = new ArrayList<String>();
                for (FieldVO fieldInfo : heads) {
                    if (oldFieldMap.containsKey(fieldInfo.getName())) {
                        FieldVO fieldType = oldFieldMap.get(fieldInfo.getName());
                        // 记录该字段在sheet中的列号
                        fieldType.setSheetColNum(fieldInfo.getSheetColNum());
                        oldFieldMap.remove(fieldInfo.getName());
                    } else {
                        if (fieldInfo.getFieldType() == null) {
                            fieldInfo.setFieldType(ExcelReportConstants.FieldType.text);
                        }
                        maxColNum++;
                        fieldInfo.setColNum(maxColNum);
                        fieldInfo.setNewField(true);
                        finalHeads.add(fieldInfo);
                        newHeads.add(fieldInfo.getName());
                    }
                }

                // finalHeads includes the stored fields, so it is empty only when the definition
                // had no fields and the file had no headers.
                if (CollectionUtils.isEmpty(finalHeads)) {
                    throw new RuntimeException(ResourceUtil.getString("excelreport.label.notsameheader"));
                }

                if (MapUtils.isNotEmpty(oldFieldMap)) {

                    StringBuilder missHeadBuilder = new StringBuilder();
                    for (String entry : oldFieldMap.keySet()) {
                        missHeadBuilder.append(entry).append("、");
                    }
                    String missHead = missHeadBuilder.substring(0, missHeadBuilder.length() - 1);

                    data.put("missHead", missHead);

                    for (FieldVO h : finalHeads) {
                        if (oldFieldMap.containsKey(h.getName())) {
                            h.setMissField(true);
                        }
                    }
                }

                if (CollectionUtils.isNotEmpty(newHeads)) {
                    String newHead = Strings.join(newHeads, "、");
                    data.put("newHead", newHead);
                }

                data.put("heads", finalHeads);
                data.put("contents", contents);

                result = Result.of(true).setData(data);
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage(), e);
                result = Result.of(false, e.getLocalizedMessage());
            }

        } else {
            // 不支持的类型
            result = Result.of(false, ResourceUtil.getString("excelreport.label.notsupportfiletype"));
        }
        // The existing definition's title is returned as fileName, not the uploaded file's name.
        return result.addExtInfo("fileName", definition.getTitle());
    }

    /**
     * 增量导入保存追加的数据
     */

    @Override
    public Result saveData4Append(Map<String, Object> params) throws BusinessException {
        // excelId names the definition being appended to; nameRowNum is the header row index that
        // the preview returned.
        Long fileId = MapUtils.getLong(params, "fileId", -1L);
        Long excelId = MapUtils.getLong(params, "excelId", -1L);
        int nameRowNum = MapUtils.getInteger(params, "nameRowNum", 0);

        V3XFile v3xFile = fileManager.getV3XFile(fileId);
        // A bad file returns a failed Result, while a bad definition throws, so callers must
        // handle both outcomes.
        if (v3xFile == null || !Long.valueOf(AppContext.currentUserId()).equals(v3xFile.getCreateMember())) {
            return Result.of(false).setMsg(ResourceUtil.getString("excelreport.label.excelnotexist"));
        }

        RptExcelDefinition definition = get(excelId);

        if (definition == null || !definition.getCreateMember().equals(AppContext.currentUserId())) {
            throw new BusinessException(ResourceUtil.getString("excelreport.label.excelnotexist"));
        }


        List<Map<String, Object>> headsMap = (List<Map<String, Object>>) params.get("heads");
        if (CollectionUtils.isEmpty(headsMap)) {
            return Result.of(false).setMsg(ResourceUtil.getString("excelreport.label.fileisempty"));
        }

        // heads is the merged list from the preview, carrying whatever new and missing flags the
        // client kept.
        List<FieldVO> heads = ExcelHelper.toHeads(headsMap);
        File file = fileManager.getFile(fileId, v3xFile.getCreateDate());

        String extension = MapUtils.getString(params, "extension", "");

        List<Map<Integer, Object>> excelContent = Collections.emptyList();
        List<Integer> errorLine = Collections.emptyList();
        List<Integer> successLine = Collections.emptyList();
        if ("xls".equalsIgnoreCase(extension) || "xlsx".equalsIgnoreCase(extension)) {
            Workbook book = null;
            try {
                book = ExcelHelper.openExcelFile(file);

                if (book == null) {
                    // Unlike saveData, an empty workbook here returns a failure instead of
                    // throwing.
                    return Result.of(false, ResourceUtil.getString("excelreport.label.fileisempty"));
                }

                Sheet sheet = book.getSheetAt(0);

                if (sheet == null) {
                    return Result.of(false, ResourceUtil.getString("excelreport.label.fileisempty"));
                }

                Map<String, List> excelRs = ExcelHelper.readExcelContent(sheet, heads, nameRowNum);
                excelContent = excelRs.get("content");
                errorLine = excelRs.get("errorLine");
                successLine = excelRs.get("successLine");
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage(), e);
                throw new BusinessException(e);
            } finally {
                ExcelHelper.close(book);
            }
        } else if ("csv".equalsIgnoreCase(extension)) {
            Map<String, List> excelRs = ExcelHelper.readCsv(file, heads);
            excelContent = excelRs.get("content");
            errorLine = excelRs.get("errorLine");
            successLine = excelRs.get("successLine");

        }

        JDBCAgent jdbc = null;
        Date updateDate = new Date();
        try {
            jdbc = new JDBCAgent();
            // alterSql builds statements from heads and the existing table name. They run before
            // any insert, so added columns exist when the rows arrive.
            List<String> alterTableSqls = SQLHelper.alterSql(heads, definition.getTableName());
            //修改表结构，增加了字段
            if (alterTableSqls.size() > 0) {
                jdbc.executeBatch(alterTableSqls);
            }
            // The definition row is then updated through plain SQL on the same agent. It stores
            // the new update date and the merged field JSON that later queries rebuild columns
            // from.
            RptExcelDefinition.ExcelInfo info = new RptExcelDefinition.ExcelInfo();
            info.setFieldVOs(heads);
            //更新关系型数据
            jdbc.execute("update RPT_EXCEL_DEFINITION set UPDATE_DATE=?,EXCEL_INFO=? where id=?", Arrays.asList(updateDate, JSONUtil.toJSONString(info), definition.getId()));

            // Appended rows get updateDate as their date argument, the same value just stored on
            // the definition.
            SQLHelper.insertData(definition.getTableName(), heads, excelContent, jdbc, updateDate);

            // Counts only columns that had a source in this file. For example, 6 heads with 2
            // missing logs 4.
            int col = 0;
            for (FieldVO h : heads) {
                if (!h.isMissField()) {
                    col++;
                }
            }
            appLogManager.insertLog(AppContext.getCurrentUser(),
                    6602,
                    new String[]{
                            AppContext.currentUserName(),
                            definition.getTitle(),
                            String.valueOf(excelContent.size()),
                            String.valueOf(col)
                    });
        } catch (Throwable e) {
            logger.error(e.getLocalizedMessage(), e);
            throw new BusinessException(e);
        } finally {
            ExcelHelper.close(jdbc);
        }


        // Report designs matched through a formId_like parameter set to this excel id are looked
        // up, and each of their report records is logged by saveReportRecordLog with 2. This runs
        // after the agent is closed and outside the try, so its exceptions propagate unwrapped.
        Map<String, Object> queryParams = Maps.newHashMap();
        queryParams.put("formId_like", String.valueOf(excelId));
        List<ReportDesign> list = this.designManager.findDesign(queryParams);
        if (CollectionUtils.isNotEmpty(list)) {
            for (ReportDesign rDesign : list) {
                List<ReportRecord> records = reportCategoryManager.findReportRecordByReportId(rDesign.getId());
                for (ReportRecord record : records) {
                    reportCategoryManager.saveReportRecordLog(record, 2);
                }
            }
        }

        // Returns the same shape as saveData: the definition plus the failed and successful line
        // lists.
        return Result.of(true).setData(definition).addExtInfo("errorLine", errorLine).addExtInfo("successLine", successLine);
    }

    @Override
    public Result countExcelData(Map<String, Object> params) throws BusinessException {

        Long id = ParamUtil.getLong(params, "id", -1L);
        RptExcelDefinition definition = get(id);
        if (definition == null || !definition.getCreateMember().equals(AppContext.currentUserId())) {
            throw new BusinessException(ResourceUtil.getString("excelreport.label.excelnotexist"));
        }
        // With explicit ids, the count is just the list size and no query runs, matching
        // exportExcel, which exports exactly those ids.
        if (params.containsKey("ids")) {
            List<String> sids = (List<String>) params.get("ids");
            return Result.ok().setData(sids.size());
        }
        List<FieldVO> infos = ExcelHelper.toFields(definition.getExcelInfo());

        Map<String, Object> queryParams = new HashMap<String, Object>();
        StringBuilder sql = new StringBuilder();
        // Uses the same table and the same filter builder as findExcelDataList, so the count
        // matches the rows that listing or export would return.
        sql.append(" SELECT ").append(" COUNT(*) as count ").append(" FROM ").append(definition.getTableName()).append(" ").append(" WHERE 1=1 ");

        SQLHelper.doQueryCondition(params, infos, queryParams, sql);
        return Result.ok().setData(excelReportDao.count(sql.toString(), queryParams));
    }

    @Override
    public Result findSetOwnerCandidates(Long accountId) throws BusinessException {
        // A linked map keyed by member id. A member holding several roles appears once, at the
        // position of the first role that listed them, in the order FormAdmin, VReportAdmin,
        // BusinessDesigner.
        Map<Long, Map<String, Object>> members = Maps.newLinkedHashMap();

        convertToMemberVO(accountId, OrgConstants.Role_NAME.FormAdmin.name(), members);
        convertToMemberVO(accountId, OrgConstants.Role_NAME.VReportAdmin.name(), members);
        convertToMemberVO(accountId, OrgConstants.Role_NAME.BusinessDesigner.name(), members);
        return Result.of(true).setData(members.values());
    }


    /**
     * Adds id and name for each member of roleName in the account. A later role overwrites the
     * stored value for a member already present but keeps that member's position.
     */
    private void convertToMemberVO(Long accountId, String roleName, Map<Long, Map<String, Object>> members) throws BusinessException {
        List<V3xOrgMember> list = orgManager.getMembersByRole(accountId, roleName);
        if (CollectionUtils.isNotEmpty(list)) {
            for (V3xOrgMember member : list) {
                Map<String, Object> m = Maps.newHashMap();
                m.put("id", member.getId());
                m.put("name", member.getName());
                members.put(member.getId(), m);
            }
        }
    }

    @Override
    public Result setOwner(Map<String, Object> params) throws BusinessException {
        // ids are excel definition ids as strings; accountId and memberId name the new owner's
        // account and the new owner.
        List<String> idStr = (List<String>) params.get("ids");
        Long accountId = MapUtils.getLong(params, "accountId");
        Long memberId = MapUtils.getLong(params, "memberId");

        if (CollectionUtils.isEmpty(idStr)) {
            return Result.ok();
        }

        //更新ReportDesign的属主到那个分类下面
        List<Long> excelIds = CommonTools.parseStrArr2Ids(idStr.toArray(new String[idStr.size()]));
        // findByIds may return fewer definitions than there are ids. Only the returned ones are
        // changed and logged, while changeOwner below still receives the full id list.
        List<RptExcelDefinition> list = excelReportDao.findByIds(excelIds);
        Map<String, Object> queryParams = Maps.newHashMap();
        Set<Long> categoryIds = Sets.newHashSet();
        for (RptExcelDefinition rd : list) {
            // All three keys are overwritten on each pass, so the shared map carries nothing over
            // from the previous definition.
            queryParams.put("category", ApplicationCategoryEnum.excelreport.name());
            // Designs are searched with the current creator's id as categoryId; onchangeDesign
            // later replaces that same value with the new owner's id.
            queryParams.put("categoryId", String.valueOf(rd.getCreateMember()));
            queryParams.put("formId", String.valueOf(rd.getId()));
            List<Map<String, Object>> r = reportApi.findDesignWithoutAuth(queryParams);
            // Titles of the found designs are joined with the list separator. For example, Sales
            // and Stock give Sales、Stock.
            StringBuilder sb = new StringBuilder();
            int size = r.size();
            for (int i = 0; i < size; i++) {
                Map<String, Object> m = r.get(i);
                if (i != 0) {
                    sb.append("、");
                }
                sb.append(m.get("title"));
            }


            // When designs exist, the log gets their titles framed by two resource keys; otherwise
            // those three slots are blank strings.
            if (sb.length() > 0) {
                appLogManager.insertLog(AppContext.getCurrentUser(),
                        6606,
                        new String[]{
                                AppContext.currentUserName(),
                                rd.getTitle(), "excelreport.applog.report",
                                sb.toString(), "excelreport.applog.reportkh",
                                OrgHelper.showMemberName(memberId)
                        });
            } else {
                appLogManager.insertLog(AppContext.getCurrentUser(),
                        6606,
                        new String[]{
                                AppContext.currentUserName(),
                                rd.getTitle(), "", "", "",
                                OrgHelper.showMemberName(memberId)
                        });
            }

            // The old creator id is collected before it is overwritten, because changeOwner needs
            // the categories being moved from.
            categoryIds.add(rd.getCreateMember());
            rd.setCreateMember(memberId);
            rd.setUpdateDate(new Date());
            rd.setOrgAccountId(accountId);
        }

        // All changed definitions are written in one batch before the report designs are moved.
        excelReportDao.updateBatch(list);

        // ChangeParams carries the category name, the old owner ids, the new account and the new
        // owner. excelIds is added as an extra parameter for beforeQuery.
        ChangeOwnerHandler.ChangeParams cparams = new ChangeOwnerHandler.ChangeParams(ApplicationCategoryEnum.excelreport.name(), Lists.newArrayList(categoryIds), accountId, memberId);
        cparams.addParam("excelIds", idStr);
        reportApi.changeOwner(cparams, new ChangeOwnerHandler() {

            @Override
            public void onchangeDesign(ReportDesign design, ChangeOwnerHandler.ChangeParams params) {
                // Each affected design is moved into the category named after the new owner's id.
                design.setCategoryId(String.valueOf(params.getMemberId()));
            }

            // Report indexes are left unchanged by this transfer.
            @Override
            public void onchangeIndex(ReportIndex index, ChangeOwnerHandler.ChangeParams params) {

            }

            @Override
            public void beforeQuery(ChangeOwnerHandler.ChangeParams params, StringBuilder hql, Map<String, Object> hqlParams) {
                // Limits the designs that changeOwner touches to those whose formmainIds are among
                // the transferred excel ids.
                hql.append(" and formmainIds in(:excelIds) ");
                hqlParams.put("excelIds", params.getParams().get("excelIds"));
            }

        });
        return Result.ok();
    }


    /**
     * Overrides the default column limit of 100.
     */
    public void setLimitColumn(int limitColumn) {
        this.limitColumn = limitColumn;
    }

    @Override
    public Map<String, Object> getExcelDataById(RptExcelDefinition definition, List<? extends RptExcelDefinition.Field> fields, Long dataId) {
        // Loads a single row by primary key. The caller's field list decides which columns,
        // besides id, sort and create_date, are selected.
        Map<String, Object> queryParams = new HashMap<String, Object>();

        StringBuilder sql = new StringBuilder();
        sql.append(" select ").append("id").append(",").append(SQLHelper.selectSQLs(fields)).append(",").append("sort").append(",").append("create_date")
                .append(" from ").append(definition.getTableName()).append(" ").append(" where id=:dataId ");

        queryParams.put("dataId",dataId);
        // Paging is off and no total is computed for this one-row lookup.
        FlipInfo fi = new FlipInfo(-1, -1);
        fi.setNeedTotal(false);
        List<Map<String, Object>> sdatas = excelReportDao.findExcelDataList(sql.toString(), queryParams, fi);

        // Returns null when no row has that id.
        if(CollectionUtils.isNotEmpty(sdatas)){
            return sdatas.get(0);
        }
        return null;
    }

    /**
     * 检验excel重名
     */
    @Override
    public Result checkExcelName(Map<String, Object> params) throws BusinessException {
        // A missing fileName becomes an empty string and fails the blank check.
        return checkName(ParamUtil.getString(params, "fileName", ""));
    }


    /**
     * Blank names fail at once. Otherwise both checks run and every problem is collected, so a
     * duplicate name that also contains a forbidden character yields two messages joined by <br>.
     */
    private Result checkName(String fileName) {
        List<String> errorTitleTips = new ArrayList<String>();
        if (StringUtils.isBlank(fileName)) {
            return Result.fail("excel文件名不能为空！");
        }

        //检测基本的重名
        if (excelReportDao.exsit(fileName, AppContext.currentUserId())) {
            // Duplicate titles are looked up only among the current user's excels.
            errorTitleTips.add(ResourceUtil.getString("excelreport.label.samenameexcel"));
        }
        //检测基础的字符
        if (ExcelHelper.nameRegx.matcher(fileName).find()) {
            // A match of ExcelHelper.nameRegx anywhere in the name adds the special-character
            // message, which includes the name.
            errorTitleTips.add(ResourceUtil.getString("excelreport.label.excelnamespecialword", fileName));
        }

        if (errorTitleTips.size() > 0) {
            return Result.fail(Strings.join(errorTitleTips, "<br>"));
        }
        return Result.ok();
    }


}
