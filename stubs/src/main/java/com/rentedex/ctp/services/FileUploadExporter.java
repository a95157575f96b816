// Stand-in for the host platform's file upload service: puts files of this machine into the file service, as the
// member with this login name.
package com.rentedex.ctp.services;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUploadExporter {

    /** Stores each file; returns the ids of their records, comma separated. */
    public String processUpload(String loginName, String[] paths) throws BusinessException {
        V3xOrgMember member = ((OrgManager) AppContext.getBean("orgManager")).getMemberByLoginName(loginName);
        if (member == null) {
            throw new BusinessException("no member signs in as " + loginName);
        }
        StringBuilder ids = new StringBuilder();
        for (String path : paths) {
            File source = new File(path);
            V3XFile record = new V3XFile();
            record.setNewId();
            record.setFilename(source.getName());
            record.setSize(source.length());
            record.setCreateDate(new Date());
            record.setUpdateDate(record.getCreateDate());
            record.setCreateMember(member.getId());
            record.setAccountId(member.getOrgAccountId());
            File target = new File(SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base") + "/upload/"
                    + new SimpleDateFormat("yyyy/MM/dd").format(record.getCreateDate()) + "/" + record.getId());
            target.getParentFile().mkdirs();
            try {
                Files.copy(source.toPath(), target.toPath());
            } catch (IOException e) {
                throw new BusinessException("the file " + path + " can't be stored", e);
            }
            ((FileManager) AppContext.getBean("fileManager")).save(record);
            ids.append(ids.length() == 0 ? "" : ",").append(record.getId());
        }
        return ids.toString();
    }
}
