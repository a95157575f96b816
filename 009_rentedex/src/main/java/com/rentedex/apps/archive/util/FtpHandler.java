/*
 * Uploads local files and directory trees to an FTP server over one connection that is opened and
 * logged in by the constructor and ended by close. uploadFolder walks a local directory, creating
 * and entering matching remote directories, and hands each plain file to uploadFile, which streams
 * it into the current remote working directory. Because every method shares the client's working
 * directory, uploadFolder saves it with pwd and restores it after each subfolder, and isFtpDir
 * changes back after probing. Each file's outcome comes back as an UpFileInfo; failures are logged
 * rather than thrown, except in the constructor and uploadFolder.
 */
package com.rentedex.apps.archive.util;

import com.rentedex.ctp.util.FileUtil;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sun.net.TelnetOutputStream;
import sun.net.ftp.FtpClient;

/*
 *
 * FTP操作
 * 包括上传
 * 
 */

public class FtpHandler {
        private static final Log log = LogFactory.getLog(FtpHandler.class);
        
	/**
	 * Set only once login has succeeded; its working directory is shared state that the upload and
	 * directory methods change and restore.
	 */
	private FtpClient ftpClient;

	/**
	 * 
	 * @param ip
	 * @param username
	 * @param password
	 * @param port 为 -1 时使用默认端口
	 * @throws IOException 
	 */
	public FtpHandler(String ip, String username, String password, int port) throws IOException {
	    // Kept in a local variable, so a failed connect or login never leaves a half-open client
	    // in the field.
	    FtpClient ftpClient = new FtpClient();
            if (port != -1) {
                    ftpClient.openServer(ip, port);
            } else {
                    ftpClient.openServer(ip);
            }
            
            // Binary mode is set right after login so uploaded file bytes are sent unchanged.
            try {
                    ftpClient.login(username, password);
                    ftpClient.binary();
            } catch (IOException e) {
                    try {
                            ftpClient.closeServer();
                    } catch (IOException e1) {
                            log.error(e1);
                    }
                    // The connection is closed before the login error is rethrown, so a failed
                    // constructor leaves no socket open.
                    throw e;
            }
            
            this.ftpClient = ftpClient;
	}
	
	public FtpHandler(String ip, String username, String password) throws IOException {
            // Passes port 21 explicitly, so this overload never takes the -1 default-port branch.
            this(ip,username,password,21);
	}

	/**
	 * 关闭FTP连接
	 * @throws IOException
	 */
	public void close() throws IOException {
            ftpClient.closeServer();
	}
	
	/**
	 * 
	 * 上传文件或文件夹
	 * 
	 * localDir要上传的文件或文件夹
	 * ftpDir上传到FTP服务器上的文件或目录名称（包括路径）
	 * 
	 * 如果localDir为文件夹，
	 * ftpDir可以不指定上传的文件或目录名称
	 * 
	 * @return 各文件的上传信息
	 */
	public List<UpFileInfo> uploadFolder(String localDir, String ftpDir) throws Exception{
		List<UpFileInfo> upFileInfoList = new ArrayList<UpFileInfo>();
		//FTP路径编码
		final String _ftpDir = detectEncoding(ftpDir);
		
		File fin = new File(localDir);
		
		// A missing local path gives an empty list rather than an exception.
		if(!fin.exists()) {
                    log.error("此文件或文件夹["+fin.getName()+"]有误或不存在!");
			return upFileInfoList;
		}
		
		if(fin.isDirectory()) {//上传文件夹
			// The remote directory is created only when it cannot be entered; creation failures
			// are not checked here, so a failure shows up at the following cd.
			if(!isFtpDir(_ftpDir)) {
				createFtpDir(_ftpDir);				
			}
			
			// From here on, uploads are relative to this directory, so plain files below land
			// directly inside it.
			ftpClient.cd(_ftpDir);

			File[] listFiles = fin.listFiles();
			for (int i = 0; i < listFiles.length; i++) {
				File file = listFiles[i];
				if(file.exists()) {
					if(file.isDirectory()) {
						// The recursive call enters the child directory; saving pwd first lets the
						// loop return to the parent for the next entry.
						String pwd = ftpClient.pwd();
						// The child is passed by its bare name, so it is created and entered
						// relative to the current remote directory.
						upFileInfoList.addAll(uploadFolder(localDir + File.separator + file.getName(), file.getName()));
						ftpClient.cd(pwd);
					} else {
						upFileInfoList.add(uploadFile(file, file.getName()));
					}				
				}
			}
		} else {//上传文件
			
			// A single file is stored under ftpDir when one is given, else under its local name.
			if(Strings.isNotBlank(_ftpDir)) {
				upFileInfoList.add(uploadFile(localDir, _ftpDir));
			} else {
				upFileInfoList.add(uploadFile(localDir, fin.getName()));
			}
		}

		return upFileInfoList;
	}
	
	/**
	 * 
	 * 上传文件
	 * 
	 * @param localFile 上传的文件（含路径）
	 * @param ftpFileName 上传到FTP上的文件名
	 */
	public UpFileInfo uploadFile(String localFile, String ftpFileName) {
		File fin = new File(localFile);
		return uploadFile(fin , ftpFileName);
	}
	
	/**
	 * 上传文件，文件必须存在的
	 * 
	 * @param fin			文件
	 * @param ftpFileName	上传到FTP的文件名
	 * @return				文件上传状态和路径信息
	 */
	public UpFileInfo uploadFile(File fin, String ftpFileName) {
		
		// -1 marks failure: it stays -1 unless the copy starts, and is reset to -1 if copying
		// throws.
		long fileSize = -1;
		String path = "";
		
		try {
			
			if(fin!=null && fin.exists()) {
				
				//取得pwd
				path = ftpClient.pwd();
				
				//如果给定的是文件夹
				if(fin.isDirectory()) {
					// For a directory the nested results are not returned and fileSize stays -1,
					// so this call reports uploaded as false.
					uploadFolder(fin.getPath(), path);
				} else {
				
				//如果给定的文件
				TelnetOutputStream tos = null;
				FileInputStream fis = null;

				try {
					tos = ftpClient.put(ftpFileName);
					fileSize = fin.length();

					fis = new FileInputStream(fin);

					// Copies in 1 MB chunks, writing only count bytes from each read so the last
					// partial chunk is not padded.
					byte[] bytes = new byte[1024 * 1024];
					int count;

					while ((count = fis.read(bytes)) != -1) {
						tos.write(bytes, 0, count);
					}

				} catch (Exception e) {
					fileSize = -1;
                                        log.error(e);					
				} finally {
					IOUtils.closeQuietly(fis);
					IOUtils.closeQuietly(tos);
				}
				}
				
			} else {
                            log.error("此文件或文件夹["+fin+"]有误或不存在!");
			}
			
		} catch (Exception e) {
                        log.error(e);			
		}
		
		// uploaded is true exactly when fileSize is not -1; path is the remote working directory,
		// not the file name.
		return new UpFileInfo((fileSize==-1? false : true) , fileSize, path);
	}

	/**
	 * 是否存在，并可访问的FTP文件夹
	 * @param ftpDir
	 * @return true - 存在，并可访问；false - 不存在，或不可访问
	 */
	public boolean isFtpDir(String ftpDir) {
		String cPwd = null;
		try {
						
			cPwd = ftpClient.pwd();
			// Succeeds only if cd works, so a directory that exists but cannot be entered also
			// counts as false.
			ftpClient.cd(ftpDir);
		
		} catch (Exception e) {
                        log.error(e);
			return false;
		} finally {
			try{
				// Runs on success and failure alike, so probing never moves the shared working
				// directory.
				ftpClient.cd(cPwd);
			}catch (IOException e1) {
                                log.error(e1);
			}
		}
		return true;
	}

	/**
	 * 检测路径编码
	 * 
	 * @param dir
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	private String detectEncoding(String dir)
			throws FileNotFoundException, IOException {
		return FileUtil.detectEncoding(dir);
	}

	/**
	 * 
	 * 功能：创建FTP上的目录（文件夹）
	 * 
	 * 参数：fptDir：如：itsUser/working/raw_images或1992/03/08
	 * 
	 * @param ftpDir
	 */

	public boolean createFtpDir(String ftpDir) {
		try {
			// ASCII mode is used while sending raw commands, and binary mode is restored before
			// returning true.
			ftpClient.ascii();
			StringTokenizer tokenizer = new StringTokenizer(ftpDir,File.separator);
			tokenizer.countTokens();
			
			String cPwd = ftpClient.pwd();
			
			while (tokenizer.hasMoreElements()) {
				// Builds each level on top of the previous one, so for a pwd of /home and a ftpDir
				// of a/b it sends MKD /home/a and then MKD /home/a/b, assuming File.separator is
				// /.
				cPwd = cPwd + File.separator + (String) tokenizer.nextElement();

				try {
					ftpClient.sendServer("MKD " + cPwd + "\r\n");
				} catch (Exception e) {
					return false;
				}
				// Reads the server's reply to each MKD before the next command is sent.
				ftpClient.readServerResponse();
			}
			ftpClient.binary();

			return true;
		} catch (IOException e1) {
                        log.error(e1);
			return false;
		}
	}


	/**
	 * 上传文件信息
	 * 
	 */
	public static class UpFileInfo {
		
		/**
		 * Derived from size in uploadFile: false whenever size is -1.
		 */
		private boolean uploaded;
		private long size;
		private String path;
		
		private UpFileInfo(boolean uploaded, long size, String path) {
			this.uploaded = uploaded;
			this.size = size;
			this.path = path;
		}
		
		/**
		 * 是否上传成功
		 * @return
		 */
		public boolean isUploaded() {
			return uploaded;
		}

		/**
		 * 上传文件大小
		 * @return
		 */
		public long getSize() {
			return size;
		}

		/**
		 * 上传文件路径
		 * @return
		 */
		public String getPath() {
			return path;
		}
		
	}
}
