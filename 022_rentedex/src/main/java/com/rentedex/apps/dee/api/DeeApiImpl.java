/*
 * Moves DEE task definitions between the platform and DEE engines, and rebinds workflow event data
 * on import. Exporting builds one .drp package from the in-engine flow ids: it writes their XML
 * and the engine's dee-resource.properties, then zips and encrypts them. A second package is
 * downloaded from the external engine's REST service. Importing either copies packages into the
 * local engine's hotdeploy folder or uploads them as one multipart request. Each REST call is
 * preceded by testConnection, and workflow bindings are exported as maps and re-imported through
 * setDeeInfo, which remaps parameter field names to the target form before stored rows are
 * replaced.
 */
package com.rentedex.apps.dee.api;

import com.rentedex.apps.dee.dao.DeeEventBindDao;
import com.rentedex.apps.dee.po.DeeEventBind;
import com.rentedex.apps.dee.util.DeeRestClient;
import com.rentedex.apps.dee.util.DeeUtils;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.util.FormCharset;
import com.rentedex.ctp.util.ZipUtil;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.common.exportflow.ExportFlow;
import com.rentedex.v3x.dee.context.AdapterKeyName;
import com.rentedex.v3x.dee.util.DesUtil;
import com.rentedex.v3x.dee.util.UuidUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.http.entity.ContentType;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The collaborators are injected through setters. deeEventBindDao and formApi4Cap4 are
 * dereferenced without null checks, so they must be set before the workflow event methods run;
 * formApi4Cap3 is only used when formApi4Cap4 returns no form.
 */
public class DeeApiImpl implements DeeApi {

    private DeeEventBindDao deeEventBindDao;

    private FormApi4Cap3    formApi4Cap3;

    private FormApi4Cap4    formApi4Cap4;

    public FormApi4Cap4 getFormApi4Cap4() {
        return formApi4Cap4;
    }

    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
        this.formApi4Cap4 = formApi4Cap4;
    }

    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }

    private static final Log logger         = CtpLogFactory.getLog(DeeApiImpl.class);

    /**
     * Name of the system property that importDrp2InDeeEngin reads to locate the local engine; when
     * the property is blank, the path falls back to the platform base folder plus dee.
     */
    private static String    DEEHOME        = "DEE_HOME";

    /**
     * Type value passed to deleteDeeEventBindByExt1, so that import removes only workflow bindings
     * for a process.
     */
    private final static int TYPE_WORK_FLOW = 1;

    /**
     * Joins each id list with commas, then builds up to two packages. A null or empty list yields
     * no file for that side, so the result holds zero, one or two files. Example: inFlow [11, 12]
     * with an empty outFlow gives the in string 11,12 and an empty out string, and returns a
     * one-element list.
     */
    @Override
    public List<File> exportDeeFlowDrpFile(String baseFolder, List<String> inFlow, List<String> outFlow) throws BusinessException {
        if (StringUtils.isBlank(baseFolder)) {
            throw new BusinessException("dee.cap4.path");
        }
        List<File> drpFiles = new ArrayList<File>();
        StringBuilder inFlowBuf = new StringBuilder();
        StringBuilder outFlowBuf = new StringBuilder();

        if (inFlow != null && inFlow.size() > 0) {
            for (String flowId : inFlow) {
                inFlowBuf.append(flowId).append(",");
            }
        }

        if (outFlow != null && outFlow.size() > 0) {
            for (String flowId : outFlow) {
                outFlowBuf.append(flowId).append(",");
            }
        }

        // Strips the trailing comma left by the loops, so 11,12, becomes 11,12. The length guard
        // keeps deleteCharAt from failing on an empty buffer.
        if (inFlowBuf.length() > 0) {
            inFlowBuf = inFlowBuf.deleteCharAt(inFlowBuf.length() - 1);
        }

        if (outFlowBuf.length() > 0) {
            outFlowBuf = outFlowBuf.deleteCharAt(outFlowBuf.length() - 1);
        }
        // Both packages share one uuid, so their in_ and out_ names pair up while staying distinct
        // from those of other calls.
        String uuid = UuidUtil.uuid();
        File inFile = createInDeeDrpFile(baseFolder, inFlowBuf.toString(), "in_" + uuid);
        if (inFile != null)
            drpFiles.add(inFile);
        File outFile = createOutDeeDrpFile(baseFolder, outFlowBuf.toString(), "out_" + uuid);
        if (outFile != null)
            drpFiles.add(outFile);
        return drpFiles;
    }

    /**
     * Reads the in-engine flow XML through ExportFlow and packages it. Blank ids or blank XML
     * return null, and the caller then adds no file.
     */
    private File createInDeeDrpFile(String baseFolder, String flowIds, String prefix) throws BusinessException {
        if (StringUtils.isBlank(flowIds)) {
            return null;
        }
        String inFlowsXmlStr = getInFlowInfoStr(flowIds);
        if (StringUtils.isNotBlank(inFlowsXmlStr)) {
            File inFile = createDeeDrpFile(baseFolder, inFlowsXmlStr, prefix);
            return inFile;
        } else {
            return null;
        }
    }

    /**
     * Downloads a ready package for the given flow ids from the external engine's download
     * endpoint and streams it to prefix_dee.drp under baseFolder. It is not built or encrypted
     * locally. Any non-200 reply becomes a BusinessException whose message is the response body.
     */
    private File createOutDeeDrpFile(String baseFolder, String flowIds, String prefix) throws BusinessException {
        if (StringUtils.isBlank(flowIds)) {
            return null;
        }
        // Fails before any download when the engine is unconfigured or rejects the stored
        // credentials.
        testConnection();
        HttpClient client = new HttpClient();
        // Allows 30 seconds to connect and 120 seconds between reads of the response.
        client.getHttpConnectionManager().getParams().setConnectionTimeout(30 * 1000);
        client.getHttpConnectionManager().getParams().setSoTimeout(120 * 1000);
        String hostUrl = DeeRestClient.getInstance().getServiceUrl();
        String authCode = DeeRestClient.getInstance().getAuthCode();
        String authPwd = DeeRestClient.getInstance().getAuthPwd();
        // The service URL is concatenated directly with download, so the configured URL must
        // already end with a path separator.
        PostMethod method = new PostMethod(hostUrl + "download");
        // The credentials travel in the JSON body next to the comma-joined flow ids.
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("flowIds", flowIds);
        body.put("authCode", authCode);
        body.put("authPwd", authPwd);
            try {
                method.setRequestEntity(new StringRequestEntity(JSONUtil.toJSONString(body), ContentType.APPLICATION_JSON.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        OutputStream out = null;
        InputStream in = null;
        try {
            File downloadFile = null;
            int statusCode = client.executeMethod(method);
            if (statusCode != 200) {
                String errorMsg = method.getResponseBodyAsString();
                throw new BusinessException(errorMsg);
            }

            in = method.getResponseBodyAsStream();
            // Missing parent folders are created so the output stream can open.
            downloadFile = new File(baseFolder + File.separator + prefix + "_dee.drp");
            File parent = downloadFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(downloadFile);
            // Copies the body in 1 KB chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int ch = 0;
            while ((ch = in.read(buffer)) != -1) {
                out.write(buffer, 0, ch);
            }
            return downloadFile;
        } catch (BusinessException e) {
            logger.error(e);
            throw e;
        } catch (Exception e) {
            logger.error(e);
            throw new BusinessException(e, "dee.cap4.error", e.getLocalizedMessage());
        } finally {
            // Flushes and closes the file before the response stream. A failure while closing also
            // becomes a BusinessException, and it replaces any exception already propagating from
            // the try block.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                logger.error(e);
                throw new BusinessException(e, "dee.cap4.error", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns false only for a null or empty list, so callers do nothing in that case. Otherwise
     * each non-null entry must exist, be a regular file and have a name ending in .drp; the first
     * entry that fails raises a BusinessException. Null entries are skipped.
     */
    private boolean validataDrpFile(List<File> drpFiles) throws BusinessException {
        if (drpFiles == null || drpFiles.size() == 0) {
            return false;
        }
        for (File file : drpFiles) {
            if (file == null) {// 可能只有一个文件
                continue;
            }
            String fileName = file.getName();
            if (!file.exists()) {
                throw new BusinessException("dee.cap4.file", fileName);
            }
            if (!file.isFile()) {
                throw new BusinessException("dee.cap4.file.type", fileName);
            }
            if (!file.getName().endsWith(".drp")) {
                throw new BusinessException("dee.cap4.file.no.support");
            }
        }
        return true;
    }

    /**
     * Copies each validated package into the hotdeploy folder of the local engine. If hotdeploy is
     * missing or is not a directory, every file is skipped without error, so the call can succeed
     * with nothing deployed. A failed copy stops the loop and reports the target path.
     */
    @Override
    public void importDrp2InDeeEngin(List<File> drpFiles) throws BusinessException {
        if (!validataDrpFile(drpFiles)) {
            return;
        }
        String deeHome = System.getProperty(DEEHOME);
        if (StringUtils.isBlank(deeHome)) {
            deeHome = SystemEnvironment.getBaseFolder() + File.separator + "dee";
        }
        String hotDeployPath = deeHome + File.separator + "hotdeploy";
        for (File drpFile : drpFiles) {
            if (drpFile == null) {// 可能只有一个文件
                continue;
            }
            File file = new File(hotDeployPath);
            if (!file.exists() || !file.isDirectory()) {
                continue;
            }
            try {
                FileUtils.copyFileToDirectory(drpFile, file);
            } catch (IOException e) {
                logger.error("drp复制到目标地址[" + hotDeployPath + "]失败:" + e.getLocalizedMessage(), e);
                throw new BusinessException(e, "dee.cap4.copy", hotDeployPath, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Uploads all validated packages to the external engine's upload endpoint in one multipart
     * request, after the connection check. The parts array holds authCode, then authPwd, then one
     * file part per package named by its file name; two files therefore give a four-element array.
     */
    @Override
    public void importDrp2OutDeeEngin(List<File> drpFiles) throws BusinessException {
        if (!validataDrpFile(drpFiles)) {
            return;
        }
        if (drpFiles.size() == 0) {
            return;
        }
        // 测试链接
        testConnection();
        String hostUrl = DeeRestClient.getInstance().getServiceUrl();
        String authCode = DeeRestClient.getInstance().getAuthCode();
        String authPwd = DeeRestClient.getInstance().getAuthPwd();
        HttpClient client = new HttpClient();
        client.getHttpConnectionManager().getParams().setConnectionTimeout(30 * 1000);
        // Reads may take 180 seconds here, longer than the 120 seconds allowed for downloads.
        client.getHttpConnectionManager().getParams().setSoTimeout(180 * 1000);
        PostMethod method = new PostMethod(hostUrl + "upload");
        try {
            StringPart part = new StringPart("authCode", authCode);
            StringPart part1 = new StringPart("authPwd", authPwd);
            Part[] parts = new Part[2 + drpFiles.size()];
            parts[0] = part;
            parts[1] = part1;
            int i = 2;
            for (File drpFile : drpFiles) {
                parts[i] = new FilePart(drpFile.getName(), drpFile, "application/octet-stream", "");
                i++;
            }
            method.setRequestEntity(new MultipartRequestEntity(parts, method.getParams()));
            int statusCode = client.executeMethod(method);
            if (statusCode != 200) {
                String errorMsg = method.getResponseBodyAsString();
                throw new BusinessException(errorMsg);
            }
        } catch (BusinessException e) {
            logger.error(e);
            throw e;
        } catch (Exception e) {
            logger.error("导入dee外置引擎任务失败!", e);
            throw new BusinessException("dee.cap4.out.import", e);
        } finally {
            method.releaseConnection();
        }
    }

    /**
     * Passes the comma-joined ids to ExportFlow and returns the resulting XML through toString.
     * Transform failures and SQL failures are both reported under dee.cap4.in.get.
     */
    private String getInFlowInfoStr(String flowIdsStr) throws BusinessException {
        ExportFlow ef = new ExportFlow();
        try {
            String xmlFlow = ef.doReader(flowIdsStr).toString();
            return xmlFlow;
        } catch (TransformException e) {
            logger.error("内置dee任务获取失败:" + e.getLocalizedMessage(), e);
            throw new BusinessException("dee.cap4.in.get", e);
        } catch (SQLException e) {
            logger.error("内置dee任务获取失败:" + e.getLocalizedMessage(), e);
            throw new BusinessException("dee.cap4.in.get", e);
        }
    }

    /**
     * 流程内置内容生成新的DRP包:流程dee结构写出为文件，打包并加密drp到baseFolder
     * @param baseFolder
     * @param flowsXmlStr
     * @param prefix
     * @return 加密后的drp文件
     * @throws BusinessException
     */
    private File createDeeDrpFile(String baseFolder, String flowsXmlStr, String prefix) throws BusinessException {
        OutputStream fout = null;
        PrintStream writer = null;
        // dee.xml and dee-resource.properties use fixed names in baseFolder and are deleted after
        // zipping; only the zip and the encrypted file carry the prefix.
        File deeFile = new File(baseFolder, "dee.xml");
        try {
            File parent = deeFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            fout = new FileOutputStream(deeFile);// 定义流程内容dee.xml文件

            // Encodes the XML with the charset that FormCharset reports for files. An unsupported
            // charset name is reported as dee.cap4.charset.
            writer = new PrintStream(fout, false, FormCharset.getInstance().getJDKFile());
            writer.print(flowsXmlStr);
            writer.flush();
        } catch (FileNotFoundException e) {
            logger.error("文件创建失败:" + e.getLocalizedMessage(), e);
            throw new BusinessException("dee.cap4.create.error", e);
        } catch (UnsupportedEncodingException e) {
            logger.error("不支持的字符集[" + FormCharset.getInstance().getJDKFile() + "]:" + e.getLocalizedMessage(), e);
            throw new BusinessException("dee.cap4.charset", FormCharset.getInstance().getJDKFile());
        } finally {
            if (writer != null) {
                writer.close();
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                }
            }
        }
        // The resource properties come from the conf folder of the engine home that AdapterKeyName
        // reports. If that file is absent, the export fails with dee.cap4.home.export.
        String deeResourcePath = AdapterKeyName.getInstance().getDeeHome() + File.separator + "conf" + File.separator + "dee-resource.properties";
        File deeResourceFile = new File(deeResourcePath);
        File newDeeResourceFile = new File(baseFolder, "dee-resource.properties");
        if (deeResourceFile.exists()) {
            try {
                FileUtils.copyFile(deeResourceFile, newDeeResourceFile);
            } catch (IOException e) {
                logger.error("复制[" + deeResourcePath + "]到[" + baseFolder + "]失败", e);
                throw new BusinessException(e, "dee.cap4.copy.error", baseFolder);
            }
        } else {
            throw new BusinessException("dee.cap4.home.export");
        }
        List<File> deeFileList = new ArrayList<File>();
        deeFileList.add(deeFile);
        deeFileList.add(newDeeResourceFile);
        // Zips both files into prefix_dee.drp, then deletes the two inputs so only the archive
        // remains.
        File zipFile = new File(baseFolder, prefix + "_dee.drp");
        try {
            ZipUtil.zip(deeFileList, zipFile);
        } catch (FileNotFoundException e) {
            logger.error("文件创建失败:" + e.getLocalizedMessage(), e);
            throw new BusinessException("dee.cap4.create.error", e);
        } catch (IOException e) {
            logger.error("文件创建失败:" + e.getLocalizedMessage(), e);
            throw new BusinessException("dee.cap4.create.error", e);
        }
        for (File file : deeFileList) {
            file.delete();
        }

        // Encrypts the archive with DesUtil into prefix_encryptdee.drp and deletes the plain zip.
        // For prefix in_abc, the returned file is in_abc_encryptdee.drp.
        DesUtil desUtil = new DesUtil("drp_encrypt");
        File newZipFile = new File(baseFolder, prefix + "_encryptdee.drp");
        try {
            desUtil.encryptFile(zipFile.getAbsolutePath(), newZipFile.getAbsolutePath());
        } catch (Exception e) {
            logger.error("文件创建失败:" + e.getLocalizedMessage(), e);
            throw new BusinessException("dee.cap4.create.error", e);
        }
        zipFile.delete();
        return newZipFile;
    }

    /**
     * Loads bindings by id and flattens each one into a map of its stored columns. The map also
     * gets taskId and isOutTask, taken from positions 0 and 3 of the array that
     * DeeUtils.getDeeInfo returns for the content. A null or empty id list returns an empty list
     * without querying.
     */
    public List<Map<String, Object>> exportWorkflowEvents(List<Long> ids) throws BusinessException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (ids == null || ids.size() == 0) {
            logger.info("workflow导出数据ids为null或者size为0");
            return list;
        }
        List<DeeEventBind> debs = deeEventBindDao.getDeeEventBindByIds(ids);
        for (DeeEventBind d : debs) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", d.getId());
            map.put("typeId", d.getTypeId());
            map.put("content", d.getContent());
            map.put("ext1", d.getExt1());
            map.put("ext2", d.getExt2());
            map.put("ext3", d.getExt3());
            map.put("ext4", d.getExt4());
            String[] infos = DeeUtils.getDeeInfo(d.getContent());
            map.put("taskId", infos[0]);
            map.put("isOutTask", infos[3]);
            list.add(map);
        }
        return list;
    }

    /**
     * Rebuilds bindings from maps shaped like the exportWorkflowEvents output and remaps their
     * parameters. It then deletes the workflow bindings of the first row's ext1 process and of
     * each old process id, deletes rows with the incoming ids, and saves the new list. Each value
     * must already have the exact type cast below; for example, an Integer id fails with a
     * conversion error instead of being converted.
     */
    public void importWorkflowEvents(List<Map<String, Object>> maps, List<Long> oldProcessIds) throws BusinessException {
        List<DeeEventBind> list = new ArrayList<DeeEventBind>();
        Long processId = 0L;
        for (Map<String, Object> map : maps) {
            DeeEventBind deeEB = new DeeEventBind();
            if (map.get("id") == null || map.get("typeId") == null || map.get("content") == null || map.get("ext1") == null) {
                logger.error("workflow导入数据出错：id,typeId,content,ext1 cannot be null!");
                throw new BusinessException("id,typeId,content,ext1 cannot be null!");
            }
            Long id = null;
            Integer typeId = null;
            String content = null;
            Long ext1 = null;
            Long ext2 = null;
            String ext3 = null;
            String ext4 = null;
            try {
                id = (Long) map.get("id");
                typeId = (Integer) map.get("typeId");
                content = (String) map.get("content");
                ext1 = (Long) map.get("ext1");
                ext2 = (Long) map.get("ext2");
                ext3 = map.get("ext3") == null ? null : (String) map.get("ext3");
                ext4 = map.get("ext4") == null ? null : (String) map.get("ext4");
            } catch (Exception e) {
                logger.error("workflow导入数据出错：数据类型转化出错！" + e);
                throw new BusinessException("Error of data conversion!check your data!");
            }
            // Only the first map's ext1 becomes processId, and later rows' ext1 values are not
            // used for the delete. Because ext1 is checked non-null above, processId stays 0 only
            // when maps is empty or ext1 is itself 0.
            if (processId == 0L) {
                processId = ext1;
            }
            deeEB.setId(id);
            deeEB.setTypeId(typeId);
            deeEB.setContent(content);
            deeEB.setExt1(ext1);
            deeEB.setExt2(ext2);
            deeEB.setExt3(ext3);
            deeEB.setExt4(ext4);
            setDeeInfo(deeEB);
            list.add(deeEB);
        }
        if (processId != 0L) {
            deeEventBindDao.deleteDeeEventBindByExt1(processId, TYPE_WORK_FLOW);
        } else {
            logger.error("工作流绑定任务导入processId为0");
        }

        for (Long opId : oldProcessIds) {
            deeEventBindDao.deleteDeeEventBindByExt1(opId, TYPE_WORK_FLOW);
        }
        // Removes any remaining rows with the incoming ids before saving, so the import replaces
        // those rows instead of adding second copies.
        deeEventBindDao.deleteDeeEventBinds(list);
        deeEventBindDao.saveDeeEventBinds(list);
    }

    /**
     * 按流程所属表单的字段重新对应任务参数的realValue，找不到对应字段的参数清空
     * @param deeEB
     * @throws BusinessException
     */
    @SuppressWarnings("unchecked")
    private void setDeeInfo(DeeEventBind deeEB) throws BusinessException {
        // Wraps the stored fragment in a root element so it parses as one document. Only the first
        // DeeTask and its first TaskParamList are examined; if either is missing, get(0) throws,
        // and that surfaces below as a BusinessException.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF\"?><root>" + deeEB.getContent() + "</root>";
        try {
            SAXReader reader = new SAXReader();
            // The parser rejects any DOCTYPE declaration, so content that carries one fails to
            // parse.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = reader.read(new StringReader(xml));
            Element root = document.getRootElement();
            List<Element> deeTask = root.elements("DeeTask");// DeeTask
            List<Element> taskParamList = deeTask.get(0).elements("TaskParamList");// 参数列表
            List<Element> taskParams = taskParamList.get(0).elements("TaskParam");// 参数

            // The form is found through the workflow id in ext1. It is tried through formApi4Cap4
            // first and through formApi4Cap3 only when that returns null.
            Long formId = deeEventBindDao.getFormAppIdByWorkflowId(deeEB.getExt1());
            FormBean cap4FormBean = formApi4Cap4.getForm(formId);
            com.rentedex.ctp.form.bean.FormBean cap3FormBean = null;
            if (cap4FormBean == null) {
                cap3FormBean = formApi4Cap3.getForm(formId);
            }

            String content = deeEB.getContent();
            for (Element e : taskParams) {
                // Only parameters whose realValue contains field and differs from value are
                // remapped. Example: value Amount with realValue field0003 becomes realValue
                // field0007 if the target form's field displayed as Amount is named field0007.
                if (null != e.attributeValue("realValue") && e.attributeValue("realValue").contains("field")
                        && !e.attributeValue("realValue").equals(e.attributeValue("value"))) {

                    FormFieldBean cap4fb = null;
                    com.rentedex.ctp.form.bean.FormFieldBean cap3fb = null;
                    if (cap4FormBean != null) {
                        cap4fb = cap4FormBean.getFieldBeanByDisplay(e.attributeValue("value"));
                    } else if (cap3FormBean != null) {
                        cap3fb = cap3FormBean.getFieldBeanByDisplay(e.attributeValue("value"));
                    } else {
                        logger.info("查询formBean为null-formId：" + formId + ",ext1：" + deeEB.getExt1());
                    }
                    // Replacement is textual across the whole content, so every attribute with the
                    // same realValue string changes at once.
                    if (cap4fb != null) {
                        if (!cap4fb.getName().equals(e.attributeValue("realValue"))) {
                            content = content.replace("realValue=\"" + e.attributeValue("realValue") + "\"", "realValue=\"" + cap4fb.getName() + "\"");
                        }
                    } else if (cap3fb != null) {
                        if (!cap3fb.getName().equals(e.attributeValue("realValue"))) {
                            content = content.replace("realValue=\"" + e.attributeValue("realValue") + "\"", "realValue=\"" + cap3fb.getName() + "\"");
                        }
                    } else {
                        content = content.replace("value=\"" + e.attributeValue("value") + "\"", "value=\"\"");
                        content = content.replace("realValue=\"" + e.attributeValue("realValue") + "\"", "");
                    }
                }
            }
            deeEB.setContent(content);
        } catch (Exception e) {
            throw new BusinessException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Requires DeeRestClient configuration, reporting dee.cap4.config if it is absent, and then
     * posts the stored credentials as JSON to code/check. Any exception from that call is logged
     * and rethrown as a BusinessException with the same message.
     */
    private void testConnection() throws BusinessException {
        boolean hasConfig = DeeRestClient.getInstance().hasConfig();
        if (!hasConfig) {
            throw new BusinessException("dee.cap4.config");
        }
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("authCode", DeeRestClient.getInstance().getAuthCode());
        param.put("authPwd", DeeRestClient.getInstance().getAuthPwd());
        try {
            DeeRestClient.getInstance().post("code/check", param, "application/json");
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage(), e);
            throw new BusinessException(e.getMessage());
        }
    }

    public void setDeeEventBindDao(DeeEventBindDao deeEventBindDao) {
        this.deeEventBindDao = deeEventBindDao;
    }

}
