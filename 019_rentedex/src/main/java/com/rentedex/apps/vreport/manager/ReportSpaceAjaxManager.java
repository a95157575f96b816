/*
 * Declares the Ajax-callable operations on report spaces: removing, moving, adding, changing
 * owners and toggling menu display, each returning a Result. Every method carries @AjaxAccess,
 * spaces and owners are passed as string ids, and changeOwner takes a string-to-string map of
 * target owners.
 */
package com.rentedex.apps.vreport.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface ReportSpaceAjaxManager {

    @AjaxAccess
    public Result removeSpace(final List<String> spaceIds) throws BusinessException;

    @AjaxAccess
    public Result moveSpace(final List<String> spaceIds, final String targetId) throws BusinessException;

    @AjaxAccess
    public Result addSpace(final String spaceName, final String parentId, final String ownerId) throws BusinessException;

    @AjaxAccess
    public Result changeOwner(final List<String> spaceIds, final Map<String, String> targetOwners)
            throws BusinessException;

    @AjaxAccess
    public Result setMenu(final String spaceId, final boolean display) throws BusinessException;

}
