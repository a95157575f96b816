package com.rentedex.apps.taskmanage.util;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * File操作工具类.
 */
public interface FileUtil {

    /**
     * 文件上传
     *
     * @param request HttpServletRequest
     * @return file
     * @throws BusinessException
     */
    public File uploadFile(HttpServletRequest request) throws BusinessException;

    /**
     * 读取文件内容放到一个二维List集合中
     *
     * @param file 指定路径
     * @return List<List<String>>
     * @throws BusinessException
     */
    public List<List<String>> getFileContent(File file) throws BusinessException;


    /**
     * 以流的方式导出.
     *
     * @param request
     * @param response
     * @param in
     * @return ModelAndView
     * @throws BusinessException
     */
    public ModelAndView downLoadStream(HttpServletRequest request, HttpServletResponse response,
                                       InputStream in) throws BusinessException;

}
