/*
 * Stores per-account meeting settings: a place-input flag and a panel display config kept as
 * config items under the "meeting_setting" category, one screen-set row per account, and named
 * meeting panels. Logos for the screen set and the panel config are attachments whose reference
 * and sub-reference are both the owning record's id, so each save re-syncs them once that id is
 * known. Enabling the screen also fills in missing QR codes and short URLs for the account's
 * rooms. Writes that create or look up by account use AppContext.currentAccountId(), while the
 * panel config read takes its account from the parameter map.
 */
package com.rentedex.apps.meeting.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.meeting.constants.MeetingBarCodeConstant;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.dao.MeetingPanelDao;
import com.rentedex.apps.meeting.dao.MeetingScreenDao;
import com.rentedex.apps.meeting.po.MeetingPanel;
import com.rentedex.apps.meeting.po.MeetingScreenSet;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meeting.vo.MeetingPanelConfigVO;
import com.rentedex.apps.meetingroom.dao.MeetingRoomDao;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

public class MeetingSettingManagerImpl implements MeetingSettingManager {

    /**
     * Collaborators are filled only by the setters below; each stays null until its setter runs,
     * and the no-argument constructor sets none of them.
     */
    private ConfigManager configManager;
    private MeetingScreenDao meetingScreenDao;
    private AttachmentManager attachmentManager;
    private MeetingRoomDao meetingRoomDao;
    private MeetingBarCodeManager meetingBarCodeManager;
    private MeetingPanelDao meetingPanelDao;

    public MeetingSettingManagerImpl() {
    }

    public void setMeetingScreenDao(MeetingScreenDao meetingScreenDao) {
        this.meetingScreenDao = meetingScreenDao;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void setMeetingRoomDao(MeetingRoomDao meetingRoomDao) {
        this.meetingRoomDao = meetingRoomDao;
    }

    public void setMeetingBarCodeManager(MeetingBarCodeManager meetingBarCodeManager) {
        this.meetingBarCodeManager = meetingBarCodeManager;
    }

    public void setMeetingPanelDao(MeetingPanelDao meetingPanelDao) {
        this.meetingPanelDao = meetingPanelDao;
    }

    @Override
    public boolean saveMeetingPlaceSetting(Map<String, Object> param) {
        // The raw value is stored as-is; isMeetingPlaceInputAble later treats only "1" as enabled.
        String meetingPlaceInputAble = ParamUtil.getString(param,"meeting_place_input");
        // Upsert: one config item per account under meeting_setting/meeting_place_input, updated
        // in place when it already exists rather than duplicated.
        ConfigItem config = configManager.getConfigItem("meeting_setting","meeting_place_input",AppContext.currentAccountId());
        if(config==null){
            configManager.addConfigItem("meeting_setting","meeting_place_input",meetingPlaceInputAble,AppContext.currentAccountId());
        }else{
            config.setConfigValue(meetingPlaceInputAble);
            configManager.updateConfigItem(config);
        }
        // Returns true on every path that completes.
        return true;
    }

    @Override
    public boolean isMeetingPlaceInputAble() {
        User u = AppContext.getCurrentUser();
        ConfigItem config = configManager.getConfigItem("meeting_setting","meeting_place_input",u.getLoginAccount());
        boolean res = false;
        // No stored item means input is allowed by default; otherwise only the exact string "1"
        // enables it, so "0", "true" or an empty value all give false.
        if (config == null) {
            res = true;
        } else {
            res = "1".equals(config.getConfigValue())?true:false;
        }
        return res;
    }

    @Override
    public MeetingScreenSet getMeetingScreenSet(Long accountId)
            throws BusinessException {
        // May return null when the account has no screen-set row, which is the case
        // saveOrUpdateMeetingScreenSet checks for.
        return meetingScreenDao.getScreenSetByAccountId(accountId);
    }

    @Override
    public void saveOrUpdateMeetingScreenSet(Map<String,Object> params) throws BusinessException {
        // The two switches default to 0 when absent, but tplType, preMinutes and leftLogoId become
        // null, and those nulls are written over any stored values on update.
        Integer screenEnable = MapUtils.getInteger(params,"screenRadio",0);//是否启用信息看板
        Integer qrcodeEnable = MapUtils.getInteger(params,"qrcodeEnable",0);//会议室二维码是否可单独使用
        Integer tplType = MapUtils.getInteger(params,"tplType");//模板类型
        Integer preMinutes = MapUtils.getInteger(params,"preMinutes");//提前时间（分钟）
        Long leftLogoId = MapUtils.getLong(params,"leftLogoId",null);//左上角logoId

        // One screen-set row per account: a found row is overwritten field by field, otherwise a
        // new row gets a fresh id and createDate.
        MeetingScreenSet set = meetingScreenDao.getScreenSetByAccountId(AppContext.currentAccountId());
        if(set==null){
            set = new MeetingScreenSet();
            // The id is assigned before saving so the attachment sync below can use set.getId() in
            // both branches.
            set.setId(UUIDLong.longUUID());
            set.setCreateDate(new Date());
            set.setAccountId(AppContext.currentAccountId());
            set.setLogoId(leftLogoId);
            set.setPreMinutes(preMinutes);
            set.setQrcodeEnable(qrcodeEnable);
            set.setScreenEnable(screenEnable);
            set.setTplType(tplType);

            meetingScreenDao.saveScreenSet(set);
        }else{
            set.setModifyDate(new Date());
            set.setLogoId(leftLogoId);
            set.setPreMinutes(preMinutes);
            set.setQrcodeEnable(qrcodeEnable);
            set.setScreenEnable(screenEnable);
            set.setTplType(tplType);

            meetingScreenDao.updateScreenSet(set);
        }

        // The logo attachment is keyed by the set id as both reference and sub-reference: with a
        // logo id, an existing attachment is re-pointed, otherwise one is created; without a logo
        // id, any attached logo is removed.
        if(leftLogoId!=null){
            List<Attachment> attachments = attachmentManager.getByReference(set.getId(), set.getId());
            if(attachments!=null && attachments.size()>0){
                attachmentManager.updateReferenceSubReference(leftLogoId, set.getId(), set.getId());
            }else{
                attachmentManager.create(new Long[]{leftLogoId},
                        ApplicationCategoryEnum.meeting, set.getId(), set.getId());
            }
        }else{
            attachmentManager.deleteByReference(set.getId(), set.getId());
        }
        // Runs only when the board is enabled: each account room missing a QR code application or
        // a short URL gets the missing piece generated. Example: rooms with (code, url), (null,
        // url) and (code, blank) lead to generation for the last two only, and only those two are
        // collected.
        if(set.getScreenEnable()==MeetingBarCodeConstant.ScreenEnable.enable.key()){
            List<MeetingRoom> roomList = new ArrayList<MeetingRoom>();
            List<MeetingRoom> rooms = meetingRoomDao.findRoomsByAccountId(AppContext.currentAccountId());
            if(CollectionUtils.isNotEmpty(rooms)){
                for(MeetingRoom r: rooms){
                    if(r.getQrCodeApply()!=null && !Strings.isBlank(r.getShortUrl())){
                        continue;
                    }else{
                        if(r.getQrCodeApply() == null){
                            meetingBarCodeManager.createMeetingRoomBarCode(r);
                        }
                        if(Strings.isBlank(r.getShortUrl())){
                            meetingBarCodeManager.createMeetingRoomShortURL(r);
                        }
                        roomList.add(r);
                    }
                }
            }
            // Skips the batch update when every room already had both.
            if(CollectionUtils.isNotEmpty(roomList)){
                meetingRoomDao.updateRoom(roomList);
            }

        }
    }

    @Override
    public void saveOrUpdateMeetingPanel(Map<String, Object> params) throws BusinessException {
        // An absent panelId defaults to -1 and goes through the same id lookup; an empty result
        // means create.
        Long panelId = MapUtils.getLong(params,"panelId",-1l);
        String panelName = MapUtils.getString(params,"panelName","");
        // The room scope is read from the key "roomScode" and kept as the raw string that
        // findMeetingPanel later searches.
        String room_scope = MapUtils.getString(params,"roomScode","");
        List<MeetingPanel> mps = meetingPanelDao.findPanelById(Lists.newArrayList(panelId));
        // Same-name panels of the current account, used for the uniqueness check in both branches.
        List<MeetingPanel> panelList = meetingPanelDao.findPanelByName(panelName,AppContext.currentAccountId());
        // Create: any existing panel with this name is rejected; the short URL is generated before
        // save so it is stored with the new row.
        if(CollectionUtils.isEmpty(mps)){
            if(CollectionUtils.isNotEmpty(panelList)){
                throw new BusinessException(String.format("本单位已存在名称为【%s】的会议看板,请使用其它看板名称。",panelName));
            }
            MeetingPanel panel = new MeetingPanel();
            panel.setId(UUIDLong.longUUID());
            panel.setAccountId(AppContext.currentAccountId());
            panel.setPanelName(panelName);
            panel.setCreateDate(new Date());
            panel.setRoomScope(room_scope);
            meetingBarCodeManager.createMeetingPanelShortURL(panel);
            meetingPanelDao.save(panel);
        }else{
            // Update: a name clash counts only when the match is another panel. Example: renaming
            // panel 5 to "A" while panel 8 is "A" throws, but saving panel 5 when it is already
            // "A" does not.
            if(CollectionUtils.isNotEmpty(panelList)){
                for(MeetingPanel panel : panelList){
                    if(panelName.equals(panel.getPanelName()) && !panelId.equals(panel.getId())){
                        throw new BusinessException(String.format("本单位已存在名称为【%s】的会议看板,请使用其它看板名称。",panelName));
                    }
                }
            }
            // Only name, scope and modify date change; the id, account and short URL are kept.
            MeetingPanel mp = mps.get(0);
            mp.setPanelName(panelName);
            mp.setModifyDate(new Date());
            mp.setRoomScope(room_scope);
            meetingPanelDao.update(mp);
        }
    }

    @Override
    public FlipInfo findMeetingPanel(Map<String, Object> params, FlipInfo fi) throws BusinessException {
        // The room-name filter below runs in memory, on the rows this DAO call returned.
        List<MeetingPanel> mpList = meetingPanelDao.findByParams(fi,params);
        String roomName = ParamUtil.getString(params,"roomName");
        List<Long> roomIds = Lists.newArrayList();
        // A non-blank roomName is resolved to room ids; other requests leave the list empty and
        // keep every row.
        if(params.containsKey("roomName") && Strings.isNotBlank(roomName)){
            roomIds = meetingRoomDao.getRoomIdListByName(roomName);
        }
        if(CollectionUtils.isNotEmpty(mpList)){
            List<Map<String,Object>> data = Lists.newArrayList();
            for(MeetingPanel mp : mpList){
                Map<String,Object> m = Maps.newHashMap();
                m.put("id",mp.getId());
                m.put("panelName",mp.getPanelName());
                // The stored panelUrl is only a path segment; the full link is the request's base
                // context plus "/g/" and that segment.
                m.put("panelUrl",Strings.getBaseContext(AppContext.getRawRequest()) + "/g/" + mp.getPanelUrl());
                m.put("roomScope",mp.getRoomScope());
                m.put("roomScopeNames",MeetingUtil.convertRoomIds2Name(mp.getRoomScope()));
                m.put("accountId",mp.getAccountId());
                m.put("createDate",mp.getCreateDate());
                m.put("modifyDate",mp.getModifyDate());
                if(params.containsKey("roomName") && Strings.isNotBlank(roomName)){
                    for(Long id : roomIds){
                        // A panel matches when its roomScope text contains the decimal form of any
                        // found room id, e.g. scope "101,202" with id 202; the break keeps the row
                        // from being added twice.
                        if(mp.getRoomScope()!=null && mp.getRoomScope().indexOf(String.valueOf(id))!=-1){
                            data.add(m);
                            break;
                        }
                    }
                }else{
                    data.add(m);
                }
            }
            // Replaces the page data with the maps; when the DAO returned nothing, fi comes back
            // with its data untouched.
            fi.setData(data);
        }
        return fi;
    }

    @Override
    public MeetingPanel getPanelById(Long panelId) throws BusinessException {
        // Wraps the id in a one-element list for the batch lookup and returns the first hit, or
        // null when there is none.
        List<MeetingPanel> mps = meetingPanelDao.findPanelById(Lists.newArrayList(panelId));

        if(CollectionUtils.isNotEmpty(mps)){
            return mps.get(0);
        }
        return null;
    }

    @Override
    public void deleteMeetingPanel(List<Long> panelIds) throws BusinessException {
        // Loads the entities first and deletes only those found; unknown ids are ignored and an
        // empty result skips the delete.
        List<MeetingPanel> mps = meetingPanelDao.findPanelById(panelIds);
        if(CollectionUtils.isNotEmpty(mps)){
            meetingPanelDao.delete(mps);
        }
    }

    @Override
    public MeetingPanelConfigVO getMeetingPanelConfig(Map<String, Object> param) throws BusinessException {
        // An absent accountId becomes -1; unlike the save method, this read takes the account from
        // the parameters rather than the current context.
        Long accountId = MapUtils.getLong(param,"accountId",-1l);
        // The defaults (simple template, 15-second switch, 1 display day) apply only when no item
        // is stored; a stored item replaces the whole object with its parsed JSON, so the defaults
        // are not merged in.
        MeetingPanelConfigVO configVO = new MeetingPanelConfigVO();
        configVO.setTemplateType(MeetingConstant.MeetingPanelTemplateTypeEnum.simple.key());
        configVO.setSwitchSeconds(15);
        configVO.setDisplayDays(1);
        ConfigItem config = configManager.getConfigItem("meeting_setting","meeting_panel_config",accountId);
        if(config!=null){
            String configValue = config.getConfigValue();
            configVO = JSONUtil.parseJSONString(configValue,MeetingPanelConfigVO.class);
        }
        return configVO;
    }

    @Override
    public void saveOrUpdateMeetingPanelConfig(Map<String, Object> params) throws BusinessException {
        // Missing numbers are saved as 0 here, not as the 15-second and 1-day defaults that
        // getMeetingPanelConfig returns when nothing is stored.
        MeetingPanelConfigVO configVO = new MeetingPanelConfigVO();
        configVO.setDisplayDays(MapUtils.getInteger(params,"displayDays",0));
        configVO.setSwitchSeconds(MapUtils.getInteger(params,"switchSeconds",0));
        configVO.setTemplateType(MapUtils.getInteger(params,"templateType",0));
        Long rightLogoId = ParamUtil.getLong(params,"rightLogoId",null);
        configVO.setLogoId(rightLogoId);

        // The whole VO is stored as one JSON string in the meeting_panel_config item, added once
        // per account and overwritten on later saves.
        ConfigItem config = configManager.getConfigItem("meeting_setting","meeting_panel_config",AppContext.currentAccountId());
        if(config==null){
            configManager.addConfigItem("meeting_setting","meeting_panel_config",JSONUtil.toJSONString(configVO),AppContext.currentAccountId());
        }else {
            config.setConfigValue(JSONUtil.toJSONString(configVO));
            configManager.updateConfigItem(config);
        }
        // Re-read after the upsert because the add branch does not return the new item, and its id
        // is needed as the logo attachment's reference.
        config = configManager.getConfigItem("meeting_setting","meeting_panel_config",AppContext.currentAccountId());
        // Same logo sync as the screen set: re-point or create the attachment for rightLogoId, or
        // delete it when the id is absent.
        if(rightLogoId!=null){
            List<Attachment> attachments = attachmentManager.getByReference(config.getId(),config.getId());
            if(attachments!=null && attachments.size()>0){
                attachmentManager.updateReferenceSubReference(rightLogoId,config.getId(),config.getId());
            }else{
                attachmentManager.create(new Long[]{rightLogoId},ApplicationCategoryEnum.meeting,config.getId(),config.getId());
            }
        }else{
            attachmentManager.deleteByReference(config.getId(),config.getId());
        }
    }
}
