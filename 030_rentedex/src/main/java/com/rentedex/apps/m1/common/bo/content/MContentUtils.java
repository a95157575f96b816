/*
 * Builds the HTML that M1 shows for a form or document body, and maps content-type codes between
 * their numeric string, name and int forms. getColHTMLContent and getHTMLContent fill a
 * String.format template with three things: the M1 download URL, the body cleaned by
 * convertImgSrc, and the form runtime stub. convertImgSrc unescapes the stored HTML, swaps flash
 * embeds for a notice and rewrites image sources to the M1 download URL. It also inlines the logo
 * and report images as base64 through getImgDataByPath, toImageForIe and getRPTImgData. saveFile
 * backs up the physical file, stores a new upload under the existing file id, updates its record
 * and reruns office conversion.
 */
package com.rentedex.apps.m1.common.bo.content;

import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.utils.MHttpServletRequest;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.apps.m1.form.bo.MFormUtils;
import com.rentedex.apps.performanceReport.manager.PerformanceQueryManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.mainbody.CtpContentAllBean;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.office.trans.manager.OfficeTransManager;
import com.rentedex.ctp.common.office.trans.util.OfficeTransHelper;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

/**
 * M1表单的增、查、处理共用的组装HTML类。
 */
public class MContentUtils {
    private static final Log log = LogFactory.getLog(MContentUtils.class);

    /**
     * Returns 1 for null, empty, "10", "30" and any unknown code, 5 for "20", and 2 for "41" to
     * "45".
     */
    public static int convertContentType(String source){
        int type = 1;
        if(source==null || "".equals(source)){
            return type;
        }
        if("10".equals(source)){//HTML
            type = 1;
        }else if("20".equals(source)){//表单正文
            type = 5;
        }else if("30".equals(source)){//TEXT
            type = 1;
        }else if("41".equals(source)//DOC
                ||"42".equals(source)//XLS
                ||"43".equals(source)//WPS
                ||"44".equals(source)//ET
                ||"45".equals(source)){//PDF
            type = 2;
        }
        return type;
    }

    /**
     * Maps "41" to "45" to DOC, XLS, WPS, ET and PDF; any other value, null included, gives
     * officeWord.
     */
    public static String getContentType(String source){
        String type = "officeWord";
        if("41".equals(source)){//DOC
            type = "DOC";
        }else if("42".equals(source)){//XLS
            type = "XLS";
        }else if("43".equals(source)){//WPS
            type = "WPS";
        }else if("44".equals(source)){//ET
            type = "ET";
        }else if("45".equals(source)){//PDF
            type = "PDF";
        }
        return type;
    }

    /**
     * Inverse of getContentType ignoring case, so "pdf" gives "45"; an unknown or null suffix
     * falls back to "41".
     */
    public static String getA8ContentType(String suffix){
        String type = "41";
        if("DOC".equalsIgnoreCase(suffix)){
            type = "41";
        }else if("XLS".equalsIgnoreCase(suffix)){
            type = "42";
        }else if("WPS".equalsIgnoreCase(suffix)){
            type = "43";
        }else if("ET".equalsIgnoreCase(suffix)){
            type = "44";
        }else if("PDF".equalsIgnoreCase(suffix)){
            type = "45";
        }
        return type;
    }

    /**
     * Rewrites stored body HTML for display in M1. With isImg true it returns right after the
     * image steps with a table style head prepended, skipping the later path, textarea and script
     * steps.
     */
    public static String convertImgSrc(String source, boolean isImg)
            throws BusinessException {
        //M1图片地址
        String m1serverpath = MAppContextUtils.getM1FileDownloadURL() + "fileId=";
        String content = source;
        if(Strings.isBlank(content)||content.equals("null")){
            return "";
        }
        // Entities are decoded first so that the tag and src patterns below see real markup.
        content = StringEscapeUtils.unescapeHtml(content);
        content = content.replaceAll("&lt;", "<");
        content = content.replaceAll("&gt;", ">");
        content = content.replaceAll("&quot;", "\"");

        //将报表图片地址替换为base64数据
        if(content.indexOf("performanceQuery.do?method=toImageForIe")>0){
            content = toImageForIe(content, "performanceQuery.do?method=toImageForIe");
        }

        if(Strings.isNotBlank(content)&&(!content.equals("null"))){
            // A flash embed is recognized by its type attribute between <embed and the first
            // </embed>, or the first /> when there is no closing tag. Both index checks need
            // <embed to sit past position 0.
            if (content.indexOf("<embed") >= 0) {// 处理flash
                String strtemp = "";
                if(content.indexOf("</embed")>0){
                    int embeIndex = content.indexOf("<embed");
                    int endIndex = content.indexOf("</embed>");
                    if (embeIndex > 0 && endIndex > 0 && endIndex-embeIndex>0) {
                        strtemp = content.substring(embeIndex, endIndex);
                        if (strtemp.indexOf("type=flash") > 0
                                || strtemp.indexOf("type=\"application/x-shockwave-flash\"") > 0
                                || strtemp.indexOf("type=\"application/thunder_download_plugin\"") > 0) {
                            // The replacement runs over the whole content, so every embed matching
                            // the pattern is swapped, not only the one inspected.
                            content = content.replaceAll(
                                    "<embed[\\w|=|\"| |:|//|/|\\.|\\?|&amp;|\\-]*></embed>",
                                    "<h2 style=\"color:red\">该处为flash，暂不支持查看！</h2>");
                        }
                    }
                }else{
                    int embeIndex = content.indexOf("<embed");
                    int endIndex = content.indexOf("/>");
                    if (embeIndex > 0 && endIndex > 0 && endIndex-embeIndex>0) {
                        strtemp = content.substring(embeIndex, endIndex);
                        if (strtemp.indexOf("type=flash") > 0
                                || strtemp.indexOf("type=\"application/x-shockwave-flash\"") > 0
                                || strtemp.indexOf("type=\"application/thunder_download_plugin\"") > 0) {
                            content = content.replaceAll(
                                    "<embed[\\w|=|\"| |:|//|/|\\.|\\?|&amp;|\\-]*/>",
                                    "<h2 style=\"color:red\">该处为flash，暂不支持查看！</h2>");
                        }
                    }
                }
            }
            // Tags with class FCK__Flash get the same notice with no type check.
            content = content.replaceAll(
                    "<[\\w| ]*class=FCK__Flash[ |\\w|=|\"|/|:|\\.]*>",
                    "<h2 style=\"color:red\">该处为flash，暂不支持查看！</h2>");

            // The ? is escaped because replaceAll treats oldSrc as a regex; FormImgView image
            // sources get the M1 download URL as their prefix.
            String oldSrc = "src=\"/seeyon/FormImgView\\?imgId=";
            String newSrc = "src=\"" + m1serverpath;

            //将logo图片替换为base64内联数据
            MHttpServletRequest request = MAppContextUtils.getHttpServletRequest();
            // The logo is read from the web application's root folder; if reading fails,
            // getImgDataByPath returns an empty string and the relative logo path is left as it
            // is.
            String root = request.getSession().getServletContext().getRealPath("/");
            String logoNewPath =  root + File.separator + "main"
                    + File.separator + "skin" + File.separator + "frame"
                    + File.separator + "harmony" + File.separator + "images"
                    + File.separator + "logo.png";
            String logoData = MContentUtils.getImgDataByPath(logoNewPath);
            if (Strings.isNotBlank(logoData)) {
                content = content.replace("../main/skin/frame/harmony/images/logo.png","data:image/png;base64,"+logoData);
            }

            content = content.replaceAll(oldSrc, newSrc);
            // Matches fileUpload.do image sources; group 4 is the fileId value, which may be
            // negative, and group 6 is the createDate value.
            String C_STHETRANSFER_PICTURESRC = "src=\"\\w*:?/?/?(\\w*\\.)*\\w*(:\\w*)?/seeyon/fileUpload.do\\?([\\w|&|;|\\-]*=[\\w|&|;|\\-]*)*fileId=(\\-?\\d*)[\\w|&|;|\\-]*([\\w|&|;|\\-]*=[\\w|&|;|\\-]*)*createDate=([\\w|\\-]*)([\\w|&|;|\\-]*=[\\w|&|;|\\-]*\\.?\\w*)*";
            Pattern p = Pattern.compile(C_STHETRANSFER_PICTURESRC,Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(content);

            // The matcher walks content as it was before the loop. On each pass, replaceFirst
            // rewrites the first match in the current content using that find's id, its date and a
            // digest of the id as v.
            while (m.find()) {
                String attid = m.group(4);
                String v = SecurityHelper.digest(attid);
                String date = m.group(6);
                content = content.replaceFirst("(?i)" + C_STHETRANSFER_PICTURESRC, "src=\"" + m1serverpath + attid + "&createDate=" + date + "&type=2&filename=m1ContentImg&v=" + v);
            }

            if(isImg){
                String style = "<head><style>table{ border-collapse:collapse;}td{padding:0 10px;height:24px; vertical-align:middle; border:1px solid #aaa;}</style></head>";
                return style + content;
            }
        }


        // A doubled context path is collapsed into one.
        if(content != null && content.indexOf("/rentedex/rentedex") >= 0){
            content = content.replace("/rentedex/rentedex", "/rentedex");
        }
        // Keeps only the text inside the first textarea, from after the > of its opening tag up to
        // the first </textarea>.
        if(content.indexOf("<textarea") >= 0){
            int start = content.indexOf(">",content.indexOf("<textarea"));
            int end = content.indexOf("</textarea>");
            content = content.substring(start+1, end);
        }
        // Only the exact <script>alert and <script> alert openings are escaped here.
        content = content.replaceAll("<script>alert", "&lt;script&gt;alert");
        content = content.replaceAll("<script> alert", "&lt;script&gt; alert");
        return content;
    }

    /**
     * Reads the whole file in one read sized by available() and returns it as MIME base64 with the
     * CRLF line breaks removed; any failure is logged and gives an empty string.
     */
    public static String getImgDataByPath(String path){
        FileInputStream fis=null;
        int size;
        byte[] data;
        String baseContent="";
        try {
            fis=new FileInputStream(path);
            size=fis.available();
            data=new byte[size];
            fis.read(data);
            fis.close();
            baseContent=Base64.getMimeEncoder().encodeToString(data).replaceAll("\r\n", "");
        } catch (Exception e) {
            log.error("读取图片失败：" + path, e);
        }
        return baseContent;
    }
    /**
     * 将报表图片的src替换为等值的base64图片数据。
     *
     * @param toSearch
     * @param marker
     * @return 替换后的内容
     * @throws BusinessException
     */
    public static String toImageForIe(String toSearch, String marker) throws BusinessException{
        int i = -1;
        String content = toSearch;
        // Each marker found in the original toSearch is handled in turn; offsets come from
        // toSearch, so replacements made in content do not shift them.
        while((i = toSearch.indexOf(marker, i + 1)) != -1)
        {
            String n = toSearch.substring(0, i);
            // The src value starts after the last src=" before the marker (the +5 skips src=") and
            // runs to the next quote, so id1 holds the whole report image URL.
            int s = n.lastIndexOf("src=") + 5;
            int e = toSearch.indexOf("\"",s);
            String id1 = toSearch.substring(s,e);

            // imgId is read after the marker up to the next quote: ...toImageForIe&imgId=42" gives
            // id 42.
            s = toSearch.indexOf("imgId=",i) + 6;
            e = toSearch.indexOf("\"",s);
            String id = toSearch.substring(s,e);

            String imgstr = getRPTImgData(id);
            // Every copy of that URL in content becomes a PNG data URI.
            content = content.replace(id1, "data:image/png;base64," + imgstr);
        }
        return content;
    }

    /**
     * Maps a source code to a page name; 1 and 7 both give listWaitSend, and any code not listed,
     * such as 6, gives glwd.
     */
    public static String getFromStr(int from){
        String str = "glwd";
        switch (from){
            case 0:str = "send";break;
            case 2:str = "listSent";break;
            case 3:str = "listPending";break;
            case 4:str = "listDone";break;
            case 8:str = "formRelation";break;
            case 9:str = "glwd";break;
            case 12:str = "formStatistical";break;
            case 1:
            case 7:
                str = "listWaitSend";break;
            case 5:
                str = "docLib";break;
            default:
        }
        return str;
    }

    /**
     * Matches bodyType ignoring case: html and text give 1; the office and wps word or excel types
     * and pdf give 2; form gives 5; anything else gives 1.
     */
    public static int bulletinTypeFormatter(String bodyType){
        int result = 1;
        if(bodyType==null || "".equals(bodyType)){
            return result;
        }
        if("html".equals(bodyType.toLowerCase())){
            result = 1;
        }else if("officeword".equals(bodyType.toLowerCase())){
            result = 2;
        }else if("wpsword".equals(bodyType.toLowerCase())){
            result = 2;
        }else if("wpsexcel".equals(bodyType.toLowerCase())){
            result = 2;
        }else if("officeexcel".equals(bodyType.toLowerCase())){
            result = 2;
        }else if("text".equals(bodyType.toLowerCase())){
            result = 1;
        }else if("pdf".equals(bodyType.toLowerCase())){
            result = 2;
        }else if("form".equals(bodyType.toLowerCase())){
            result = 5;
        }
        return result;
    }

    /**
     * The flags and contentType are joined into the script before formatting, so
     * getHTMLContentByStr only fills the three positional %n$s slots.
     */
    public static MHTMLContent getColHTMLContent(CtpContentAllBean content, boolean isForward, boolean pendingFlag, int contentType) throws BusinessException {
        //HTML代码段
        String s = "<script type=\"text/javascript\">var m1FileDownloadURL = \"%1$s\";var pendingFlag = \""
                + pendingFlag + "\"; var collForward=\"" + isForward
                + "\";var m_contentType = \"" + contentType + "\";</script>\n%2$s\n%3$s";
        return getHTMLContentByStr(content, s);
    }

    public static MHTMLContent getHTMLContent(CtpContentAllBean content)
            throws BusinessException {
        //HTML代码段
        String s = "<script type=\"text/javascript\">var m1FileDownloadURL = \"%1$s\";</script>\n%2$s\n%3$s";
        return getHTMLContentByStr(content, s);
    }

    /**
     * %1$s gets the M1 download URL, %2$s the body cleaned by convertImgSrc without the style
     * head, and %3$s the form runtime stub, placed after the script in that order.
     */
    private static MHTMLContent getHTMLContentByStr(CtpContentAllBean content, String s) throws BusinessException {
        //HTML对象
        MHTMLContent htmlContent = new MHTMLContent();
        //M1图片地址
        String m1FileDownloadURL = MAppContextUtils.getM1FileDownloadURL();
        //表单运行时代码
        String formManagerStub = MFormUtils.getFormManagerStub();
        //正文内容
        String finalContent = convertImgSrc(content.getContentHtml(), false);
        String result = String.format(s, m1FileDownloadURL,
                finalContent, formManagerStub);
        //设置结果
        htmlContent.setHtmlText(result);
        return htmlContent;
    }

    /**
     * Fetches the report image bytes from the performanceQueryManager bean and MIME-encodes them;
     * unlike getImgDataByPath, the encoder's line breaks are kept.
     */
    private static String getRPTImgData(String imgId) throws BusinessException{

        PerformanceQueryManager performanceQueryManager = (PerformanceQueryManager) AppContext.getBean("performanceQueryManager");
        Base64.Encoder encoder = Base64.getMimeEncoder();
        byte[] strImg  = performanceQueryManager.toImageForIe(imgId);
        return encoder.encodeToString(strImg);
    }

    /**
     * 保存文件
     * @param fileManager A8附件管理器
     * @param createDate 创建时间
     * @param fileId 已有附件id
     * @param newFileId 新附件id
     * @param size 附件大小
     * @param category 附件分类
     * @param sufix 附件后缀
     * @return 保存成功返回true
     * @throws BusinessException
     */
    public static boolean saveFile(FileManager fileManager,Date createDate,Long fileId,Long newFileId,int size,Integer category,String sufix) throws BusinessException{
        Date today = new Date();
        // The backup source is in the folder of the original create date, while filePath is in
        // today's folder under the same fileId.
        String bakOldPath = fileManager.getFolder(createDate, true)
                + File.separator + fileId;
        String filePath = fileManager.getFolder(today, true) + File.separator
                + fileId;

        // The backup runs before encryptFile is called with filePath; its errors are only logged,
        // so saving goes on.
        bakPhysicalFile(filePath, bakOldPath, fileId);
        boolean isSuccessSave = true;
        // tempFile is the new upload under newFileId in today's folder; it is deleted only after
        // encryptFile returns without an exception.
        String tempFile = fileManager.getFolder(today, true) + File.separator
                + newFileId;
        try {
            CoderFactory.getInstance().encryptFile(tempFile,filePath);
        } catch (Exception e) {
            isSuccessSave = false;
            log.error("保存文件异常：" + fileId, e);
        }
        File f = new File(tempFile);
        if (isSuccessSave && f != null && f.exists()){
            f.delete();
        }
        if (isSuccessSave) {
            V3XFile file = fileManager.getV3XFile(fileId);
            File f1 = new File(filePath);
            file.setId(fileId);
            file.setCategory(category);
            // The size is read from the file now at filePath, and the create date moves to today.
            file.setSize(f1.length());
            file.setCreateDate(today);
            // Formatting and parsing back drops the milliseconds from the update time.
            String noMillisecondTime = Datetimes.format(
                    new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
            file.setUpdateDate(Datetimes.parseDate(noMillisecondTime));
            User user = AppContext.getCurrentUser();
            // Without a current user, the owner and account fields keep their stored values.
            if (user != null) {
                file.setCreateMember(user.getId());
                file.setAccountId(user.getAccountId());
            }

            fileManager.update(file);
            file.setType(Constants.ATTACHMENT_TYPE.FILE.ordinal());
            // 正文转换
            if (OfficeTransHelper.allowTrans(file)) {
                OfficeTransManager officeTransManager = (OfficeTransManager) AppContext.getBean("officeTransManager");
                officeTransManager.clean(fileId, Datetimes.format(today, "yyyyMMdd"));
                officeTransManager.generate(fileId, today, true);
            }
            return true;
        } else {
            log.error("保存offiec正文,isSuccessSave:" + isSuccessSave);
            return false;
        }
    }

    /**
     * Copies the file at oldPath, if it exists, to filePath followed by _, the current time as
     * yyyyMMddHHmmss and .bak; a missing source copies nothing, and errors are logged rather than
     * thrown.
     */
    private static void bakPhysicalFile(String filePath, String oldPath, Long fileId) {
        try {
            String now = Datetimes.format(new Date(), "yyyyMMddHHmmss");
            String contentFileBak = filePath + "_" + now + ".bak";
            File f = new File(oldPath);
            if (f.exists()) {
                FileUtils.copyFile(f, new File(contentFileBak));
            }
        } catch (Exception e) {
            log.error("公文正文内容备份异常 ：" + fileId, e);
        }
    }
}
