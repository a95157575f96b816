/*
 * Serves show images for the shared ImageHandler. It resolves an image ID to a file on disk,
 * chooses resize settings and names for mobile or pc requests, and reports show as its handler
 * name. getFile asks ShowImageManager for the record, and getShowImage builds the path from the
 * fixed cover folder or a PartitionManager folder. Both managers come in through setters and must
 * be set before use.
 */
package com.rentedex.apps.show.manager;

import com.rentedex.apps.common.image.ImageConstants;
import com.rentedex.apps.common.image.bo.AutoImageParams;
import com.rentedex.apps.common.image.bo.ImageBO;
import com.rentedex.apps.common.image.bo.QueryParams;
import com.rentedex.apps.common.image.handler.ImageHandler;
import com.rentedex.apps.common.image.utils.ImageUtils;
import com.rentedex.apps.show.ShowConstants;
import com.rentedex.apps.show.po.ShowImage;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.io.File;
import java.math.BigDecimal;

import org.apache.commons.logging.Log;

public class ShowImageHandlerImpl extends ImageHandler {

    private final Log logger = CtpLogFactory.getLog(ShowImageHandlerImpl.class);

    private ShowImageManager               showImageManager;
    
    private PartitionManager partitionManager;

    /**
	 * 获取图片
	 * @param params 参数 from:pc/mobile
	 * @return
	 */
	public ImageBO getFile(QueryParams params) {
		ImageBO bo = new ImageBO();

		try{
    		ShowImage showImage = showImageManager.getById(params.id());
    		// An unknown ID, or a BusinessException that is logged below, yields an ImageBO with
    		// no file set.
    		if (showImage != null) {
    			// The stored postfix is used as an index into ImageMimeType.values(), so it must
    			// lie within that enum's range.
    			ImageConstants.ImageMimeType type = ImageConstants.ImageMimeType.values()[showImage.getImagePostfix()];

    			bo.setFile(this.getShowImage(showImage));
    			bo.setType(type);
    			bo.setFormatName(type.name());
    			bo.setTargetPath(bo.getFile().getParent());
    		}
    	}catch (BusinessException e) {
            logger.error("\u83b7\u53d6\u79c0\u5708\u56fe\u7247\u51fa\u9519\uff01", e);
        }
		
		return bo;
	}

	/**
	 * 获取自适应大小
	 * @param sourcesFile 源文件
	 * @param params 参数
	 * 			from: pc/mobile
	 * @return
	 */
	@Override
	public AutoImageParams getAutoImage(File sourcesFile, QueryParams params) throws BusinessException{
		
		AutoImageParams autoImageParams = null;
		// Any from value other than mobile, including a missing one, takes the pc path.
		String form = params.getString("from", "pc");//mobile or pc
		if("mobile".equals(form)){//手机端
			autoImageParams = ImageUtils.calculateImageSizeByFile(1000, sourcesFile, params);
			//修正一下质量
			if(new BigDecimal(autoImageParams.getQuality()).compareTo(new BigDecimal(1)) == 0){
				autoImageParams.setQuality(0.5);
			}
		}else{
			autoImageParams = super.getAutoImage(sourcesFile, params); //pc端
			//修正一下质量
			if(new BigDecimal(autoImageParams.getQuality()).compareTo(new BigDecimal(1)) == 0){
				autoImageParams.setQuality(0.8);
			}
		}
		return autoImageParams;
	}
	
	@Override
	public String getAutoImageName(QueryParams params) throws BusinessException{

		String form = params.getString("from", "pc");//mobile or pc
		String autoImageName = "";
		if("mobile".equals(form)){
			// Example: id 42 requested from mobile gives 42_auto_mobile, a name of its own apart
			// from the pc path.
			autoImageName = params.id() + "_" + ImageConstants.ImageSize.auto.name() + "_mobile";
		}else{
			autoImageName = super.getAutoImageName(params);
		}
		return autoImageName;
		
	}
	
	public boolean ignoreGIF(QueryParams params) throws BusinessException{
		
		String form = params.getString("from", "pc");//mobile or pc
		boolean ignoreGIF = true;
		if("mobile".equals(form)){
			ignoreGIF = true;
		}
		return ignoreGIF;
		
	}

    private File getShowImage(ShowImage showImage) throws BusinessException {
        File f = null;
        if (showImage != null) {
            StringBuilder filePath = new StringBuilder();
            // Both cover types, stored as ordinals, are read from the fixed default cover folder;
            // other images use the partition folder for their creation time, which is created if
            // needed.
            if (showImage.getImageType().equals(ShowConstants.ShowImageType.Constant_Conver.ordinal())||
            	showImage.getImageType().equals(ShowConstants.ShowImageType.Default_Show_Conver.ordinal())) {
                filePath.append(ShowConstants.SHOWBAR_DEFAULT_COVER_PIC_PATH);
            } else {//帖子图片，秀圈封面图片
				filePath.append(partitionManager.getFolder(showImage.getCreateTime(), true));//需要创建文件夹
            }
            // The file name is the bare image ID, with no extension.
            filePath.append(File.separator).append(showImage.getId());
            f = new File(filePath.toString());
        }
        return f;
    }

	public String getHandlerName() {
		return "show";
	}

	public void setShowImageManager(ShowImageManager showImageManager) {
		this.showImageManager = showImageManager;
	}

	public void setPartitionManager(PartitionManager partitionManager) {
		this.partitionManager = partitionManager;
	}
}
