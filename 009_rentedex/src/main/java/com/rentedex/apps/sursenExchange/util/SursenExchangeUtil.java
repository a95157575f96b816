/*
 * Static helpers for a document-exchange module: loading a properties file into a configuration,
 * reading a JDBC Blob into bytes, decoding bytes to text, mapping document body types to file
 * suffixes and file names to MIME types, parsing numbers, and pulling the numeric parts out of
 * delimited account strings. The methods share no state beyond the logger and the BUFFER_SIZE
 * constant used by byteTOString, so they can be called in any order.
 */
package com.rentedex.apps.sursenExchange.util;

import com.rentedex.v3x.util.Strings;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SursenExchangeUtil 
{
	private static final Log log =  LogFactory.getLog(SursenExchangeUtil.class);
	
	public static CompositeConfiguration getProperties() 
	{
		// Any ConfigurationException is only logged, so a missing or unreadable
		// conf/infoCenter.properties yields an empty CompositeConfiguration rather than an error.
		CompositeConfiguration config = new CompositeConfiguration();
		try 
		{
			config.addConfiguration(new PropertiesConfiguration("conf/infoCenter.properties"));
		} 
		catch (ConfigurationException e) 
		{
			log.info("配置文件读取错误", e);
		}
		return config;
	}
	
	public static String getTempDir()
	{
		return null;
	}
	
	public static String firstUpCase(String str)
	{
		return str.replaceFirst(str.substring(0, 1), str.substring(0, 1).toUpperCase());
	}
	
	//读取Blob为字节数组
	public static byte[] getBytes(Blob blob)
	{
		// Sizes the array from blob.length() and keeps reading until the array is full or the
		// stream ends. A null blob, any exception while reading, or a failure to close the stream
		// all give null instead of bytes.
		BufferedInputStream is = null;
		if (blob != null) 
		{
			try 
			{
				is = new BufferedInputStream(blob.getBinaryStream());
				byte[] bytes = new byte[(int) blob.length()];
				int len = bytes.length;
				int offset = 0;
				int read = 0;
				while (offset < len
						&& (read = is.read(bytes, offset, len - offset)) >= 0) 
				{
					offset += read;
				}
				
				return bytes;
			} 
			catch (Exception e) 
			{
				return null;
			}
			finally 
			{
				try 
				{
					if (is != null) is.close();
					is = null;
				}
				catch (IOException e)
				{
					return null;
				}
			}
		} 
		else
		{
			return null;
		}
	}
	
	//字符流转字符串
	public static String byteTOString(byte[] b, String encoding) 
	{
        // Copies b through a BUFFER_SIZE chunk into a byte stream, then decodes it with the given
        // charset name. An IOException, including an unsupported encoding name, leaves the result
        // as the empty string.
        InputStream is = new ByteArrayInputStream(b);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        String s = "";

        try 
        {
			while ((count = is.read(data, 0, BUFFER_SIZE)) != -1) 
			{
				 outStream.write(data, 0, count);
			}
			
			// The bytes are decoded in the caller's encoding.
			s = new String(outStream.toByteArray(), encoding);
		} 
        catch (IOException e) 
        {
		}
        
        return s;
    }
	
	static final int BUFFER_SIZE = 4096;
	//取得附件类型
	/*	
	.doc ： application/msword
	.docx ：application/vnd.openxmlformats-officedocument.wordprocessingml.document
	.xls ：application/vnd.ms-excel
	.xlsx ：application/vnd.openxmlformats-officedocument.spreadsheetml.sheet
	.pdf ： application/pdf
	.ppt ： application/vnd.ms-powerpoint
	.pptx ：application/vnd.openxmlformats-officedocument.presentationml.presentation
	*/
	public static String getSuffix(String bodyType)
	{
		// Blank or unrecognised body types give an empty suffix. Matching is exact and
		// case-sensitive, so "Pdf" maps to .pdf but "PDF" does not.
		String suffix = "";
		if(!Strings.isBlank(bodyType))
		{
			if(bodyType.equals("OfficeWord"))
			{
				suffix = ".doc";
			}
			else if(bodyType.equals("OfficeExcel"))
			{
				suffix = ".xls";
			}
			else if(bodyType.equals("Pdf"))
			{
				suffix = ".pdf";
			}
			else if(bodyType.equals("WpsExcel"))
			{
				suffix = ".et";
			}
			else if(bodyType.equals("WpsWord"))
			{
				suffix = ".wps";
			}
		}
		
		return suffix;
	}
	
	public static String getMimeType(String name)
	{
		// With no dot, lastIndexOf gives -1 and the whole name is taken as the suffix. A name
		// ending in a dot gives a blank suffix and so an empty result. name must not be null.
		int index = name.lastIndexOf(".");
		String suffix = name.substring(index + 1);
		String mimeType = "";
		
		if(!Strings.isBlank(suffix))
		{
			if(suffix.equals("doc"))
			{
				mimeType = "application/msword";
			}
			else if(suffix.equals("docx"))
			{
				mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			}
			else if(suffix.equals("xls"))
			{
				mimeType = "application/vnd.ms-excel";
			}
			else if(suffix.equals("xlsx"))
			{
				mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
			}
			else if(suffix.equals("pdf"))
			{
				mimeType = "application/pdf";
			}
			else if(suffix.equals("ppt"))
			{
				mimeType = "application/vnd.ms-powerpoint";
			}
			else if(suffix.equals("pptx"))
			{
				mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
			}
			else if(suffix.equals("et"))
			{
				mimeType = ".et";
			}
			else if(suffix.equals("wps"))
			{
				mimeType = ".wps";
			}
			else
			{
				// Any other non-blank suffix falls back to the generic binary type, including
				// upper-case ones such as DOC.
				mimeType = "application/octet-stream";
			}
			
		}
		
		return mimeType;
	}
	
	//非数字字符串返回-1
	public static Long longValue(String str)
	{
			// Returns -1 for a blank string or for one that Strings.isDecimalExcludePlus rejects,
			// so "42" gives 42 while "abc" or "" gives -1.
			if(Strings.isNotBlank(str)&&Strings.isDecimalExcludePlus(str))
			{
				return Long.valueOf(str);
			}
			else
			{
				return -1l;
			}			
	}
	
	//分割接收方账号 例子 Accoutn|3242379978,Test1|4456567，返回其中的数字部分
	
		public static String[] splitStr(String str,String one,String two)
		{
			// Splits first on one, then splits each segment on two, and keeps only the pieces that
			// Strings.isDecimalExcludePlus accepts, in input order. Both separators are tried as
			// regular expressions first. A null str gives an empty array.
			List<String> stts = new ArrayList<String>();
			String[] temps = null;
			String[] strs = null;
		
			if(str != null)
			{
				temps = str.split(one);//按第一个分隔符分割
			
				// Having at least as many pieces as characters is taken to mean the separator matched
				// as a regex. The string is then split again on the backslash-escaped separator.
				if(temps.length >= str.length())
				{
					temps = str.split("\\" + one);//按转义后的第一个分隔符分割
				}		
				for(String string : temps)
				{
					strs = string.split(two);//每段再按第二个分隔符分割
								
					// A segment with at least as many pieces as characters is split again on the
					// escaped separator. Numbers are collected from every segment.
					if(strs.length >= string.length())
					{
						strs = string.split("\\" + two);//按转义后的第二个分隔符分割
					}
					
					// Traced with the input in main: the comma split gives two segments. Splitting
					// "Accou|123123123" on the regex | breaks it between characters, giving no
					// fewer pieces than its 15 characters. It is therefore split again on \| into
					// Accou and 123123123, and only the numeric part is kept.
					for(String strx : strs)
					{
						if(Strings.isDecimalExcludePlus(strx))
						{
							stts.add(strx);
						}
					}
				}
			}
			
			String strss[] = new String[stts.size()];
			
			stts.toArray(strss);
			
			return strss;
		}
		/**
		 * Prints each numeric part that splitStr finds in the sample string, one per line.
		 */
		public static void main(String[] args)
		{
			String[] list = splitStr("Accou|123123123,Accoutn|3242379978",",","|");
			for(String string : list)
			{
				System.out.println(string);
			}
			
		}
}
