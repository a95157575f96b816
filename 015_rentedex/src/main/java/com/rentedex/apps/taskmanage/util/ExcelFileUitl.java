package com.rentedex.apps.taskmanage.util;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * The Excel file of a task import: the upload (an xls or xlsx file) and its rows; its download is
 * the template's (DownLoadTemplete).
 */
public class ExcelFileUitl implements FileUtil {

    private final FileManager fileManager;
    private final FileToExcelManager fileToExcelManager;

    public ExcelFileUitl(FileManager fileManager, FileToExcelManager fileToExcelManager) {
        this.fileManager = fileManager;
        this.fileToExcelManager = fileToExcelManager;
    }

    @Override
    public File uploadFile(HttpServletRequest request) throws BusinessException {
        Map<String, V3XFile> files = fileManager.uploadFiles(request, "xls,xlsx", null);
        if (files.isEmpty()) {
            throw new BusinessException("taskmanage.import.isempty");
        }
        V3XFile file = files.values().iterator().next();
        return fileManager.getFile(file.getId(), file.getCreateDate());
    }

    @Override
    public List<List<String>> getFileContent(File file) throws BusinessException {
        return fileToExcelManager.readExcel(file);
    }

    @Override
    public ModelAndView downLoadStream(HttpServletRequest request, HttpServletResponse response, InputStream in)
            throws BusinessException {
        return new DownLoadTemplete().downLoadStream(request, response, in);
    }
}
