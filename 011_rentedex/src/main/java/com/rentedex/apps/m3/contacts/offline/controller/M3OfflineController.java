/*
 * Serves a prebuilt offline contacts zip for download. index takes the file request parameter as a
 * bare name and rejects any path separator or parent reference. It then resolves that name plus
 * .zip inside the offline zip directory from M3FileUtils and streams the file to the response.
 * setDownloadContentType runs before the first byte is written, so the content type and attachment
 * header go out ahead of the body. Both outcomes return null, so the response is written directly
 * rather than through a view.
 */
package com.rentedex.apps.m3.contacts.offline.controller;

import com.rentedex.apps.m3.common.utils.M3FileUtils;
import com.rentedex.ctp.common.controller.BaseController;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * 离线通讯录Controller, 提供离线包下载
 * 
 */
public class M3OfflineController extends BaseController {

	/** 下载HTTP页面文件编码 */
	private String contentTypeCharset = "UTF-8";

	
	public ModelAndView index(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		String fileName = request.getParameter("file");
		
		// 文件名不允许包含路径, 防止访问离线包目录之外的文件
		if(fileName != null && (fileName.contains("/") || fileName.contains("\\") || fileName.contains(".."))) {
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		
		// 通过 m3FileUtils 获取离线包路径
		String zipDire = M3FileUtils.getOfflineZipDirectory();
		
		File zipFile = new File(zipDire, fileName +".zip");
		
		String contentType = "application/octet-stream";
		
		// A missing file only sets 404; nothing is written and the method still returns null.
		if(!zipFile.exists()) {
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		}else {
			InputStream in = new FileInputStream(zipFile);
			
			OutputStream out = response.getOutputStream();
			
			try {
				int count = 0;
				
				setDownloadContentType(request, response, zipFile.getName(), contentType);
				
				byte[] buffer = new byte[8192];
				
				// read returns -1 at end of stream, which ends the loop; a zero-length read writes
				// nothing.
				while(count >= 0) {
					count = in.read(buffer);
					if(count > 0) {
						out.write(buffer, 0, count);
					}
				}
			}catch(Throwable e) {
				// Checked and runtime exceptions are rethrown unchanged; an Error is wrapped in
				// Exception so it fits the declared throws clause.
				if(e instanceof Exception) {
					throw (Exception) e;
				}
				throw new Exception(e);
			}finally {
				IOUtils.closeQuietly(in);
				IOUtils.closeQuietly(out);
			}
		}
		
		return null;
	}
	
	
	
	
    /**
     * 设置下载文件的响应类型和文件名
     */
    public void setDownloadContentType(HttpServletRequest request,HttpServletResponse response,String filename,String contentType){
    	
        String userAgent = request.getHeader("User-Agent");
        //判断是否是IE7
        boolean isIe7 = userAgent!=null && userAgent.toLowerCase().contains("msie 7");
        // IE7 user agents get the bare content type without the charset parameter.
        if(isIe7){
            response.setContentType(contentType);
        }else{
            response.setContentType(contentType+"; charset=" +contentTypeCharset);
        }

        String fname ;
        // A value already in filename= or filename*= form is appended as is; otherwise it is
        // quoted, so abc.zip yields attachment;filename="abc.zip".
        if(filename.startsWith("filename=") || filename.startsWith("filename*=")){
            fname =  ";"+filename;
        }else{
            fname = ";filename=\"" +  filename + "\"";
        }

        response.setHeader("Content-disposition", "attachment"+fname);
    }
}
