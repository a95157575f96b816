/*
 * Serves the M3 application bundles stored as zip files under the base folder's upload/apps/m3
 * directory. One handler lists the bundles as JSON, giving a name, an ID and an MD5 digest for
 * each zip. The other streams a single bundle chosen by name. Both write straight to the servlet
 * response and return null, so no view is rendered.
 */
package com.rentedex.apps.m3.core.controller;

import com.rentedex.apps.cip.util.FileUtils;
import com.rentedex.apps.m3.core.po.M3CoreApp;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class M3CoreController extends BaseController {
    public ModelAndView checkVersion(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // $m3FilesPath/${m3AppName}.zip
        List<M3CoreApp> m3CoreAppList = new ArrayList<M3CoreApp>();
        // download builds this same folder path, so both must change together or listed bundles
        // could not be fetched.
        StringBuilder fileFolder = new StringBuilder(SystemEnvironment.getBaseFolder());
        fileFolder.append(File.separator).append("upload").append(File.separator).append("apps").append(File.separator)
                .append("m3");
        String m3AppFileSavePath = fileFolder.toString();
        File m3AppFileDir = new File(m3AppFileSavePath);
        // A missing folder, or a path that is a file, fails the request instead of returning an
        // empty list.
        if (!m3AppFileDir.isDirectory()) {
            throw new BusinessException("File Not Found! [Can not found file folder for M3 apps]");
        }
        File[] m3AppFileList = m3AppFileDir.listFiles();
        if (null != m3AppFileList && m3AppFileList.length > 0) {
            for (File file : m3AppFileList) {
                String m3CoreAppName = file.getName();
                // The extension is everything after the first dot, compared case-insensitively:
                // index.ZIP gives name index and ID m3_index, while a.b.zip (extension b.zip) and
                // .zip (dot at position 0) are skipped.
                if (m3CoreAppName.indexOf(".") > 0 && "zip".equals(
                        m3CoreAppName.substring(m3CoreAppName.indexOf(".") + 1, m3CoreAppName.length()).toLowerCase()))//zip
                {
                    m3CoreAppName = m3CoreAppName.substring(0, m3CoreAppName.indexOf("."));
                    M3CoreApp m3CoreApp = new M3CoreApp();
                    m3CoreApp.setAppId("m3_" + m3CoreAppName);
                    m3CoreApp.setAppName(m3CoreAppName);
                    m3CoreApp.setMd5(FileUtils.generateMD5(file));
                    m3CoreApp.setDomain("m3");
                    m3CoreAppList.add(m3CoreApp);
                }
            }
        }

        try {
            ServletOutputStream sos = response.getOutputStream();
            // The list is serialized even when empty, then written as UTF-8 bytes to the raw
            // output stream; this method sets no content type.
            IOUtility.copy(JSONUtil.toJSONString(m3CoreAppList).getBytes("UTF-8"), sos);
        } catch (IOException e) {
            throw new BusinessException(e);
        }
        return null;
    }

    public ModelAndView download(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String name = request.getParameter("name");
        // keep the requested file inside the m3 apps folder
        if (name != null && (name.contains("/") || name.contains("\\") || name.contains(".."))) {
            throw new BusinessException("Invalid file name");
        }
        StringBuilder filePath = new StringBuilder(SystemEnvironment.getBaseFolder());
        filePath.append(File.separator).append("upload").append(File.separator).append("apps").append(File.separator)
                .append("m3");
        // Names are given without an extension: name=index resolves to upload/apps/m3/index.zip,
        // and the same name plus .zip is offered as the download file name.
        filePath.append(File.separator).append(name).append(".zip");
        FileUtils.download(response, name + ".zip", filePath.toString());
        return null;
    }
}
