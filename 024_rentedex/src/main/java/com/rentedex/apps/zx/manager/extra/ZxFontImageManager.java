/*
 * Declares how group avatar images are produced, either from explicit group details or from a
 * group avatar event carrying the same data.
 */
package com.rentedex.apps.zx.manager.extra;

import com.rentedex.apps.zx.enums.SpecialGroupEnum;
import com.rentedex.apps.zx.event.GroupAvatarEvent;

public interface ZxFontImageManager {

    /**
     * 创建群聊头像
     */
    void createGroupImage(Long groupId, String groupName, Long[] members,
                          Integer maxWidth, SpecialGroupEnum specialGroupEnum) throws Exception;

    /**
     * 根据群头像事件创建头像
     */
    void createGroupImage(GroupAvatarEvent avatarEvent) throws Exception;


}
