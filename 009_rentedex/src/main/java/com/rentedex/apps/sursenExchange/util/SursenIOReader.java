/*
 * Moves document content between byte arrays and files on disk. writeFile stores bytes either in a
 * temporary folder under the A8.base.folder property or in a dated folder under
 * ctp.base.folder/upload, and the ReadFile overloads and getSize read them back. uploadFilePath
 * builds the dated folder both when writing and when getFile locates a stored file by its id
 * through FileManager, so both sides resolve the same year/month/day location. mkDir runs before
 * each write so the target folder exists. The temporary folder path and the FileManager bean are
 * fixed when the class is first loaded.
 */
package com.rentedex.apps.sursenExchange.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.Util;
import com.rentedex.ctp.common.po.filemanager.V3XFile;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public class SursenIOReader {
	/**
	 * Computed once at class load from system properties. The two-argument writeFile and getOffice
	 * put their files here.
	 */
	private static final String url =  SystemProperties.getInstance().getProperty("A8.base.folder")+"/temporary";
	private static final String _File_Type_Word = "doc";
	private static final String _File_Type_Excel = "xls";
	private static  FileManager fileManager;
	static {
		// Resolved from the application context when the class is first initialised, so that
		// context must already be able to supply the fileManager bean.
		fileManager = (FileManager) AppContext.getBean("fileManager");
	}
	/**
	 * 写入文件的时候文件名，只是文件名要加上后缀如.doc
	 * @param name
	 * @param b
	 */
	public static  void writeFile(String name,byte[] b){
		// Nothing is written if the folder cannot be created. An existing file of the same name is
		// deleted first so that its old content is replaced, and I/O errors are only printed.
		if(mkDir(url)){
			BufferedOutputStream stream = null;
			File file = new File(url+"/"+name);
			  if(file.exists()) {
				  file.delete();
		        }
			FileOutputStream fstream = null;
			try {
				if(file.createNewFile()){
					fstream = new FileOutputStream(file); 
					stream = new BufferedOutputStream(fstream);
					stream.write(b);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					if(stream != null) stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if(fstream != null) fstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 写入文件  文件名如1234456.doc
	 * @param name
	 * @param createTime
	 * @param b
	 */
	public static File writeFile(String name,Timestamp createTime,byte[] b){
		File file = null;
		// With a null Date, uploadFilePath reads every date part from createTime, so createTime
		// must not be null here. The file lands under the given name in that day's upload folder.
		String path = uploadFilePath(createTime,null);
		if(mkDir(path)){
			BufferedOutputStream stream = null;
			file = new File(path+name);
			  if(file.exists()) {
				  file.delete();
		        }
			FileOutputStream fstream = null;
			try {
				if(file.createNewFile()){
					fstream = new FileOutputStream(file); 
					stream = new BufferedOutputStream(fstream);
					if(b != null){
						stream.write(b);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					if(stream != null) stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if(fstream != null) fstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		// The File is returned even when creating or writing it failed; it is null only when the
		// folder could not be made. A null b leaves an empty file.
		return file;
	}
	
	/**
	 * 获取到文件的大小
	 * @param file
	 * @return
	 */
	@SuppressWarnings("resource")
	public static Integer getSize(File file){
		int size  = 0;
		if(file != null && file.exists()){
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// The count comes from available() on a freshly opened stream. A null or missing
				// file, or any I/O error, gives 0.
				size = fis.available();
			} catch (FileNotFoundException e) {
			}catch (IOException e) {
			}finally{
				try {
					if(fis != null) fis.close();
				} catch (IOException e) {
					
				}
			}
		}
		return size;
	}
	
	/**
	 * 读出文件
	 * @param file
	 * @throws IOException
	 */
	public static byte[] ReadFile(File file) throws IOException{
		byte[] buf = null;
		if(file != null && file.exists()){
			// Reads in 1024-byte chunks until the end of the stream. A null or missing file gives
			// null, while read errors propagate after the stream is closed.
			FileInputStream fis = new FileInputStream(file);
			try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int length = 0;
			while ((length = fis.read(chunk, 0, chunk.length)) != -1) {
				bout.write(chunk, 0, length);
			}
			buf = bout.toByteArray();
			bout.close();
			} finally {
			fis.close();
			}
		}
		return buf;
	}
	
	/**
	 * 以文件的路径来读取文件
	 * @param path
	 * @return
	 * @throws IOException 
	 */
	public static byte[] ReadFile(String path) throws IOException{
		byte[] buf = null;
		if(path != null && !path.equals("")){
			File file = new File(path);
			// A null or empty path, a directory, or a missing file gives null.
			if(!file.isDirectory() &&file != null && file.exists()){
				FileInputStream fis = new FileInputStream(file);
				try {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				byte[] chunk = new byte[1024];
				int length = 0;
				while ((length = fis.read(chunk, 0, chunk.length)) != -1) {
					bout.write(chunk, 0, length);
				}
				buf = bout.toByteArray();
				bout.close();
				} finally {
				fis.close();
				}
			}
		}
		
		return buf;
	}
	
	//删除文件
	public static boolean removeFile(String path){
		
		if(path != null && !path.equals("")){
			File file = new File(path);
			// A missing path is first created so that delete can act on it. The result is true if
			// that file was deleted, and false for a null or empty path.
			if(!file.isDirectory() && !file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
				}
			}
			return file.delete();
		}
		
		return false;
	}
	
	//创建文件夹
	public static boolean mkDir(String url){
		if(url != null && !url.equals("")){
			File file = new File(url);
			// Returns true for a null or empty url and for any existing path, even one that is a
			// plain file. Otherwise it reports whether mkdirs created the folders.
			if(!file.exists() && !file.isDirectory()){
				return file.mkdirs();
			}else{
				return true;
			}
		}
		return true;
	}
	
	public static  File getOffice(String path){
		// The part after the last backslash becomes the file name in the temporary folder; with no
		// backslash the whole path is used. The result is null unless Util.jinge2StandardOffice
		// reports success.
		int index = path.lastIndexOf("\\");
		String id = path.substring(index+1, path.length());
		String newpath =url+"/"+id;
		boolean d = Util.jinge2StandardOffice(path, newpath);
		File f = null;
		if(d){
			f = new File(newpath);
		}
		return f;
	}
	
	public static File getFile(Long id) throws BusinessException{
		File file = null;
		V3XFile v3xFile = fileManager.getV3XFile(id);
		// Stored files are named by their id inside the upload folder for the record's create
		// date. Null is returned when no such file exists.
		String path1 = uploadFilePath(null, v3xFile.getCreateDate());
		file = new File(path1+id);
		if(file.exists()){
			return file;
		}
		return null;
	}
	
	/**
	 * 生成文件path
	 * @param createTime
	 * @return
	 */
	public static String uploadFilePath(Timestamp createTime,Date time) {
		// createTime is used when it is set; otherwise time must be non-null. The Date getters
		// give years since 1900 and zero-based months, hence the adjustments.
		String baseUrl = SystemProperties.getInstance().getProperty("ctp.base.folder") + "/upload/";
		Integer year=0,month=0,day=0;
		
		if (createTime != null) {
			year = createTime.getYear() + 1900;
			month = createTime.getMonth() + 1;
			day = createTime.getDate();
		} else {
			year = time.getYear() + 1900;
			month = time.getMonth() + 1;
			day = time.getDate();
		}

		String ystring = year.toString();

		String path = baseUrl + ystring + "/" + month.toString() + "/" + day.toString() + "/";

		String mstring = month.toString();
		String monthUp = mstring;
		// Month and day are zero-padded to two digits. Month 3 and day 7 give
		// .../upload/<year>/03/07/, while month 11 and day 25 give .../11/25/.
		if (month < 10) {
			monthUp = "0" + mstring;
			path = baseUrl + ystring + "/" + monthUp + "/" + day.toString() + "/";
		}

		// This rebuild reuses monthUp, so a month padded in the branch above is kept.
		if (day < 10) {
			String dstring = day.toString();
			String dayUp = "0" + dstring;
			path = baseUrl + ystring + "/" + monthUp + "/" + dayUp + "/";
		}

		return path;

	}
}
