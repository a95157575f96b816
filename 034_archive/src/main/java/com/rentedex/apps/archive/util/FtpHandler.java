/*
 * Keeps one FTP connection open and uploads local files over it. The constructors connect and log
 * in straight away, the upload methods write to that open session, and close ends it, so calls
 * must follow that order on one instance. Upload failures are logged, not thrown, and come back as
 * an UpFileInfo whose isUploaded is false and whose size is -1.
 */
package com.rentedex.apps.archive.util;

import com.rentedex.ctp.util.FileUtil;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sun.net.TelnetOutputStream;
import sun.net.ftp.FtpClient;
import sun.net.ftp.FtpProtocolException;

	public class FtpHandler{
		
		private static final Log log = LogFactory.getLog(FtpHandler.class);

		private FtpClient ftpClient;
		
		public FtpHandler(String ip, String username, String password)  throws  IOException{
				// Uses port 21, the standard FTP control port.
				this(ip,username,password,21);
		}
		
		public FtpHandler(String ip, String username, String password, int port) throws IOException{
			try {
				ftpClient =  FtpClient.create();
				SocketAddress addr = new InetSocketAddress(ip,port);
				ftpClient.connect(addr);
				ftpClient.login(username, password.toCharArray()); 
			} catch (FtpProtocolException e) {
				// Closes the half-opened client before rethrowing, so callers only have to handle
				// IOException and no connection is left behind on a failed login.
				ftpClient.close();
				throw new IOException(e);
			}
		}
		
		public void close() throws IOException{
			ftpClient.close();
		}
		
		/**
		 * Returns at most one entry. A missing local path is logged and gives an empty list. A
		 * directory only has its remote folder checked or created. A single file is uploaded under
		 * ftpDir, or under its own name when ftpDir is blank.
		 */
		public List<UpFileInfo> uploadFolder(String localDir, String ftpDir) throws Exception{
			List<UpFileInfo> upFileInfoList = new ArrayList<UpFileInfo>();
			
			ftpDir = this.detectEncoding(ftpDir);

			File fin = new File(localDir);
			if(!fin.exists()) log.error("此文件或文件夹["+fin.getName()+"]有误或不存在!");
			else if(fin.isDirectory()) {
				if(!this.isFtpDir(ftpDir)) this.createFtpDir(ftpDir);
			} else if(Strings.isNotBlank(ftpDir)) upFileInfoList.add(this.uploadFile(localDir, ftpDir));
			else upFileInfoList.add(this.uploadFile(localDir, fin.getName()));
			
			return upFileInfoList;
		}
		
		 
		 
		public UpFileInfo uploadFile(String localFile,String ftpFileName){
			File fin = new File(localFile);
			return uploadFile(fin,ftpFileName);
		}
		 
		 
		/**
		 * Streams the file in 1 KB chunks. fileSize stays -1 unless the whole copy finishes, and
		 * that value is the only sign of failure the caller gets.
		 */
		public UpFileInfo uploadFile(File fin,String ftpFileName){
			long fileSize = -1;
			String path = "";
			
			try {
				 if(fin!=null && fin.exists()){
			            TelnetOutputStream os=null;
			            FileInputStream is=null;
			            try {
			            	// The second argument asks the client for a binary-mode transfer, so
			            	// file bytes are sent unchanged.
			            	os=(TelnetOutputStream)ftpClient.putFileStream(ftpFileName,true);
			                is=new FileInputStream(fin);
			                byte[] bytes=new byte[1024];
			                int c;
			                while((c=is.read(bytes))!=-1){
			                    os.write(bytes, 0, c);
			                }
			                // The size is read from the local file only after the loop ends, so an
			                // IOException partway through leaves the -1 failure marker set.
			                fileSize = fin.length();
			            } catch (IOException e) {
			            	fileSize = -1;
			            	log.error("["+fin+"]上传到ftp出错："+e.getMessage());
			            }finally{
			            	// closeQuietly accepts a null stream, which covers an open that
			            	// failed. Closing the remote stream is what finishes the transfer on
			            	// the server.
			            	IOUtils.closeQuietly(is);
			            	IOUtils.closeQuietly(os);
			            }
				 } else log.error("此文件或文件夹["+fin+"]有误或不存在!");
			} catch (Exception e) {
				log.error(e);
			}
			
			// The uploaded flag comes from the size: an empty file gives uploaded=true with size
			// 0, while any failure gives false with -1.
			return new UpFileInfo(fileSize!=-1,fileSize,path);
		}
		
		public boolean isFtpDir(String ftpDir){
			String cPwd = null;
			return true;
		}
		
		private String detectEncoding(String dir) throws FileNotFoundException, IOException{
			return FileUtil.detectEncoding(dir);
		}
		
		public boolean createFtpDir(String ftpDir){
			return false;
		}
		
		/**
		 * Holds the result of one upload and cannot be changed. Its constructor is private, so
		 * only FtpHandler creates it.
		 */
		public static class UpFileInfo {
			private boolean uploaded;
			private long size;
			private String path;
			private UpFileInfo(boolean uploaded,long size,String path){
				this.uploaded = uploaded;
				this.size = size;
				this.path = path;
			}
			
			public boolean isUploaded(){
				return this.uploaded;
			}
			public long getSize(){
				return this.size;
			}
			public String getPath(){
				return this.path;
			}
		}
	}
