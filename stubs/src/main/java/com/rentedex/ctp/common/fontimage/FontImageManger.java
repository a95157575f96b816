// Stand-in for the host platform's pictures of groups: a letter picture under the base folder (setting ctp.base.folder),
// fontimage/group/<group id>.png, made where it is not yet; its path back.
package com.rentedex.ctp.common.fontimage;

import com.rentedex.ctp.common.constants.SystemProperties;

import java.io.File;
import java.io.IOException;

public class FontImageManger {

    /** The picture of the group from its members: the letter picture of the group's id. */
    public String getGroupImagePath(String groupId, Long[] memberIds, Integer maxWidth) throws IOException {
        return getImagePathForCommonUse(groupId, groupId, maxWidth);
    }

    /** The picture of the group from its name's first letter. */
    public String getImagePathForCommonUse(String groupId, String groupName, Integer maxWidth) throws IOException {
        File file = new File(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base"),
                "fontimage/group/" + groupId + ".png");
        if (!file.exists()) {
            int width = maxWidth == null ? 100 : maxWidth;
            String letter = FontImageUtil.getFirstLetter(groupName);
            Long index = FontImageUtil.getLongValueForMd5(groupId) % FontImageUtil.detpColorArray.length;
            FontImageUtil.createImage(letter, FontImageUtil.loadFont(letter, width), file, width, width,
                    FontImageUtil.detpColorArray[index.intValue()], FontImageShapeEnum.Square);
        }
        return file.getAbsolutePath();
    }
}
