package com.rentedex.apps.m1.common.manager.attachment;

import com.rentedex.apps.m1.common.vo.attachment.MAttachmentText;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface MAttachmentManager {
	
	/**
	 * 获取附件内容的接口,  已经各种附件的转换以及返回附件的格式
	 * 
	 * @param fileId
	 *            附件id
	 * @param createDate
	 *            附件创建时间（type为888时为下载地址）
	 * @param vCode
	 * 			校验码
	 * @param suffix
	 * 			文件后缀名
	 * @param type
	 * 			类型：1正文，0附件，888远程文件
	 * @param pageNum
	 * 			页码
	 * @param maxsize
	 * 			最大转换长度，为0时取默认值
	 * @return 附件内容及总页数
	 */
	public MAttachmentText getAttachmentContent(long fileId, String createDate,
			String vCode, String suffix, int type, int pageNum, int maxsize)
			throws BusinessException;

	/**
	 * 是否需要更新OA相关的JS代码文件
	 */
	public MBoolean needUpdateJS();

	public MString getFileVcode(String fileId) throws BusinessException;

}
