/*
 * Produces a group avatar PNG at fontimage/group/<groupId>.png under the partition folder for the
 * current date. The event overload unpacks the event and calls the main method with a fixed width
 * of 100. The main method resolves the target file first and then branches on the group kind.
 * Ordinary groups are handed to the font image manager, falling back to a generated
 * letter-on-colour square if that fails. Department groups get a copy of a bundled image. Both
 * collaborators arrive through setters and must be set before any call.
 */
package com.rentedex.apps.zx.manager.extra;

import com.google.common.base.Preconditions;
import com.rentedex.apps.zx.enums.SpecialGroupEnum;
import com.rentedex.apps.zx.event.GroupAvatarEvent;
import com.rentedex.apps.zx.listener.PortraitEventListener;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.fontimage.FontImageManger;
import com.rentedex.ctp.common.fontimage.FontImageShapeEnum;
import com.rentedex.ctp.common.fontimage.FontImageUtil;
import com.rentedex.ctp.util.FileUtil;

import java.awt.Color;
import java.io.File;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZxFontImageManagerImpl implements ZxFontImageManager {
    private static final Log log = LogFactory.getLog(PortraitEventListener.class);

    private PartitionManager partitionManager;

    private FontImageManger fontImageManger;

    public void setPartitionManager(PartitionManager partitionManager) {
        this.partitionManager = partitionManager;
    }

    public void setFontImageManger(FontImageManger fontImageManger) {
        this.fontImageManger = fontImageManger;
    }

    @Override
    public void createGroupImage(Long groupId, String groupName, Long[] members,
                                 Integer maxWidth, SpecialGroupEnum specialGroupEnum) throws Exception {
        // Resolved before the switch so that an existing avatar file or a path outside the group
        // folder ends the call with an exception before anything is drawn or copied; the folders
        // are also created here as a side effect.
        File groupImage = getGroupImageFile(groupId);
        switch (specialGroupEnum) {
            case ORDINARY:
                try {
                    // The returned path is ignored; any Throwable, errors included, switches to
                    // the generated default image.
                    fontImageManger.getGroupImagePath(groupId.toString(), members, maxWidth);
                } catch (Throwable e) {
                    createDefaultGroupImage(groupId, groupName);
                }
                break;
            case DEPARTMENT:
                // Copies the image shipped at apps_res/zx/image/department.png under the
                // application folder onto the resolved target file.
                FileUtil.copyFile(new File(SystemEnvironment.getApplicationFolder() +
                                "/apps_res/zx/image/" + "department" +
                                ".png"),
                        groupImage);
                break;
            // Any other constant throws; a null enum makes the switch itself throw
            // NullPointerException.
            default:
                throw new IllegalArgumentException("未匹配枚举");
        }
    }

    @Override
    public void createGroupImage(GroupAvatarEvent avatarEvent) throws Exception {
        // Each event-driven avatar uses a maximum width of 100, whereas the fallback default image
        // is always drawn at 200.
        createGroupImage(avatarEvent.getGroupId(), avatarEvent.getGroupName(), avatarEvent.getmId(), 100, avatarEvent.getSpecialGroupEnum());
    }

    /**
     * 创建默认头像
     */
    private void createDefaultGroupImage(Long groupId, String groupName) throws Exception {
        File groupImage = getGroupImageFile(groupId);
        if (!groupImage.exists()) {
            //组名首字母
            String groupNameFirst = FontImageUtil.getFirstLetter(groupName);
            //头像颜色
            int unitColorLenth = FontImageUtil.detpColorArray.length;
            // The colour is the MD5-derived long of the group id modulo the palette length, so one
            // group id always maps to the same colour; for example, a value of 23 with a 10-colour
            // palette picks entry 3.
            Long md5LongNum = FontImageUtil.getLongValueForMd5(groupId.toString());
            Long index = md5LongNum % unitColorLenth;
            Color color = FontImageUtil.detpColorArray[index.intValue()];
            // Width and height are both 200, and the font is loaded for that width, giving a
            // square image.
            int maxWidth = 200;
            FontImageUtil.createImage(groupNameFirst,
                    FontImageUtil.loadFont(groupNameFirst, maxWidth), groupImage,
                    maxWidth, maxWidth, color, FontImageShapeEnum.Square);
        }
    }

    /**
     * 获取文件存储全路径
     */
    private File getGroupImageFile(Long groupId) {
        String groupFolder = partitionManager.getPartitionPath(new Date(), true);
        File fontImageDir = validateBaseGroupFile(groupFolder);
        File groupImage = new File(groupFolder + "/" + "fontimage" + "/" + "group" + "/" + groupId + ".png");
        // Guava checkState throws IllegalStateException with this message when the file already
        // exists, so callers only ever get a path that does not exist yet.
        Preconditions.checkState(!groupImage.exists(),
                "头像已存在，不符合程序要求");
        // Confirms that the built file sits inside the fontimage/group directory returned by
        // validateBaseGroupFile.
        if (!FileUtil.inDirectory(groupImage, fontImageDir)) {
            throw new UnsupportedOperationException("传入的图片路径必须在指定目录下！");
        }
        return groupImage;
    }

    /**
     * 验证基础群文件夹
     */
    private File validateBaseGroupFile(String groupFolder) {
        // The mkdir results are ignored, and each call creates only one level, so the partition
        // folder must already exist for these steps to succeed.
        File fontImageDir = new File(groupFolder, "fontimage");
        if (!fontImageDir.exists()) {
            fontImageDir.mkdir();
        }
        File groupDir = new File(fontImageDir, "group");
        if (!groupDir.exists()) {
            groupDir.mkdir();
        }
        return groupDir;
    }
}
