/*
 * Manages the current account's FAQ intents. It stores them as IntentPo rows through
 * XiaozAiIntentDao, keeps their Excel template and KB files through FileManager, pushes them to
 * the remote bot through Unit20ApiList, and announces adds, updates and deletes with
 * XiaozAiAppChangeEvent. A new FAQ is saved with NEW status. uploadFaq2BaiduByTrainModel later
 * uploads each NEW intent's text file from FAQ_TEXT_TEMP, creates the remote intent and imports
 * the file; the intent ids it returns feed fireAddFaqAppEventByTrainStatusFinished. Listings put
 * preset FAQs from UpdatePresetFaqBusinessDataTimer's cache first, leaving out any the account
 * labelled "delete", and append the stored rows after them. updateFaq is deleteFaq followed by
 * addFaq, and deleteFaq works through the instance-level list of removed finished intents.
 */
package com.rentedex.apps.xiaoz.aiscene.business.manager.impl;

import com.rentedex.apps.xiaoz.aiscene.bo.AiDataBo;
import com.rentedex.apps.xiaoz.aiscene.bo.AiSceneEnum;
import com.rentedex.apps.xiaoz.aiscene.bo.FaqFileTransit;
import com.rentedex.apps.xiaoz.aiscene.bo.TransitBo;
import com.rentedex.apps.xiaoz.aiscene.bo.UpdatePresetFaqBusinessDataTimer;
import com.rentedex.apps.xiaoz.aiscene.business.manager.XiaozFaqManager;
import com.rentedex.apps.xiaoz.aiscene.dao.XiaozAiIntentDao;
import com.rentedex.apps.xiaoz.aiscene.dao.XiaozPresetAiIntentDao;
import com.rentedex.apps.xiaoz.aiscene.po.IntentPo;
import com.rentedex.apps.xiaoz.aiscene.po.PresetIntentPo;
import com.rentedex.apps.xiaoz.aiscene.vo.FaqVo;
import com.rentedex.apps.xiaoz.aiscene.vo.IntentVo;
import com.rentedex.apps.xiaoz.aiscene.vo.KbFileVo;
import com.rentedex.apps.xiaoz.aiscene.vo.TipsSetVo;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.Unit20ApiList;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.file.BaiduFile;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent.Intent;
import com.rentedex.apps.xiaoz.bo.XiaozAiAppBO;
import com.rentedex.apps.xiaoz.common.Constants;
import com.rentedex.apps.xiaoz.common.utils.FileUtils;
import com.rentedex.apps.xiaoz.event.XiaozAiAppChangeEvent;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FileUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ZipUtil;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XiaozFaqManagerImpl implements XiaozFaqManager {
    private static Log log= LogFactory.getLog(XiaozFaqManagerImpl.class);
    /**
     * Filled by deleteFaq with removed intents whose status was FINISHED. It is reset at the start
     * of each deleteFaq call and read only inside that call, to decide whether the account's
     * intents get delete status.
     */
    private List<IntentPo> toDeleteTrainingFinishedIntentList = new ArrayList<>();
    /**
     * The three collaborators below are injected through the setters at the end of the class, and
     * the methods here use them without null checks.
     */
    private XiaozAiIntentDao xiaozAiIntentDao;
    private XiaozPresetAiIntentDao xiaozPresetAiIntentDao;
    private FileManager fileManager;
    /**
     * Saves a new FAQ intent with NEW status. updateParams is optional: when given, its first map
     * supplies the createDate and intentId to keep, which is how updateFaq calls it; otherwise the
     * create date is now and intentId stays unset. The stored size is the template size plus all
     * KB sizes, e.g. 2048 + 1000 + 500 = 3548. Errors inside the try become BusinessException, and
     * nothing is written unless saveIntent is reached.
     */
    @Override
    public FaqVo addFaq(String faqClarifyName, String faqFileId, String welcoming, String kbFileInfos,Map<String,Object>... updateParams) throws BusinessException {
        FaqVo result = new FaqVo();
        // Runs outside the try block, so a parse error in kbFileInfos propagates as it is rather
        // than as BusinessException.
        List<KbFileVo> kbFileList =  getKbPoListByKbFileInfo(kbFileInfos); //kb文件列表
        File excelFile = fileManager.getFile(Long.parseLong(faqFileId)); //模板文件信息
        V3XFile v3XFile = fileManager.getV3XFile(Long.parseLong(faqFileId));
        String filename = v3XFile.getFilename();  //模板文件名称
        long fileSize = v3XFile.getSize(); //模板文件大小
        // Keeps the dot, e.g. "faq.xlsx" gives ".xlsx". For a name without a dot, lastIndexOf
        // returns -1 and substring throws.
        String fileType = filename.substring(filename.lastIndexOf(".")); //模板文件类型
        try {
            // The converter returns a map whose "tipsSet" entry holds the question tips; the cast
            // below is unchecked.
            Map<String,Object> faqFileMap = FaqFileTransit.excelTrainText4Faq(excelFile,faqFileId,fileType,kbFileList); //训练数据Excel转换为txt
            List<TipsSetVo> tipsSets = (List<TipsSetVo>) faqFileMap.get("tipsSet");
            String faqQText = TransitBo.transitTipsSet2TipsText(tipsSets); //获取FAQ问答提示文字
            // The intent name is "FAQ_KB_" plus a random long without its minus sign, e.g. -4521
            // becomes "FAQ_KB_4521". uploadFaq2BaiduByTrainModel strips this prefix again to build
            // the remote clarify name "Q4521".
            String uuid = new Random().nextLong()+"";
            uuid = uuid.replaceAll("-",""); //去掉负号
            String intentName = "FAQ_KB_"+uuid; //生成意图名称
            String intentType = "faq"; //添加意图类型
            long allKbFileSize = getAllKbFileSize(kbFileList); //所有kb文件大小
            String kbFileIds = getKbFileIds(kbFileList); //所有kb文件ID集
            fileSize = fileSize + allKbFileSize; //文件集合大小
            Date currentDate = new Date();
            IntentPo intentPo = new IntentPo();
            // The row id is a separate random long and is unrelated to the number in the intent
            // name.
            intentPo.setId(new Random().nextLong());
            intentPo.setIntentType(intentType); //意图类型
            intentPo.setIntentName(intentName);  //uuid
            intentPo.setIntentClarifyName(faqClarifyName); //意图名称
            intentPo.setFileId(faqFileId); //模板文件ID
            // Only the first extra map is read. A missing "intentId" key yields null, the same as
            // for a fresh FAQ.
            if (updateParams.length > 0){
                Date createDate = (Date) updateParams[0].get("createDate");
                String intentId = ParamUtil.getString(updateParams[0],"intentId",null);
                intentPo.setCreateDate(createDate); //创建时间
                intentPo.setIntentId(intentId);
            }else {
                intentPo.setCreateDate(currentDate); //创建时间
            }
            // The update date is always the current time, including when called from updateFaq.
            intentPo.setUpdateDate(currentDate); //更新时间
            intentPo.setFileSize(String.valueOf(fileSize)); //文件大小
            intentPo.setWelcoming(welcoming); //欢迎用语
            // NEW status is what the NEW-status DAO queries in getToBeTrainFaqList and
            // uploadFaq2BaiduByTrainModel select on.
            intentPo.setStatus(AiSceneEnum.ModelStatus.NEW.getStatus()); //添加状态
            intentPo.setAccountId(AppContext.currentAccountId()); //获取当前单位id
            intentPo.setqTextTips(faqQText); //FAQ问答提示文字
            intentPo.setKbFileIds(kbFileIds); //kb文件id集
            xiaozAiIntentDao.saveIntent(intentPo); //添加faq
            result = TransitBo.transitIntentPo2FaqVo(intentPo); //faq转为vo
        }catch (Exception e){
            log.error(e);
            throw new BusinessException(e);
        }
        return result;
    }

    /**
     * Pages the account's stored FAQs. On page 1 only, the preset FAQs not labelled "delete" for
     * the account are placed in front of the stored rows, so page 1 returns more entries than the
     * stored page alone.
     */
    @Override
    @AjaxAccess
    public FlipInfo getFaqList(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
        int pageNo = flipInfo.getPage();
        List<FaqVo> finalFaqVoList = new ArrayList<>();
        long accountId = AppContext.currentAccountId();
        FlipInfo faqFlip = xiaozAiIntentDao.getFaqList(accountId,flipInfo);
        List<IntentPo> intentPos = faqFlip.getData();
        List<FaqVo> faqVos = TransitBo.batchTransitIntentPo2FaqVo(intentPos);
        // Presets come first because finalFaqVoList starts as the filtered preset list and the
        // stored page is appended after it.
        if (1 == pageNo){ //首页
            List<FaqVo> presetFaqVoCacheList = UpdatePresetFaqBusinessDataTimer.getFaqPresetDataCache(); //获取初始化FAQ数据
            List<PresetIntentPo> presetIntentPoList = xiaozPresetAiIntentDao.getPresetIntentByDataLabelAndAccountId("delete",AppContext.currentAccountId());
            finalFaqVoList = filterPresetCacheDataByPresetIntentPo(presetFaqVoCacheList,presetIntentPoList);
        }
        finalFaqVoList.addAll(faqVos);
        faqFlip.setData(finalFaqVoList);
        return faqFlip;
    }

    /**
     * Deletes each given FAQ row and its text temp file and, when the row has a remote intent id,
     * the remote intent. Only rows whose remote delete returned true go into one "delete" change
     * event; rows with no intent id are removed locally with no event. If any of the announced
     * rows was FINISHED and setDeleteStatus is true, all the account's intents get delete status.
     * Returns true or throws BusinessException; rows handled before a failure have already been
     * deleted.
     */
    @Override
    public boolean deleteFaq(String[] faqIds,boolean setDeleteStatus) throws BusinessException {
        String botId = getBotId();
        // Must run before the loop, because the list is an instance field and would otherwise
        // still hold entries from an earlier call.
        setToDeleteTrainingFinishedIntentList(); //重置待删除的训练完成意图列表
        try {
            List<IntentPo> toDelFaqIntentList = new ArrayList<>(); //要删除的意图列表
            if (faqIds.length > 0){
                for (String id:faqIds){
                    // The DAO returns the removed row, and its fileId and intentId drive the
                    // cleanup below. A non-numeric id throws NumberFormatException, which the
                    // catch wraps.
                    IntentPo toDelIntent = xiaozAiIntentDao.deleteIntentById(Long.parseLong(id));
                    String fileId = toDelIntent.getFileId(); //获取数据库内该文件的id
                    //删除服务器temp文件夹 下的txt文件
                    File faqTextTempFile = new File(Constants.TEMP_FILE_PATH.FAQ_TEXT_TEMP+File.separator+fileId+".txt");
                    if (faqTextTempFile.exists() && faqTextTempFile.isFile()){
                        faqTextTempFile.delete();
                    }
                    String intentId = toDelIntent.getIntentId();
                    // A null intentId means no remote intent was recorded for this row, so only
                    // the local data is removed.
                    if (null != intentId){
                        boolean delSuccess = getApiList().deleteIntent(botId,intentId); //删除百度端意图
                        if (delSuccess){
                            toDelFaqIntentList.add(toDelIntent);
                            if (AiSceneEnum.ModelStatus.FINISHED.getStatus().equals(toDelIntent.getStatus())){ //删除状态意图为 训练成功 的
                                toDeleteTrainingFinishedIntentList.add(toDelIntent);
                            }
                        }
                    }
                }
            }
            if (!toDelFaqIntentList.isEmpty()){
                fireDeleteFaqAppEventByToDeleteIntentIds(toDelFaqIntentList);
                // updateFaq passes false here because it re-adds the FAQ immediately.
                if (!toDeleteTrainingFinishedIntentList.isEmpty() && setDeleteStatus){
                    xiaozAiIntentDao.setIntentDeleteStatusByAccountId(AppContext.currentAccountId());
                }
            }
            return true;
        }catch (Exception e){
            log.error(e);
            throw new BusinessException(e);
        }
    }
    /**
     * Sums fileSize over entries that have a file id; the sizes must be numeric strings, as
     * getKbPoListByKbFileInfo sets them. An empty list gives 0.
     */
    private long getAllKbFileSize(List<KbFileVo> kbFileList){
        long allKbFileSize = 0; //所有kb文件大小
        for (KbFileVo file :kbFileList){
            String kbFileId = file.getFileId();
            if (null != kbFileId){
                allKbFileSize += Long.parseLong(file.getFileSize());
            }
        }
        return allKbFileSize;
    }
    /**
     * Joins the ids with commas and no trailing comma, e.g. ids 11 and 12 give "11,12"; an empty
     * list gives "". getFaqById and getFaqFiles split this string back apart.
     */
    private String getKbFileIds(List<KbFileVo> kbFileList){
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<kbFileList.size();i++){
            KbFileVo file = kbFileList.get(i);
            sb.append(file.getFileId());
            if (i < kbFileList.size()-1){
                sb.append(",");
            }
        }
        return sb.toString();
    }
    /**
     * Parses comma-separated "id|name" pairs such as "11|a.pdf,12|b.docx" into KbFileVo objects,
     * taking size and last-modified time from the stored V3XFile. Null or empty input gives an
     * empty list. An entry without "|" throws ArrayIndexOutOfBoundsException and a non-numeric id
     * throws NumberFormatException. Because a comma always separates entries, names must not
     * contain one.
     */
    private List<KbFileVo> getKbPoListByKbFileInfo(String kbFileInfos) throws BusinessException {
        List<KbFileVo> kbList = new ArrayList<>();
        if (null != kbFileInfos && !"".equals(kbFileInfos)){ //kb文件信息格式: 文件id|文件名称,...
            String[] kbsArr = kbFileInfos.split(",");
            for(int i=0;i<kbsArr.length;i++){
                String oneKbInfo = kbsArr[i];
                String kbFileId = oneKbInfo.split("\\|")[0]; //获取kb的文件id
                String kbFileName = oneKbInfo.split("\\|")[1]; //获取kb的文件名称
                V3XFile v3XFile = fileManager.getV3XFile(Long.parseLong(kbFileId)); //查询该kb文件
                // The type is the extension without the dot, e.g. "pdf". A name with no dot gives
                // the whole name, since lastIndexOf returns -1 and the start index becomes 0.
                String type =  kbFileName.substring(kbFileName.lastIndexOf(".") + 1); //获取文件类型
                String fileSize = String.valueOf(v3XFile.getSize()); //文件大小
                String updateDate =  Datetimes.formatDatetime(v3XFile.getUpdateDate()); //获取最后修改时间
                KbFileVo kbFile = new KbFileVo();
                kbFile.setFileId(kbFileId);
                kbFile.setFileName(kbFileName);
                kbFile.setType(type);
                kbFile.setFileSize(fileSize);
                kbFile.setLastModified(updateDate);
                kbList.add(kbFile);
            }
        }
        return kbList;
    }
    /**
     * Copies the given files under their real names into FAQ_ZIP_TEMP/<faqName> and zips them to
     * FAQ_ZIP_TEMP/<faqName>.zip. It then streams the zip as an attachment and, in finally,
     * removes the zip and the copies. Every path returns null, and the response body carries the
     * result.
     */
    @Override
    public Map<String, Object> packDownloadFaqFiles(String[] fileIdArr, String faqName, HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Both paths are checked before anything is created. A faqName such as "../x" lands
        // outside the base, and an empty name resolves to the base itself; either one raises
        // BusinessException.
        checkInsideDir(Constants.TEMP_FILE_PATH.FAQ_ZIP_TEMP, Constants.TEMP_FILE_PATH.FAQ_ZIP_TEMP+File.separator+faqName);
        checkInsideDir(Constants.TEMP_FILE_PATH.FAQ_ZIP_TEMP, Constants.TEMP_FILE_PATH.FAQ_ZIP_TEMP+File.separator+faqName+".zip");
        String faqTempFileDir = createIntentTempFileDir(faqName);
        Collection<File> files = new ArrayList<File>();
        for(int i=0;i<fileIdArr.length;i++){
            long fileId = Long.parseLong(fileIdArr[i]);
            // Each id must parse as a long and exist in FileManager; the returned File is a copy
            // that carries the file's original name.
            File faqTemplateFile = getRealNameFile(fileId,faqTempFileDir);
            files.add(faqTemplateFile);
        }
        FileInputStream in = null;
        OutputStream out = null;
        File zipFile = null;
        try {
            // A zip with the same name left over from an earlier download is removed before
            // zipping.
            File oldFaqZip = new File(Constants.TEMP_FILE_PATH.FAQ_ZIP_TEMP+ File.separator+faqName+".zip");
            if (oldFaqZip.exists()){
                oldFaqZip.delete(); //删除zip文件
            }
            ZipUtil.zip(files, new File(Constants.TEMP_FILE_PATH.FAQ_ZIP_TEMP+File.separator+faqName+".zip"));
            zipFile = new File(Constants.TEMP_FILE_PATH.FAQ_ZIP_TEMP+File.separator+faqName+".zip");
            if (null != zipFile){
                String userAgent = request.getHeader("User-Agent");
                // IE7 gets the content type without a charset; every other agent, and a missing
                // header, gets the UTF-8 variant.
                boolean isIe7 = userAgent != null && userAgent.toLowerCase().contains("msie 7");
                if(isIe7){//ie7
                    response.setContentType("application/x-zip-compressed");
                }else{
                    response.setContentType("application/x-zip-compressed; charset=UTF-8");
                }
                // URL-encoding lets non-ASCII FAQ names survive in the header; note that
                // URLEncoder turns a space into "+".
                String zipFilename = URLEncoder.encode(faqName, "utf-8");
                response.setHeader("Content-disposition", "attachment;filename=" + zipFilename + ".zip");
                in = new FileInputStream(zipFile);
                out = response.getOutputStream();
                CoderFactory.getInstance().download(in, out);
            }
        }catch (Exception e){
            // A client abort is matched by its simple class name, so no servlet-container class is
            // needed at compile time. A cancelled download returns null after finally has run,
            // without logging.
            if ("ClientAbortException".equals(e.getClass().getSimpleName())){
                return null;
            }
            log.error("下载faq文件包失败",e);
            throw new BusinessException("下载faq文件包失败",e);
        }  finally { //删除相关的临时文件数据(客户端取消下载时也会执行)
            IOUtils.closeQuietly(in); //关闭io流
            IOUtils.closeQuietly(out); //关闭io流
            if (null != zipFile){
                zipFile.delete();
            }
            //删除temp里面的文件夹
            File zipTempDir = new File(Constants.TEMP_FILE_PATH.FAQ_ZIP_TEMP+File.separator+faqName);
            if (null != zipTempDir && zipTempDir.exists()){
                String[] fileListTemp = zipTempDir.list();
                File entryFile = null;
                for (int i=0;i<fileListTemp.length;i++){
                    entryFile = new File(Constants.TEMP_FILE_PATH.FAQ_ZIP_TEMP+File.separator+faqName+File.separator+fileListTemp[i]);
                    if (entryFile.isFile()) {
                        entryFile.delete();
                    }
                }
                zipTempDir.delete();
            }
        }
        return null;
    }

    /**
     * Returns the clarify names of all the account's stored intents in DAO order, duplicates and
     * nulls included. Preset FAQs are not part of this list.
     */
    @Override
    public List<String> getAllIntentClarifyName() throws BusinessException {
        List<String> result = new ArrayList<>();
        List<IntentVo> allIntentList = getAllIntent();
        for (IntentVo intent :allIntentList){
            String intentClarifyName = intent.getIntentClarifyName();
            result.add(intentClarifyName);
        }
        return result;
    }

    /**
     * Loads the stored FAQ and attaches its template V3XFile plus one V3XFile for each id in the
     * comma-separated kbFileIds. A null or empty kbFileIds gives an empty KB list.
     */
    @Override
    public FaqVo getFaqById(long faqId) throws BusinessException {
        IntentPo faq = xiaozAiIntentDao.getFaqById(faqId);
        FaqVo result = TransitBo.transitIntentPo2FaqVo(faq);
        String faqTemplateFileId = faq.getFileId();
        V3XFile faqTemplateFile = fileManager.getV3XFile(Long.parseLong(faqTemplateFileId));
        result.setFaqTemplateFile(faqTemplateFile);
        List<V3XFile> kbFileList = new ArrayList<>();
        String kbFileIds = faq.getKbFileIds();
        if (null != kbFileIds && !"".equals(kbFileIds)){
            String[] kbFileIdArr = kbFileIds.split(",");
            for (int i=0;i<kbFileIdArr.length;i++){
                String kbFileId = kbFileIdArr[i];
                V3XFile kbFile = fileManager.getV3XFile(Long.parseLong(kbFileId));
                kbFileList.add(kbFile);
            }
        }
        result.setFaqKbFiles(kbFileList);
        return result;
    }

    @Override
    public void setFaqModelId(long accountId, String modelId) throws BusinessException {
        xiaozAiIntentDao.batchSetIntentsModelId(accountId,modelId);
    }

    /**
     * The DAO takes (modelId, status, accountId), which is a different order from this method's
     * parameters.
     */
    @Override
    public void updateFaqStatusByModel(long accountId,String modelId, String status) throws BusinessException {
        xiaozAiIntentDao.batchUpdateIntentsStatusByModel(modelId,status,accountId);
    }

    /**
     * Full update in two steps. It first remembers the old create date and remote intent id, then
     * deletes the FAQ, which also removes the remote intent and fires a delete event but sets no
     * delete status. It then saves a new row through addFaq with a new row id and NEW status,
     * carrying the old createDate and intentId. deleteFaq either returns true or throws, so the
     * add always runs when no exception occurs.
     */
    @Override
    public FaqVo updateFaq(long faqId, String faqClarifyName, String faqFileId, String welcoming, String kbFileInfos) throws BusinessException {
        FaqVo faqVo = new FaqVo();
        IntentPo faq = xiaozAiIntentDao.getFaqById(faqId);
        String intentId = faq.getIntentId();
        Date createDate = faq.getCreateDate(); //保留之前的创建时间
        String[] delFaqIds = {String.valueOf(faqId)};
        boolean delSuccess = deleteFaq(delFaqIds,false); //不设置删除状态
        if (delSuccess){ //删除意图成功
            Map<String,Object> updateParams = new HashMap<>();
            updateParams.put("createDate",createDate);
            updateParams.put("intentId",intentId); //沿用原意图id
            faqVo = addFaq(faqClarifyName,faqFileId,welcoming,kbFileInfos,updateParams);
        }
        return faqVo;
    }

    /**
     * Edits the name, welcoming text, size and, optionally, the KB files in place; the template,
     * status and remote intent are left unchanged. It then fires an "update" event. fileSize is
     * recomputed as the template size plus the new KB sizes, or the template size alone when
     * kbFileInfos is null or empty, in which case the stored KB ids are kept.
     */
    @Override
    public FaqVo simpleUpdateFaq(long faqId, String faqClarifyName, String welcoming, String kbFileInfos) throws BusinessException {
        IntentPo faq = xiaozAiIntentDao.getFaqById(faqId);
        String faqFileId = faq.getFileId();
        V3XFile v3XFile = fileManager.getV3XFile(Long.parseLong(faqFileId));
        long fileSize = v3XFile.getSize(); //模板文件大小
        Map<String,Object> updateParams = new HashMap<>();
        if (null != kbFileInfos && !"".equals(kbFileInfos)){ //更新kb文件数据
            List<KbFileVo> kbFileList =  getKbPoListByKbFileInfo(kbFileInfos); //kb文件列表
            long allKbFileSize = getAllKbFileSize(kbFileList); //所有kb文件大小
            fileSize = fileSize + allKbFileSize; //文件集合大小
            String kbFileIds = getKbFileIds(kbFileList); //所有kb文件ID集
            faq.setKbFileIds(kbFileIds); //直接更新到po,便于后续发送事件
            updateParams.put("kbFileIds",kbFileIds);
        }
        updateParams.put("fileSize",String.valueOf(fileSize));
        updateParams.put("updateDate",new Date());
        updateParams.put("welcoming",welcoming);
        updateParams.put("intentClarifyName",faqClarifyName);
        // Also set on the po so the update event and the returned vo carry the new name.
        faq.setIntentClarifyName(faqClarifyName);
        xiaozAiIntentDao.updateIntentAttrById(faqId,updateParams); //更新智能场景
        fireSimpleUpdateFaqEvent(faq); //发送xiaoz告知事件
        return TransitBo.transitIntentPo2FaqVo(faq); //返回前端faqvo
    }

    /**
     * Wraps the single intent in a list so the shared vo and app-object converters can be reused,
     * then dispatches an "update" XiaozAiAppChangeEvent with this manager as source.
     */
    private void fireSimpleUpdateFaqEvent(IntentPo intent){
        List<IntentPo> toFireUpdateTempList = new ArrayList<>();
        toFireUpdateTempList.add(intent);
        List<FaqVo> faqVoList = TransitBo.batchTransitIntentPo2FaqVo(toFireUpdateTempList); //faq转换为faqvo
        List<XiaozAiAppBO> xiaozAiAppBOList = getXiaozAiAppBOListByFaqVoList(faqVoList); //faqvo转换为xiaozai业务对象
        XiaozAiAppChangeEvent event = new XiaozAiAppChangeEvent(this);
        event.setXiaozAiAppList(xiaozAiAppBOList); //设置要更新的智能场景
        event.setHandleType("update"); //设置类型为更新
        EventDispatcher.fireEvent(event); //发布智能场景变更事件
    }
    /**
     * Sets the page size to 100 whatever the caller asked for, then returns one page of the
     * account's NEW intents converted to FaqVo.
     */
    @Override
    @AjaxAccess
    public FlipInfo getToBeTrainFaqList(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
        long accountId = AppContext.currentAccountId();
        flipInfo.setSize(100);
        FlipInfo faqFlip = xiaozAiIntentDao.getNewStatusIntentByAccountId(accountId,flipInfo);
        List<IntentPo> intentPos = faqFlip.getData();
        List<FaqVo> faqVos = TransitBo.batchTransitIntentPo2FaqVo(intentPos);
        faqFlip.setData(faqVos);
        return faqFlip;
    }
    /**
     * Splits the account's not-finished intents into "newFaqs" and "trainingFaqs"; both keys are
     * always present, possibly with empty lists. ext1 carries the delete marker. Because the
     * NEW-or-DELETE test runs first, an intent marked DELETE goes to newFaqs even when its status
     * is TRAINING. Intents that match neither test go into neither list.
     */
    @Override
    public Map<String, List<IntentVo>> getNotFinishedFaq() throws BusinessException {
        Map<String,List<IntentVo>> result = new HashMap<>();
        List<IntentPo> notFinishedIntents = xiaozAiIntentDao.getNotFinishedStatusIntentsByAccountId(AppContext.currentAccountId());
        List<IntentVo> trainingFaqs = new ArrayList<>();
        List<IntentVo> newFaqs = new ArrayList<>();
        result.put("trainingFaqs",trainingFaqs);
        result.put("newFaqs",newFaqs);
        for (IntentPo intentPo:notFinishedIntents){
            IntentVo intentVo = new IntentVo(intentPo);
            String status = intentPo.getStatus();
            String deleteStatus = intentPo.getExt1();
            if (AiSceneEnum.ModelStatus.NEW.getStatus().equals(status) || AiSceneEnum.ModelStatus.DELETE.getStatus().equals(deleteStatus)){
                newFaqs.add(intentVo);
            }else if (AiSceneEnum.ModelStatus.TRAINING.getStatus().equals(status)){
                trainingFaqs.add(intentVo);
            }
        }
        return result;
    }

    /**
     * Returns the filtered preset FAQs first, followed by the account's stored FINISHED FAQs.
     */
    @Override
    public List<FaqVo> getTrainFinishedAndPresetFaq() throws BusinessException {
        List<IntentPo> intentPos = xiaozAiIntentDao.getFinishedIntentByAccountId(AppContext.currentAccountId());
        List<FaqVo> faqVoList = TransitBo.batchTransitIntentPo2FaqVo(intentPos); //库内训练成功的faq
        List<FaqVo> presetFaqVoCacheList = UpdatePresetFaqBusinessDataTimer.getFaqPresetDataCache(); //获取预设的FAQ
        List<PresetIntentPo> presetIntentPoList = xiaozPresetAiIntentDao.getPresetIntentByDataLabelAndAccountId("delete",AppContext.currentAccountId());
        List<FaqVo> finalFaqVoList = filterPresetCacheDataByPresetIntentPo(presetFaqVoCacheList,presetIntentPoList);
        finalFaqVoList.addAll(faqVoList);
        return finalFaqVoList;
    }

    /**
     * Validates the template against kbsInfo without storing anything; the file type keeps its
     * dot, as in addFaq. Only IOException is wrapped, and other exceptions from the check
     * propagate unchanged.
     */
    @Override
    public Map<String, Object> checkFaqExcelFormat(String faqFileId, String kbsInfo) throws BusinessException {
        V3XFile v3XFile = fileManager.getV3XFile(Long.parseLong(faqFileId));
        File excelFile = fileManager.getFile(Long.parseLong(faqFileId));
        String filename = v3XFile.getFilename();
        String fileType = filename.substring(filename.lastIndexOf(".")); //模板文件类型
        Map<String,Object> checkResult = null;
        try {
            checkResult = FaqFileTransit.checkFaqExcelFormat(excelFile,fileType,kbsInfo);
            return checkResult;
        } catch (IOException e) {
            log.error(e);
            throw new BusinessException(e);
        }
    }

    /**
     * For each NEW intent of the account, it uploads the intent's text file, creates a remote
     * intent and imports the uploaded file into it. The result maps "tempFile_<fileId>" to the
     * text file of each successful import, and "intentIds" to a comma-terminated list such as
     * "a1,b2,", or "" when nothing was imported. The first exception ends the whole run as
     * BusinessException. setIntentId only changes the loaded po; this method saves nothing to the
     * database.
     */
    @Override
    public Map<String, String> uploadFaq2BaiduByTrainModel() throws BusinessException {
        List<IntentPo> allNewStatusFaq = xiaozAiIntentDao.getAllNewStatusIntentsByAccountId(AppContext.currentAccountId());
        StringBuilder intentIds = new StringBuilder();
        Map<String,String> result = new HashMap<>(); //保存临时文件路径及导入成功的意图id
        try {
            if (null != allNewStatusFaq && allNewStatusFaq.size() > 0){
                String botId = getBotId();
                for (IntentPo intentPo:allNewStatusFaq){
                    String intentName = intentPo.getIntentName();
                    String intentType = intentPo.getIntentType();
                    String fileId = intentPo.getFileId(); //获取数据库内该文件的id
                    File faqTextTempFile = new File(Constants.TEMP_FILE_PATH.FAQ_TEXT_TEMP+File.separator+fileId+".txt");
                    //文件上传至百度的获取到filePath
                    BaiduFile baiduFile = getApiList().uploadFile(faqTextTempFile);
                    String filePath = baiduFile.getFilePath();
                    //然后获取到文件路径,再次请求百度,将该百度文件导入意图中
                    //doc里面的意图名称
                    String uuid = intentName.replace("FAQ_KB_","");
                    String intentClarifyName = "Q"+uuid; //doc中文档导入意图名称
                    String intentDesc =  AppContext.currentAccountName()+"_"+intentPo.getIntentClarifyName();
                    // The description is "<account name>_<clarify name>", cut to its first 50
                    // characters when longer.
                    if (intentDesc.length() > 50){ //意图描述控制在50个
                        intentDesc = intentDesc.substring(0,50);
                    }
                    Intent newFaqIntent = null;
                    try {
                        newFaqIntent = getApiList().addIntent(botId,intentName,intentClarifyName,intentType,intentDesc);
                    }catch (Exception e){ //添加意图失败时查找百度端的同名意图
                        List<Intent> baiduIntentList = getApiList().getIntentList(botId);
                        String repeatIntentId = null;
                        for (Intent baiduIntent:baiduIntentList){
                            String baiduIntentClarifyName = baiduIntent.getIntentClarifyName();
                            if (intentClarifyName.equals(baiduIntentClarifyName)){
                                repeatIntentId = baiduIntent.getIntentId();
                                break;
                            }
                        }
                        if (null != repeatIntentId){ //发现重复意图id,删除之
                            getApiList().deleteIntent(botId,repeatIntentId);
                            throw new BusinessException(e);
                        }else {
                            throw new BusinessException(e);
                        }
                    }
                    String intentId = newFaqIntent.getIntentId();
                    try {
                        // If the import returns false, the remote intent is removed and the loop
                        // moves on to the next FAQ. An exception instead removes the intent and
                        // aborts the whole run.
                        boolean importFaqSuccess = getApiList().importFaq(botId,intentId,filePath);
                        if (importFaqSuccess){
                            intentPo.setIntentId(intentId);
                            intentIds.append(intentId);
                            // The trailing comma is kept; String.split in
                            // fireAddFaqAppEventByTrainStatusFinished drops the empty last entry,
                            // so "a1,b2," becomes [a1, b2].
                            intentIds.append(",");
                            result.put("tempFile_"+fileId,Constants.TEMP_FILE_PATH.FAQ_TEXT_TEMP+File.separator+fileId+".txt");
                        }else {
                            //导入faq模板失败,删除百度端意图(数据库中新增的不删除)
                            getApiList().deleteIntent(botId,intentId);
                        }
                    }catch (Exception e){
                        log.error("导入faq模板文件错误，错误原因："+e.getMessage());
                        getApiList().deleteIntent(botId,intentId); //删除该错误导入的意图id
                        throw new BusinessException(e);
                    }
                }
            }
        } catch (Exception e) {
            log.error(e);
            throw new BusinessException(e);
        }
        result.put("intentIds",intentIds.toString());
        return result;
    }

    /**
     * Takes the intentIds string from uploadFaq2BaiduByTrainModel, loads those intents and fires
     * one "add" event for all of them. Null or empty input fires nothing.
     */
    @Override
    public void fireAddFaqAppEventByTrainStatusFinished(String tobeAddAppIntentIds) throws BusinessException {
        if (null != tobeAddAppIntentIds && !"".equals(tobeAddAppIntentIds)){
            String[] intentIdArr = tobeAddAppIntentIds.split(",");
            List<String> intentIdList = new ArrayList<>();
            for (String intentId:intentIdArr){
                intentIdList.add(intentId);
            }
            List<IntentPo> intentPoList = xiaozAiIntentDao.getIntentByIntentIds(intentIdList);
            List<FaqVo> faqVoList = TransitBo.batchTransitIntentPo2FaqVo(intentPoList); //faq转换为faqvo
            List<XiaozAiAppBO> xiaozAiAppBOList = getXiaozAiAppBOListByFaqVoList(faqVoList); //faqvo转换为xiaozai业务对象
            XiaozAiAppChangeEvent event = new XiaozAiAppChangeEvent(this);
            event.setXiaozAiAppList(xiaozAiAppBOList); //设置要更新的智能场景
            event.setHandleType("add");
            EventDispatcher.fireEvent(event); //发布智能场景变更事件
        }
    }
    /**
     * Reads "faqId" from params and places the template file followed by the KB files into the
     * given FlipInfo as one unpaged list.
     */
    @Override
    @AjaxAccess
    public FlipInfo getFaqFileListByFaqId(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
        String faqId = ParamUtil.getString(params, "faqId");
        List<V3XFile> files = getFaqFiles(Long.parseLong(faqId));
        flipInfo.setData(files);
        return flipInfo;
    }

    /**
     * Looks in the stored intents first, then among the preset FAQs not labelled "delete" for the
     * account, and returns null when neither has the id. intentId is the receiver of equals in the
     * preset search, so it must not be null once that search runs.
     */
    @Override
    public IntentVo getIntentByIntentId(String intentId) throws BusinessException {
        IntentPo intentPo = xiaozAiIntentDao.getIntentByIntentId(intentId);
        IntentVo intentVo = null;
        if (null != intentPo){
            intentVo = new IntentVo(intentPo); //数据库中查到了faq
        }else { //数据库中没有查到faq,需要在预置的faq业务数据中查找
            List<FaqVo> presetFaqVoCacheList = UpdatePresetFaqBusinessDataTimer.getFaqPresetDataCache(); //获取预设的FAQ
            List<PresetIntentPo> presetIntentPoList = xiaozPresetAiIntentDao.getPresetIntentByDataLabelAndAccountId("delete",AppContext.currentAccountId());
            List<FaqVo> faqVoList = filterPresetCacheDataByPresetIntentPo(presetFaqVoCacheList,presetIntentPoList);
            if (!faqVoList.isEmpty()){
                List<IntentVo> handledIntentVos = TransitBo.batchTransitFaqVo2IntentVo(faqVoList);
                for (IntentVo preSetIntentVo:handledIntentVos){
                    String preSetIntentId = preSetIntentVo.getIntentId();
                    if (intentId.equals(preSetIntentId)){
                        intentVo = preSetIntentVo;
                        break;
                    }
                }
            }
        }
        return intentVo;
    }

    /**
     * Reverses the account-wide delete status that deleteFaq sets through
     * setIntentDeleteStatusByAccountId.
     */
    @Override
    public void resetIntentDeleteStatus() throws BusinessException {
        xiaozAiIntentDao.resetIntentDeleteStatusByAccountId(AppContext.currentAccountId());
    }

    /**
     * Hides preset FAQs from the current account by saving one "delete"-labelled PresetIntentPo
     * per given id. Ids missing from the preset cache are skipped. A duplicate id in the array
     * yields one record per occurrence, and existing labels are not looked up.
     */
    @Override
    public void addPresetFaqDataByDeleteLabel(String[] presetFaqIntentIds) throws BusinessException {
        List<FaqVo> presetFaqVoCacheList = UpdatePresetFaqBusinessDataTimer.getFaqPresetDataCache(); //获取预设的FAQ
        Map<String,FaqVo> presetFaqMapTemp = new HashMap<>();
        for (FaqVo faqVo:presetFaqVoCacheList){
            String intentId = faqVo.getFaqIntentId();
            presetFaqMapTemp.put(intentId,faqVo);
        }
        List<PresetIntentPo> toAddDeleteLabelPresetIntentPoList = new ArrayList<>();
        for (int i=0;i<presetFaqIntentIds.length;i++){
            String onePresetFaqIntentId = presetFaqIntentIds[i];
            if (presetFaqMapTemp.containsKey(onePresetFaqIntentId)){ //为存在的预设faq添加删除标记
                PresetIntentPo presetIntentPo = new PresetIntentPo();
                presetIntentPo.setId(new Random().nextLong());
                presetIntentPo.setAccountId(AppContext.currentAccountId());
                presetIntentPo.setIntentId(onePresetFaqIntentId);
                presetIntentPo.setDataLabel("delete");
                toAddDeleteLabelPresetIntentPoList.add(presetIntentPo);
            }
        }
        if (!toAddDeleteLabelPresetIntentPoList.isEmpty()){
            xiaozPresetAiIntentDao.saveAllPresetAiIntent(toAddDeleteLabelPresetIntentPoList);
        }
    }

    @Override
    public List<FaqVo> getTrainingFaq() throws BusinessException {
        List<IntentPo> intentPoList = xiaozAiIntentDao.getTrainingIntentByAccountId(AppContext.currentAccountId());
        List<FaqVo> faqVoList =  TransitBo.batchTransitIntentPo2FaqVo(intentPoList);
        return faqVoList;
    }

    /**
     * Same lookups as getFaqById, but returns the template V3XFile first and the KB files after
     * it, all in one list.
     */
    private List<V3XFile> getFaqFiles(long faqId) throws BusinessException {
        List<V3XFile> result = new LinkedList<>();
        IntentPo faq = xiaozAiIntentDao.getFaqById(faqId);
        long faqTemplateFileId = Long.parseLong(faq.getFileId());
        V3XFile faqTemplateFile = fileManager.getV3XFile(faqTemplateFileId);
        result.add(faqTemplateFile);
        String kbFileIds = faq.getKbFileIds();
        if (null != kbFileIds && !"".equals(kbFileIds)){
            String[] kbFileIdArr = kbFileIds.split(",");
            for (int i=0;i<kbFileIdArr.length;i++){
                String kbFileId = kbFileIdArr[i];
                V3XFile kbFile = fileManager.getV3XFile(Long.parseLong(kbFileId));
                result.add(kbFile);
            }
        }
        return result;
    }
    /**
     * Fires one "delete" event covering all the given intents; an empty list fires nothing.
     */
    private void fireDeleteFaqAppEventByToDeleteIntentIds(List<IntentPo> toDelIntents) {
        if (!toDelIntents.isEmpty()){
            List<FaqVo> faqVoList = TransitBo.batchTransitIntentPo2FaqVo(toDelIntents); //faq转换为faqvo
            List<XiaozAiAppBO> xiaozAiAppBOList = getXiaozAiAppBOListByFaqVoList(faqVoList); //faqvo转换为xiaozai业务对象
            XiaozAiAppChangeEvent event = new XiaozAiAppChangeEvent(this);
            event.setXiaozAiAppList(xiaozAiAppBOList); //设置要删除的智能场景
            event.setHandleType("delete");
            EventDispatcher.fireEvent(event); //发布智能场景变更事件
        }
    }
    /**
     * Builds one app object per vo, in the same order, carrying only the intent id, the clarify
     * name and the fixed type "faq".
     */
    private List<XiaozAiAppBO> getXiaozAiAppBOListByFaqVoList(List<FaqVo> faqVoList){
        List<XiaozAiAppBO> xiaozAiAppBOList = new ArrayList<>();
        for (int i=0;i<faqVoList.size();i++){
            FaqVo faqVo = faqVoList.get(i);
            XiaozAiAppBO xiaozAiAppBO = new XiaozAiAppBO();
            xiaozAiAppBO.setIntentId(faqVo.getFaqIntentId());
            xiaozAiAppBO.setIntentClarifyName(faqVo.getFaqIntentClarifyName());
            xiaozAiAppBO.setIntentType("faq");
            xiaozAiAppBOList.add(xiaozAiAppBO);
        }
        return xiaozAiAppBOList;
    }
    /**
     * Returns false as soon as any intent already has newClarifyName, and true otherwise,
     * including for an empty list.
     */
    private boolean checkIntentClarifyName(List<IntentVo> intentDatas,String newClarifyName){
        for (IntentVo intent:intentDatas){
            String clarifyName = intent.getIntentClarifyName();
            if (newClarifyName.equals(clarifyName)){
                return false;
            }
        }
        return true;
    }
    /**
     * A null or empty DAO result gives an empty list.
     */
    private List<IntentVo> getAllIntent(){
        List<IntentPo> intentPoList = xiaozAiIntentDao.getAllIntentsByAccountId(AppContext.currentAccountId());
        List<IntentVo> intentVoList = new ArrayList<>();
        if (null != intentPoList && !intentPoList.isEmpty()){
            for (IntentPo po:intentPoList){
                IntentVo vo = new IntentVo(po);
                intentVoList.add(vo);
            }
        }
        return intentVoList;
    }
    /**
     * Builds FAQ_ZIP_TEMP/<intentName> and makes a directory there. An existing directory is
     * passed to File.delete, which removes it only if it is empty; mkdir then does nothing when
     * the directory still exists. Returns the path string.
     */
    private String createIntentTempFileDir(String intentName) {
        String dirPath = Constants.TEMP_FILE_PATH.FAQ_ZIP_TEMP+ File.separator+intentName;
        File dir = new File(dirPath);
        if (dir.exists()) {
            if (!dir.isFile()) {
                dir.delete(); //删除文件夹
            }
        }
        dir.mkdir(); //创建文件夹
        return dirPath;
    }
    /**
     * Copies the stored file into intentTempFileDir under its original file name, replacing any
     * copy with the same name, so the zip entries show the real names. The name is checked against
     * the folder first, so a name like "../a.txt" raises BusinessException. A copy IOException is
     * only logged, and the file created just before is still returned.
     */
    private File getRealNameFile(long fileId, String intentTempFileDir) throws BusinessException {
        V3XFile v3XFile = fileManager.getV3XFile(fileId);
        String filename = v3XFile.getFilename(); //获取文件的真名字
        File tempFile = fileManager.getFile(fileId); //获取临时文件
        FileUtils.mkDir(intentTempFileDir);
        checkInsideDir(intentTempFileDir, intentTempFileDir+"/"+filename);
        File realNameTemp = new File(intentTempFileDir+"/"+filename);
        if (realNameTemp.exists()){
            realNameTemp.delete(); //删除已存在文件
        }
        realNameTemp = new File(intentTempFileDir+"/"+filename);
        try {
            realNameTemp.createNewFile();
            FileUtil.copyFile(tempFile,realNameTemp); //复制出新文件
        } catch (IOException e) {
            log.error(e);
        }
        return realNameTemp;
    }
    /**
     * Resolves both paths canonically, following ".." and symbolic links, and rejects the target
     * when it is the base itself or lies outside it. E.g. for base /tmp/zip, /tmp/zip/a passes
     * while /tmp/zip and /tmp/zip/../b fail. Path.startsWith compares whole name elements, so
     * /tmp/zip2 also counts as outside. Canonicalisation errors become BusinessException.
     */
    private static void checkInsideDir(String baseDir, String path) throws BusinessException {
        try {
            File base = new File(baseDir).getCanonicalFile();
            File target = new File(path).getCanonicalFile();
            if (target.equals(base) || !target.toPath().startsWith(base.toPath())) {
                throw new BusinessException("文件路径无效");
            }
        } catch (IOException e) {
            throw new BusinessException(e);
        }
    }
    /**
     * The bot id and the API client both come from AiDataBo. deleteFaq and
     * uploadFaq2BaiduByTrainModel read the bot id once per call but call getApiList for every
     * remote request.
     */
    private String getBotId() throws BusinessException {
        return AiDataBo.getBotId();
    }
    private Unit20ApiList getApiList() throws BusinessException{
        return AiDataBo.getApiList();
    }

    /**
     * Returns the preset cache entries whose intent id appears in none of the given records,
     * keeping cache order; the records' label is not compared, since every caller passes only
     * "delete" records. With no records, the given cache list is returned as it is.
     */
    private List<FaqVo> filterPresetCacheDataByPresetIntentPo(List<FaqVo> presetFaqVoCacheList,List<PresetIntentPo> presetIntentPoList){
        if (presetIntentPoList.isEmpty()){ //无过滤数据,直接返回预设数据
            return presetFaqVoCacheList;
        }
        List<FaqVo> result = new ArrayList<>();
        Map<String,PresetIntentPo> map = new HashMap<>();
        for (PresetIntentPo presetIntentPo:presetIntentPoList){
            String intentId = presetIntentPo.getIntentId();
            map.put(intentId,presetIntentPo);
        }
        for (FaqVo faqVo:presetFaqVoCacheList){
            String faqIntentId = faqVo.getFaqIntentId();
            if (!map.containsKey(faqIntentId)){
                result.add(faqVo);
            }
        }
        return result;
    }
    /**
     * Plain accessors used for injecting the DAOs and the FileManager.
     */
    public XiaozAiIntentDao getXiaozAiIntentDao() {
        return xiaozAiIntentDao;
    }

    public void setXiaozAiIntentDao(XiaozAiIntentDao xiaozAiIntentDao) {
        this.xiaozAiIntentDao = xiaozAiIntentDao;
    }

    public XiaozPresetAiIntentDao getXiaozPresetAiIntentDao() {
        return xiaozPresetAiIntentDao;
    }

    public void setXiaozPresetAiIntentDao(XiaozPresetAiIntentDao xiaozPresetAiIntentDao) {
        this.xiaozPresetAiIntentDao = xiaozPresetAiIntentDao;
    }

    public FileManager getFileManager() {
        return fileManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }
    /**
     * Replaces the list with a new empty one; deleteFaq calls this before collecting the finished
     * intents it removes.
     */
    public void setToDeleteTrainingFinishedIntentList(){
        this.toDeleteTrainingFinishedIntentList = new ArrayList<>(0);
    }
}
