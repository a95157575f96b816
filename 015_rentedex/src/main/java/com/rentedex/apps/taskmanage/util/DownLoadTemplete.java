/*
 * Sends an input stream to the browser as a file attachment. It picks a file name from the request
 * attribute, encodes that name for the browser named in User-Agent, and writes the headers. It
 * then copies the stream to the response. Only downLoadStream does work; the other two interface
 * methods return null.
 */
package com.rentedex.apps.taskmanage.util;

import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import javax.mail.internet.MimeUtility;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * 下载模板工具类.
 */
public class DownLoadTemplete implements FileUtil {


    @Override
    public File uploadFile(HttpServletRequest request) throws BusinessException {
        return null;
    }

    @Override
    public List<List<String>> getFileContent(File file) throws BusinessException {
        return null;
    }

    @Override
    public ModelAndView downLoadStream(HttpServletRequest request, HttpServletResponse response, InputStream in) throws BusinessException {
        String contentType = "application/x-msdownload";

        // The default name is "temp" followed by the current Date's toString text.
        String filename = new StringBuilder("temp").append(new Date()).toString();
        if (request.getAttribute("filename") != null) {
            filename = (String)request.getAttribute("filename");
        }
        // Semicolons are removed because they separate parameters in the Content-disposition
        // header.
        filename = filename.replace(";", "");

        //设置文件名
        String agent = request.getHeader("User-Agent");
        agent = agent == null ? "" : agent.toLowerCase();
        try {
            // Firefox and WebKit agents get an RFC 2047 Base64 encoded-word. Safari gets raw UTF-8
            // bytes read back as ISO-8859-1, so each byte becomes one header character. All other
            // agents get a URL-encoded name, where spaces become '+'.
            if (agent.indexOf("firefox") != -1 || agent.indexOf("applewebkit") != -1) {
                filename = MimeUtility.encodeText(filename, "utf-8", "B");
            }
            else  if(agent.indexOf("safari") != -1){
                filename = new String(filename.getBytes("UTF-8"),"iso-8859-1");
            }
            else {
                filename = URLEncoder.encode(filename, "utf-8");
            }
        }
        catch (Exception e) {
        }
        response.setContentType(contentType + "; charset=UTF-8");
        // The name is quoted, so a value containing spaces or commas stays one parameter.
        response.setHeader("Content-disposition", "attachment; filename=\"" + filename + "\"");

        ServletOutputStream out = null;
        try {
            out = response.getOutputStream();
            CoderFactory.getInstance().download(in, out);
        } catch (IOException e) {
            throw new BusinessException(e);
        } catch (Exception e) {
            throw new BusinessException(e);
        } finally {
            // Both streams are closed whether copying succeeds or fails, so the caller cannot
            // reuse in afterwards.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        
        // Null is returned because the body has already been written to the response.
        return null;
    }

}
