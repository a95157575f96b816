/*
 * Decodes a signature payload, in standard Base64 or the iMsgServer2000 Base64 form, into
 * key=value lines held in a Properties object, where UserList names the signers and each signer's
 * key holds a Base64 picture. The public encode methods run a fixed pipeline: parse, re-encode
 * pictures as GIF through makeTransparentBackground, then serialize with convert2String and
 * encode. On the JINGE path the largest picture is tracked in two helper properties that
 * convert2String consumes and removes before writing. writeGIF and writePicData instead stream
 * decoded pictures as GIF bytes, and covertPic2Base64 reads a file into Base64.
 */
package com.rentedex.apps.m1.common.bo.signature;

import DBstep.iMsgServer2000;

import com.rentedex.ctp.util.IOUtility;
import com.rentedex.m1.thirdpart.GifEncoder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

/**
 * 签批图片处理类，将签批数据里的图片统一转换成gif格式，使用人员名作为key值
 */
public class MSignaturePicHandler {
    private static final Log log = LogFactory.getLog(MSignaturePicHandler.class);
    public static final int C_iBase64Type_Standard = 1;
    public static final int C_iBase64Type_JINGE = 2;
	/**
	 * MIME decoder, so line breaks inside picture or payload Base64 are skipped rather than
	 * rejected.
	 */
	private static Base64.Decoder decoder = Base64.getMimeDecoder();
	/**
	 * Wraps output every 76 characters with '\n'; where a single line is needed it is stripped
	 * afterwards, as in convertToStandard64Str and handleResult.
	 */
	private static Base64.Encoder encoder = Base64.getMimeEncoder(76, new byte[] {'\n'});
	private static iMsgServer2000 iMsgServer2000 = new iMsgServer2000();
	public static final String C_sPicFormat_PNG = "png";
	public static final String C_sPicFormat_JPG = "jpg";
	public static final String C_sPicFormat_GIF = "gif";
	
	private static final String C_sSignatureKey_UserList = "UserList";
	private static final String C_sSignatureKey_UserCount = "UserCount";
	private static final String C_sSignatureKey_CommaSep = ",";
	/**
	 * Compared with the first four characters of a picture's Base64 text to tell pictures already
	 * in GIF form from ones that still need conversion.
	 */
	private static final String C_sPicBase64Header_GIF = "R0lG";
	/**
	 * Helper keys added by rememberMaxPicIndex; clearAssistAttr removes both so they never reach
	 * the serialized output.
	 */
	private static final String C_sMaxPicIndex = "maxPicIndex";
	private static final String c_sMaxPicSize = "maxPicSize";
	/**
	 * Charset for turning the property text to and from bytes on every path, so decoded and
	 * encoded payloads use the same one.
	 */
	public static final String C_sSignatureCharset_UTF8 = "GBK";
	
	/**
	 * 将标准Base64格式的签章数据处理后，转换成精哥格式的Base64字符串。
	 * @param srcData 标准Base64格式的签章数据
	 * @return 精哥格式的Base64字符串
	 * @throws IOException 
	 */
	public static String encodeSignatureDataForJINGE(String srcData) throws IOException {		
		String result = "";
		// A null or empty srcData yields null Properties, which every later step passes through,
		// so the result is the encoding of an empty string.
		Properties p = getSignatureDataFromStandardBase64(srcData);
		// false: only non-GIF pictures are converted, on a white background, and the largest
		// picture is recorded so convert2String can move its owner to the end of UserList.
		p = makeTransparentBackground(p,false);
		result = convertToJGBase64Str(p);
		
		return result;
	}
	
	public static String encodeSignatureDataForStandard(String srcData, int type) throws IOException {	
		String result = "";
		Properties p = null;
		// type picks the decoder only; both inputs end up as the same Properties shape, and any
		// other value throws before parsing.
		switch (type) {
			case C_iBase64Type_Standard:
				p = getSignatureDataFromStandardBase64(srcData);
				break;
			case C_iBase64Type_JINGE:
				 p = getSignatureDataFromJGBase64(srcData);
				break;
			default:
				throw new RuntimeException("Unsupport base64 type.");
		}		
		// true: every picture is re-encoded by GifEncoder without background filling, including
		// ones already in GIF form.
		p = makeTransparentBackground(p,true);
		result = convertToStandard64Str(p);
		
		return result;
	}
	
	/**
	 * 将传入的签名数据里的图片转换成GIF图片，结果直接写回传入的Properties对象。
	 * all为false时只转换非GIF的图片（并修正背景），同时记录最大的那张图片。
	 * @param p 签名对象
	 * @param all 是否转换所有图片
	 * @return
	 * @throws IOException
	 */
	private static Properties makeTransparentBackground(Properties p, boolean all) throws IOException {
		// Null Properties, from empty input, are returned untouched.
		if(p != null) {
			String userStr = p.getProperty(C_sSignatureKey_UserList);
			// The loop index i counts positions in this split array, empty entries included, so it
			// matches the index adjustUserSort later gets from splitting the same unchanged list.
			String[] userArray = userStr.split(C_sSignatureKey_CommaSep);
			int len = userArray.length;
			String tmpUser;
			for(int i = 0; i < len; i++) {
				tmpUser = userArray[i];				
				if(tmpUser == null || "".equals(tmpUser)) {
					continue;
				}
				String tmpPicData = p.getProperty(tmpUser);
				if(tmpPicData == null || "".equals(tmpPicData)) {
					continue;
				}
				// Picture text of four characters or fewer is left as is, which also keeps
				// substring(0, 4) in range.
				if(tmpPicData.length() > 4) {
					if (!all) {
						String tmpPrefix = tmpPicData.substring(0, 4);
						// Recorded before conversion, so sizes are measured on the original
						// picture; an unreadable one counts as 0.
						rememberMaxPicIndex(p, tmpPicData, i);
						if(!C_sPicBase64Header_GIF.equals(tmpPrefix)) {
							String gifPicData = convertToGIF(tmpPicData, true);
							p.setProperty(tmpUser, gifPicData);
						}
					}
					else {
						String gifPicData = convertToGIF(tmpPicData, false);
						p.setProperty(tmpUser, gifPicData);
					}
				}
			}
		}
		
		return p;
	}
	
	/**
	 * 动态记录图片大小最大的那张签章
	 * @param p
	 * @param srcPicData
	 * @param index
	 * @return
	 * @throws IOException
	 */
	private static Properties rememberMaxPicIndex(Properties p, String srcPicData, int index) throws IOException {
		String oldMaxPicSizeStr = p.getProperty(c_sMaxPicSize);
		// -1 on the first call means any picture, even one of size 0, becomes the initial maximum.
		// Strict > keeps the earlier index on ties: sizes 250, 300, 300 leave index 1.
		int oldMaxPicSize = oldMaxPicSizeStr == null? -1 : Integer.valueOf(oldMaxPicSizeStr).intValue();
		int currentPicSize = getPicSize(srcPicData);
		if(currentPicSize > oldMaxPicSize) {
			p.setProperty(C_sMaxPicIndex, String.valueOf(index));
			p.setProperty(c_sMaxPicSize, String.valueOf(currentPicSize));
		}
		
		return p;
	}
	
	/**
	 * 图片大小以宽加高计算，无法解析的图片为0
	 */
	private static int getPicSize(String srcPicData) throws IOException {
		BufferedImage image = createImage(srcPicData);
		int size = 0;
		if(image != null) {
			int width = image.getWidth();
			int height = image.getHeight();
			// Width plus height, not area: a 200x50 image scores 250, the same as a 125x125 one.
			size = width + height;
		}
		return size;
	}
	
	/**
	 * 
	 * @param srcData 精哥格式的base64字符串
	 * @return
	 * @throws IOException
	 */
	private static Properties getSignatureDataFromJGBase64(String srcData) throws IOException {
		Properties p = null;
		if(srcData != null && !"".equals(srcData)) {
			// Decoded to a String by iMsgServer2000, then turned back into bytes with the shared
			// charset so both input forms reach parseSignatureData as bytes.
			String tmpStr = iMsgServer2000.DecodeBase64(srcData);
			p = parseSignatureData(tmpStr.getBytes(C_sSignatureCharset_UTF8));
		}
		
		return p;
	}
	
	private static Properties getSignatureDataFromStandardBase64(String srcData) throws IOException {
		Properties p = null;
		if(srcData != null && !"".equals(srcData)) {
			byte[] srcDataByteArray = decoder.decode(srcData);
			p = parseSignatureData(srcDataByteArray);
		}
		
		return p;
	}
	
	/**
	 * 将字节数组转换成Properties对象
	 * @param signatureData
	 * @return
	 * @throws IOException
	 */
	private static Properties parseSignatureData(byte[] signatureData) throws IOException {
		Properties p = new Properties();
		if(signatureData != null && signatureData.length > 0) {
			ByteArrayInputStream in = new ByteArrayInputStream(signatureData);
			InputStreamReader inputReader = new InputStreamReader(in, C_sSignatureCharset_UTF8);					
			BufferedReader reader = new BufferedReader(inputReader);
			String line = null;
			// Each line is split at its first '=', so 'u1=ab=' gives key 'u1' and value 'ab='.
			// Reading stops at the first line without '=' and drops all later lines; a repeated
			// key overwrites the earlier value.
			while((line = reader.readLine()) != null) {				
				int eIndex = line.indexOf("=");
				if(eIndex == -1) {
					break;
				}
				String key = line.substring(0, eIndex);
				String value = line.substring(eIndex + 1);
				p.setProperty(key, value);
			}
		}
		
		return p;
	}
	
	/**
	 * 将Propertied对象转换成精哥Base64字符串
	 */
	private static String convertToJGBase64Str(Properties p) {
		String result = convert2String(p);
		result = iMsgServer2000.EncodeBase64(result);
		
		return result;
	}
	
	/**
	 * 将Propertied对象转换成标准Base64字符串
	 */
	private static String convertToStandard64Str(Properties p) {
		String result = convert2String(p);
		try {
			// The MIME encoder's line breaks are stripped so the result is one line. If encoding
			// throws, the error is logged and the unencoded property text is returned.
			result = encoder.encodeToString(result.getBytes(C_sSignatureCharset_UTF8));
			result = result.replace("\r\n","").replace("\n", "");
		}catch(Exception e) {
		    log.error(e.getLocalizedMessage(), e);
		}

		return result;
	}
	
	/**
	 * 将Properties对象转换成如下格式的字符串：每一项之间以"\n"进行分隔
	 * UserCount=2											签名人数
	 * UserList=user1,user2,								签名人员登录名
	 * user1=qwerasdf...									用户签名
	 * user2=qwerasdf...									用户签名
	 */
	private static String convert2String(Properties p) {		
		String result = "";
		if(p != null) {
			// Order matters: adjustUserSort reads maxPicIndex before clearAssistAttr removes it,
			// and fixSignatureData then drops duplicates and users with no picture key from the
			// reordered list.
			adjustUserSort(p);
			clearAssistAttr(p);
			fixSignatureData(p);
			Set<Map.Entry<Object, Object>> entrySet = p.entrySet();
			if(entrySet != null) {
				StringBuffer stb = new StringBuffer(3000);
				// UserCount is always written first, as 'UserCount=null' when absent; the
				// remaining entries follow in the Properties hash iteration order, not their input
				// order.
				stb.append(C_sSignatureKey_UserCount);
				stb.append("=");
				stb.append(p.get(C_sSignatureKey_UserCount));
				stb.append("\n");
				Iterator<Map.Entry<Object,Object>> iterator = entrySet.iterator();
				while(iterator.hasNext()) {
					Map.Entry<Object,Object> entry = iterator.next();
					String key = entry.getKey().toString();
					if(!C_sSignatureKey_UserCount.equals(key)) {
						String value = entry.getValue().toString();
						stb.append(key);
						stb.append("=");
						stb.append(value);
						stb.append("\n");
					}
				}
				result = stb.toString();
			}
		}
		
		return result;
	}
	
	/**
	 * 调整人名列表，把图片最大的那个人调到最后
	 * @param p
	 * @return
	 */
	private static Properties adjustUserSort(Properties p) {
		String maxPicIndexStr = p.getProperty(C_sMaxPicIndex);
		if(maxPicIndexStr != null) {
			String userListStr = p.getProperty(C_sSignatureKey_UserList);
			String[] userArray = userListStr.split(C_sSignatureKey_CommaSep);
			int len = userArray.length;
			// Swaps with the last entry unless already last or out of range. Example: 'a,b,c,'
			// splits to three entries because split drops the trailing empty string, and
			// maxPicIndex 0 gives 'c,b,a,'.
			int maxPicIndex = Integer.valueOf(maxPicIndexStr).intValue();
			if(maxPicIndex >= 0 && maxPicIndex < len - 1) {
				String maxPicUser = userArray[maxPicIndex];
				userArray[maxPicIndex] = userArray[len-1];
				userArray[len-1] = maxPicUser;
			}
			// The list is rejoined even when no swap happened, which makes it end with a comma.
			userListStr = join(userArray);
			p.setProperty(C_sSignatureKey_UserList, userListStr);
		}
		
		return p;
	}
	
	/**
	 * 重建UserList串，去掉重复的以及没有签章数据的人员，以保证其和实际的签章数据相符
	 * @param p
	 * @return
	 */
	private static Properties fixSignatureData(Properties p) {
		String userListStr = p.getProperty(C_sSignatureKey_UserList);
		String[] userArray = userListStr.split(C_sSignatureKey_CommaSep);
		int len = userArray.length;
		List<String> userList = new ArrayList<String>(len);
		
		String user;
		for(int i = 0; i < len; i++) {
			user = userArray[i];
			// Keeps the first occurrence of each user that has its own property key. Example:
			// 'a,b,a,x,' with no key x becomes 'a,b,'.
			if(p.containsKey(user) && !userList.contains(user)) {
				userList.add(user);
			}
		}
		String[] tmpArray = userList.toArray(new String[0]);
		userListStr = join(tmpArray);
		p.setProperty(C_sSignatureKey_UserList, userListStr);
		
		return p;
	}
	
	/**
	 * 将增加的辅助属性域清除
	 * @param p
	 * @return
	 */
	private static Properties clearAssistAttr(Properties p) {
		p.remove(C_sMaxPicIndex);
		p.remove(c_sMaxPicSize);
		
		return p;
	}
	
	/**
	 * 用","把传入的字符串数组里的元素进行串连，每个元素后都带一个","。
	 * @param userArray 串连的字符串存放于该数组中。
	 * @return 返回串连后的字符串。
	 */
	private static String join(String[] userArray) {
		String result = "";
		if(userArray != null) {
			for(String user : userArray) {
				// Each element gets a trailing comma, so {"a","b"} gives 'a,b,' and an empty array
				// gives ''; split in the readers drops that trailing empty entry.
				result += user + ",";
			}
		}
		
		return result;
	}
	
	/**
	 * 根据base-64数据制作gif格式图片，needFix为true时先以白色填充背景。
	 * @param srcPicData 签章图片的base64数据
	 * @return 处理后的base64数据字符串。
	 * @throws IOException 
	 */
	@SuppressWarnings("restriction")
	private static String convertToGIF(String srcPicData, boolean needFix) throws IOException {
		BufferedImage image = createImage(srcPicData);
		// Data ImageIO cannot read is returned unchanged instead of failing.
		if(image == null) {
			return srcPicData;
		}
		ByteArrayOutputStream out = null;
		if(needFix) {
			out = new ByteArrayOutputStream();
			// White fill followed by an ImageIO GIF write and read back, so GifEncoder receives
			// the image as ImageIO's GIF writer produced it rather than the RGB canvas.
			image = toFixBackground(image);
			ImageIO.write(image, C_sPicFormat_GIF, out);
			byte[] tmpByteArray = out.toByteArray();
			image = ImageIO.read(new ByteArrayInputStream(tmpByteArray));
		}
		out = new ByteArrayOutputStream();
		GifEncoder gifEncoder = new GifEncoder(image, out);
		gifEncoder.encode();
		byte[] imageByteArray = out.toByteArray();
		String result = null;
		result = encoder.encodeToString(imageByteArray);
		// Strips line breaks and trailing '=' so the picture fits on one key=value line.
		result = handleResult(result);
		
		return result;
	}
	
	/**
	 * 将签章数据直接写成gif格式的图片文件
	 * @param savePath 完整的文件路径
	 * @param srcData 签章源数据
	 * @param needFix 是否需要修正背景
	 * @throws IOException
	 */
	public static void writeGIF(String savePath, String srcData, boolean needFix, int type) throws IOException {
		if(StringUtils.isBlank(savePath)) {
			throw new RuntimeException("Need a savePath!");
		}
		File f = new File(savePath);
		// The file is opened below with FileOutputStream, which truncates any existing content.
		if(!f.exists()) {
			f.createNewFile();
		}
		Properties p = null;
		// Any type other than C_iBase64Type_Standard is decoded as the JINGE form.
		if (type == C_iBase64Type_Standard) {
			p = getSignatureDataFromStandardBase64(srcData);
		}
		else {
			p = getSignatureDataFromJGBase64(srcData);
		}
		String userStr = p.getProperty(C_sSignatureKey_UserList);
		String[] userArray = userStr.split(C_sSignatureKey_CommaSep);
		int len = userArray.length;
		String tmpUser;
		OutputStream out = new FileOutputStream(f);
		try {
			for(int i = 0; i < len; i++) {
				tmpUser = userArray[i];
				if(tmpUser == null || "".equals(tmpUser)) {
					continue;
				}
				String tmpPicData = p.getProperty(tmpUser);
				if(tmpPicData == null || "".equals(tmpPicData)) {
					continue;
				}				
				if(tmpPicData.length() > 4) {
					// Every signer's GIF is written one after another into the same file, in
					// UserList order; short, missing or unreadable pictures are skipped.
					writePicData(tmpPicData, out, needFix);
				}
			}
		}finally {
			try {
				if(out != null) {
					out.close();
				}
			}catch(Exception e) {
			    log.error(e.getLocalizedMessage(), e);
			}
		}
	}
	
	/**
	 * Writes one picture as GIF bytes to out without closing it; the caller owns the stream, as
	 * writeGIF does.
	 */
	public static void writePicData(String picData, OutputStream out, boolean needFix) throws IOException {				
		BufferedImage image = createImage(picData);
		// Unreadable picture data writes nothing.
		if(image == null) {
			return;
		}
		if(needFix) {
			ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
			image = toFixBackground(image);
			ImageIO.write(image, C_sPicFormat_GIF, byteArrayOut);
			byte[] tmpByteArray = byteArrayOut.toByteArray();
			image = ImageIO.read(new ByteArrayInputStream(tmpByteArray));
		}
		GifEncoder gifEncoder = new GifEncoder(image, out);
		gifEncoder.encode();
	}
	/**
	 * 根据BASE64字符串创建图像对象，生成的图像保存在BufferedImage对象中。
	 * @param srcPicData
	 * @return
	 * @throws IOException
	 */
	private static BufferedImage createImage(String srcPicData) throws IOException {
		// Invalid Base64 makes decode throw IllegalArgumentException; valid bytes in no format
		// ImageIO knows give null, which callers treat as no image.
		byte[] srcByteArray = decoder.decode(srcPicData);
		ByteArrayInputStream srcIn = new ByteArrayInputStream(srcByteArray);
		BufferedImage srcImg = ImageIO.read(srcIn);
		
		return srcImg;
	}
	
	/**
	 * 把图片画到白色背景的RGB画布上。
	 * @param srcImage
	 * @return
	 * @throws IOException
	 */
	private static BufferedImage toFixBackground(BufferedImage srcImage) throws IOException
	{				
		// TYPE_INT_RGB has no alpha, so transparent source pixels end up white after the fill and
		// draw.
		BufferedImage destImage = new BufferedImage(srcImage.getWidth(), srcImage.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = destImage.createGraphics();
		g.setColor(new Color(0xFF, 0xFF, 0xFF));
		g.fillRect(0, 0, srcImage.getWidth(), srcImage.getHeight());
		g.drawImage(srcImage, 0, 0, null);
		g.dispose();
		
		return destImage;
	}
	
	/**
	 * 将图片文件转换成base64字符串并返回
	 * @param path 图片文件路径
	 * @return 图片的base64字符串
	 * @throws IOException
	 */
	public static String covertPic2Base64(String path) throws IOException {
		File f = new File(path);
		String result = "";		
		// A missing file gives an empty string; the result keeps the MIME encoder's line breaks
		// every 76 characters.
		if(f.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(f);
				byte[] picBytes = IOUtility.toByteArray(in);
				result = encoder.encodeToString(picBytes);
			}finally {
				try {
					if(in != null) {
						in.close();
					}
				}catch(Exception e) {
				    log.error(e.getLocalizedMessage(), e);					
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 去掉base64字符串中的换行符以及末尾的'='
	 */
	private static String handleResult(String result)
	{
		result = result.replace("\r\n","").replace("\n", "");
		int length = result.length();
		int i;
		// Scans back from the end past '=' characters; i stops at the last other character, or -1
		// if all are '=', giving ''. Example: 'ab\ncd==' becomes 'abcd'.
		for(i = length - 1; i >= 0; i--)
		{
			char tmpChar = result.charAt(i);
			if(tmpChar != '=')
				break;
		}
		result = result.substring(0, i + 1);

		return result;
	}
}
