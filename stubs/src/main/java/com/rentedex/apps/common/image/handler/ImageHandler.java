// Stand-in for the host platform's base of an app's image handler: the image service finds the app's file
// through it and serves it fitted to the screen.
package com.rentedex.apps.common.image.handler;

import com.rentedex.apps.common.image.ImageConstants;
import com.rentedex.apps.common.image.bo.AutoImageParams;
import com.rentedex.apps.common.image.bo.ImageBO;
import com.rentedex.apps.common.image.bo.QueryParams;
import com.rentedex.apps.common.image.utils.ImageUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.File;

public abstract class ImageHandler {

    /** The image file that the request names. */
    public abstract ImageBO getFile(QueryParams params);

    /** The handler's name, the request's parameter handler. */
    public abstract String getHandlerName();

    /** The size and quality of the fitted image: at most 1920 pixels wide. */
    public AutoImageParams getAutoImage(File sourcesFile, QueryParams params) throws BusinessException {
        return ImageUtils.calculateImageSizeByFile(1920, sourcesFile, params);
    }

    /** The file name of the fitted image. */
    public String getAutoImageName(QueryParams params) throws BusinessException {
        return params.id() + "_" + ImageConstants.ImageSize.auto.name();
    }
}
