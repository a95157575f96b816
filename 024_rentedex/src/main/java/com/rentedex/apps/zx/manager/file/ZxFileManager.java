/*
 * Declares file services: scheduled cleanup of aged files, deletion and lookup by file id with
 * optional decryption, avatar upload from a multipart request, copying into a skin folder, and
 * streaming a file to an HTTP response.
 */
package com.rentedex.apps.zx.manager.file;

import com.rentedex.apps.zx.enums.AvatarType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.V3XFile;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Errors surface as BusinessException, which carries a message key or text and is declared by
 * every member.
 */
public interface ZxFileManager {
    /**
     * 定时器清理文件
     */
    void cleanFile() throws BusinessException;

    /**
     * 删除文件
     */
    void deleteUcFile(Long fileId, boolean deletePhysicsFile, boolean deleteAttachmentFile) throws BusinessException;

    /**
     * 获取文件
     *
     * @param isDecrypt 是否解密
     */
    File getUcFile(Long fileId, boolean isDecrypt) throws BusinessException;

    /**
     * 存储头像文件
     *
     * @param groupId 输入群id
     */
    V3XFile uploadAvatar(HttpServletRequest request, AvatarType avatarTypeEnum, String groupId,
                         Long currentMemberId) throws BusinessException;

    /**
     * 文件拷贝
     *
     * @param srcFilePath  原文件在系统的路径
     * @param srcFileName  原文件在系统的名称
     * @param destFileName 目标文件名称
     */
    void copyFile(String srcFilePath, String srcFileName, String destFileName) throws BusinessException;


    /**
     * 下载文件
     */
    void download(HttpServletResponse response, String fileName,
                  String filePath) throws BusinessException;

}
