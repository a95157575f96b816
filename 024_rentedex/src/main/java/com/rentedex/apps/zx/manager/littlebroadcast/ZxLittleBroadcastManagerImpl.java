/*
 * Manages little broadcasts: short messages a member sends to a chosen set of receiver members,
 * with optional file attachments. Reads (paged listing, read/unread receiver lists, keyword
 * search) are served from ZxLittleBroadcastCache, sorted with ZxComparatorConstants comparators
 * and paged in memory through DBAgent.memoryPaging. Writes follow one order: database rows through
 * the DAOs first, then a notification through S2SRongManager, and the cache last. Every write
 * method starts with checkPermission, and delete and join-member also require the caller to be the
 * broadcast's creator.
 */
package com.rentedex.apps.zx.manager.littlebroadcast;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.rentedex.apps.zx.constant.ZxComparatorConstants;
import com.rentedex.apps.zx.dao.littlebroadcast.ZxLittleBroadcastCache;
import com.rentedex.apps.zx.dao.littlebroadcast.ZxLittleBroadcastDao;
import com.rentedex.apps.zx.dao.littlebroadcast.ZxLittleBroadcastReceiverDao;
import com.rentedex.apps.zx.manager.S2SRongManager;
import com.rentedex.apps.zx.manager.config.ZxConfigManager;
import com.rentedex.apps.zx.manager.lock.ZxLockManager;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessage;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessageReceiver;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.apps.zx.vo.common.ZxAttachmentVo;
import com.rentedex.apps.zx.vo.littlebroadcast.ZxLittleBroadcastReceiverVo;
import com.rentedex.apps.zx.vo.littlebroadcast.ZxLittleBroadcastSearchVo;
import com.rentedex.apps.zx.vo.littlebroadcast.ZxLittleBroadcastVo;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

/**
 * Dependencies arrive through the setters below; no method in this class assigns them anywhere
 * else.
 */
public class ZxLittleBroadcastManagerImpl implements ZxLittleBroadcastManager {

    private static Log log = CtpLogFactory.getLog(ZxLittleBroadcastManagerImpl.class);

    private AttachmentManager attachmentManager;
    private FileManager fileManager;
    private S2SRongManager s2sRongManager;
    private ZxLockManager zxLockManager;
    private ZxConfigManager zxConfigManager;

    private ZxLittleBroadcastCache zxLittleBroadcastCache;
    private ZxLittleBroadcastDao zxLittleBroadcastDao;
    private ZxLittleBroadcastReceiverDao zxLittleBroadcastReceiverDao;

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setZxConfigManager(ZxConfigManager zxConfigManager) {
        this.zxConfigManager = zxConfigManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setS2sRongManager(S2SRongManager s2sRongManager) {
        this.s2sRongManager = s2sRongManager;
    }

    public void setZxLockManager(ZxLockManager zxLockManager) {
        this.zxLockManager = zxLockManager;
    }

    public void setZxLittleBroadcastDao(ZxLittleBroadcastDao zxLittleBroadcastDao) {
        this.zxLittleBroadcastDao = zxLittleBroadcastDao;
    }

    public void setZxLittleBroadcastReceiverDao(ZxLittleBroadcastReceiverDao zxLittleBroadcastReceiverDao) {
        this.zxLittleBroadcastReceiverDao = zxLittleBroadcastReceiverDao;
    }

    public void setZxLittleBroadcastCache(ZxLittleBroadcastCache zxLittleBroadcastCache) {
        this.zxLittleBroadcastCache = zxLittleBroadcastCache;
    }

    /**
     * Prepares the cache by calling its init and then its initData, in that order.
     */
    @Override
    public void init() {
        zxLittleBroadcastCache.init();
        zxLittleBroadcastCache.initData();
    }

    /**
     * Returns one page of the member's broadcasts of the given type, writing the page into
     * flipInfo's data and returning that same flipInfo.
     */
    @Override
    public FlipInfo listLittleBroadcastsVo(final Long currentMemberId, final int dangMessageType, FlipInfo flipInfo) {
        ZxPreconditions.checkNotNull(currentMemberId, dangMessageType, flipInfo);
        final List<ZxDangMessage> littleBroadcasts = zxLittleBroadcastCache.listLittleBroadcasts(currentMemberId, dangMessageType);
        // Sorting happens before paging so each page is a slice of the fully ordered list rather
        // than a sorted slice of an unordered one.
        Collections.sort(littleBroadcasts, ZxComparatorConstants.newLittleBroadcastInstance());
        final List<ZxDangMessage> littleBroadcastFlipInfos = DBAgent.memoryPaging(littleBroadcasts, flipInfo);
        // Lists.transform gives a lazy view, so transDetail, with its attachment and cache
        // lookups, runs each time an element of the page is read rather than here.
        final List<ZxLittleBroadcastVo> transform = Lists.transform(littleBroadcastFlipInfos, new Function<ZxDangMessage, ZxLittleBroadcastVo>() {
            @Override
            public ZxLittleBroadcastVo apply(ZxDangMessage zxDangMessage) {
                ZxPreconditions.checkNotNull(zxDangMessage);
                return transDetail(zxDangMessage);
            }
        });
        flipInfo.setData(transform);
        return flipInfo;
    }


    /**
     * Builds the detailed view of one broadcast: its attachments found by the broadcast id as
     * reference, the creator's display name, and read and total receiver counts from the cache.
     */
    private ZxLittleBroadcastVo transDetail(ZxDangMessage zxDangMessage) {
        List<Attachment> files = attachmentManager.getByReference(zxDangMessage.getId());
        List<ZxAttachmentVo> fileVos = Lists.newArrayList();
        // With no attachments, fileVos stays the empty list, so the view gets an empty file list
        // and fileNum 0.
        if (files != null && !files.isEmpty()) {
            // The transformed view is copied into an ArrayList because Guava's transformed list is
            // one-way and cannot be sorted in place.
            fileVos = new ArrayList<>(Lists.transform(files, new Function<Attachment, ZxAttachmentVo>() {
                @Override
                public ZxAttachmentVo apply(Attachment attachment) {
                    ZxPreconditions.checkNotNull(attachment);
                    return new ZxAttachmentVo.Builder()
                            .id(attachment.getId().toString())
                            .filename(attachment.getFilename())
                            .size(attachment.getSize().toString())
                            .createDate(new Timestamp(attachment.getCreatedate().getTime()))
                            .extension(attachment.getExtension())
                            .mimeType(attachment.getMimeType())
                            .fileUrl(attachment.getFileUrl().toString())
                            .build();
                }
            }));
            Collections.sort(fileVos, ZxComparatorConstants.newFileInstance());
        }

        // fileNum is taken from the converted list, so it always equals the number of files
        // returned; readReceiverSize and totalReceiverSize come from two separate cache lookups
        // keyed by the broadcast id.
        return new ZxLittleBroadcastVo.Builder()
                .id(zxDangMessage.getId().toString())
                .content(zxDangMessage.getContent())
                .creatorId(zxDangMessage.getCreatorId().toString())
                .creatorName(OrgHelper.showMemberNameOnly(zxDangMessage.getCreatorId()))
                .createDate(zxDangMessage.getCreateDate())
                .files(fileVos)
                .fileNum(fileVos.size())
                .readReceiverSize(zxLittleBroadcastCache.getReadReceiverSize(zxDangMessage.getId()))
                .totalReceiverSize(zxLittleBroadcastCache.getReceiverSize(zxDangMessage.getId()))
                .build();
    }

    /**
     * Splits a broadcast's receivers into unread and read lists, each keeping the member
     * comparator's order.
     */
    @Override
    public Map<String, List<ZxLittleBroadcastReceiverVo>> listLittleBroadcastReceiversVo(Long currentMemberId, Long broadcastId) {
        ZxPreconditions.checkNotNull(currentMemberId, broadcastId);
        List<ZxDangMessageReceiver> zxDangMessageReceivers = zxLittleBroadcastCache.listLittleBroadcastReceivers(broadcastId);
        // Copied into an ArrayList for the same reason as in transDetail: the sort below needs a
        // modifiable list.
        final List<ZxLittleBroadcastReceiverVo> transform = new ArrayList<>(Lists.transform(zxDangMessageReceivers, new Function<ZxDangMessageReceiver, ZxLittleBroadcastReceiverVo>() {
            @Override
            public ZxLittleBroadcastReceiverVo apply(ZxDangMessageReceiver zxDangMessageReceiver) {
                return transReceiverVo(zxDangMessageReceiver);
            }
        }));

        // Sorting once before the split leaves both resulting lists already ordered.
        Collections.sort(transform, ZxComparatorConstants.newMemberInstance());

        List<ZxLittleBroadcastReceiverVo> readReceivers = Lists.newArrayList();
        List<ZxLittleBroadcastReceiverVo> unreadReceivers = Lists.newArrayList();

        for (ZxLittleBroadcastReceiverVo zxLittleBroadcastReceiverVo : transform) {
            // Only readStatus 0 counts as unread; any other value, for example 1, puts the
            // receiver in the read list.
            if (zxLittleBroadcastReceiverVo.getReadStatus() == 0) {
                unreadReceivers.add(zxLittleBroadcastReceiverVo);
            } else {
                readReceivers.add(zxLittleBroadcastReceiverVo);
            }
        }

        // key "0": unread receivers, key "1": read receivers
        return new HashMap<String, List<ZxLittleBroadcastReceiverVo>>() {{
            // Both keys are always present; a list is empty when no receiver has that status.
            put(String.valueOf(0), unreadReceivers);
            put(String.valueOf(1), readReceivers);
        }};
    }

    /**
     * sortId comes from the member record returned by OrgHelper.getMember, which is what the
     * member comparator can order by.
     */
    private ZxLittleBroadcastReceiverVo transReceiverVo(ZxDangMessageReceiver zxDangMessageReceiver) {
        ZxPreconditions.checkNotNull(zxDangMessageReceiver);
        return new ZxLittleBroadcastReceiverVo.Builder()
                .id(zxDangMessageReceiver.getId().toString())
                .memberId(zxDangMessageReceiver.getMemberId().toString())
                .memberName(OrgHelper.showMemberNameOnly(zxDangMessageReceiver.getMemberId()))
                .sortId(OrgHelper.getMember(zxDangMessageReceiver.getMemberId()).getSortId())
                .readStatus(zxDangMessageReceiver.getReadStatus())
                .build();
    }

    /**
     * Confirms the member's broadcast status in the database, sends a confirmation notification,
     * then updates the cache; if an earlier step throws, the later ones do not run.
     */
    @Override
    public void confirmLittleBroadcastStatus(final Long currentMemberId) throws BusinessException {
        checkPermission();
        ZxPreconditions.checkNotNull(currentMemberId);
        zxLittleBroadcastReceiverDao.confirmLittleBroadcastStatus(currentMemberId);
        s2sRongManager.sendConfirmLittleBroadcastNtf(currentMemberId);
        zxLittleBroadcastCache.confirmLittleBroadcastStatus(currentMemberId);
    }

    /**
     * Creates a broadcast from comma-separated receiver member ids and an optional comma-separated
     * list of file ids, storing the message, its receivers and its attachments.
     */
    @Override
    public void createLittleBroadcast(final Long currentMemberId, final String content, final String files, final String receiverMemberIds) throws BusinessException {
        if (log.isDebugEnabled()) {
            log.debug("开始创建小广播-content:" + content + "-receiverMemberIds:" + receiverMemberIds);
        }
        checkPermission();
        ZxPreconditions.checkNotNull(currentMemberId, content, receiverMemberIds);
        // A null receiver string fails the check above; a blank one such as "  " fails here with
        // IllegalStateException, before anything is built.
        Preconditions.checkState(Strings.isNotBlank(receiverMemberIds));
        Timestamp currentTime = new Timestamp(System.currentTimeMillis());
        ZxDangMessage zxDangMessage = new ZxDangMessage.Builder()
                .content(content)
                .createDate(currentTime)
                .creatorId(currentMemberId)
                .messageStatus(1)
                .build();
        List<ZxDangMessageReceiver> zxDangMessageReceivers = Lists.newArrayList();
        // Each piece must parse with Long.valueOf, so "3, 4" fails on " 4" with
        // NumberFormatException; repeated ids such as "5,5" produce two receiver entries.
        String[] receiverMemberIdArr = receiverMemberIds.split(",");
        for (String memberId : receiverMemberIdArr) {
            // Each receiver links to the message by the id read from the built message before it
            // is saved, and starts with memberStatus 1 and readStatus 0, so it lands in the unread
            // list.
            ZxDangMessageReceiver zxDangMessageReceiver = new ZxDangMessageReceiver.Builder()
                    .messageId(zxDangMessage.getId())
                    .memberId(Long.valueOf(memberId))
                    .memberStatus(1)
                    .readStatus(0)
                    .build();
            zxDangMessageReceivers.add(zxDangMessageReceiver);
        }

        // Files are optional; a null or blank string skips attachment handling entirely.
        if (Strings.isNotBlank(files)) {
            List<Attachment> attachments = Lists.newArrayList();
            String[] fileIds = files.split(",");
            for (String fileId : fileIds) {
                V3XFile file = fileManager.getV3XFile(Long.valueOf(fileId));
                // File ids that the file manager does not resolve are skipped silently, so the
                // broadcast is still created with the remaining files.
                if (file != null) {
                    Attachment attachment = new Attachment(file, ApplicationCategoryEnum.uc, Constants.ATTACHMENT_TYPE.FILE);
                    // The attachment is created with type FILE and subReference set to the ordinal
                    // of IMAGE, and its reference is the broadcast id that transDetail later
                    // passes to getByReference.
                    attachment.setSubReference(Long.valueOf(Constants.ATTACHMENT_TYPE.IMAGE.ordinal()));
                    attachment.setReference(zxDangMessage.getId());
                    attachments.add(attachment);
                }
            }
            // Attachments are saved only when at least one file id resolved, under the creator's
            // organization account.
            if (!attachments.isEmpty()) {
                attachmentManager.create(attachments, currentMemberId, OrgHelper.getMember(currentMemberId).getOrgAccountId());
            }
        }

        // Attachments are already stored at this point; the message and receiver rows follow, then
        // the notification, and the cache is updated only after all of these return.
        zxLittleBroadcastDao.saveLittleBroadcast(zxDangMessage);
        zxLittleBroadcastReceiverDao.saveLittleBroadcastReceivers(zxDangMessageReceivers);
        s2sRongManager.sendCreateLittleBroadcastNtf(zxDangMessage, zxDangMessageReceivers);
        zxLittleBroadcastCache.saveLittleBroadcast(zxDangMessage);
        zxLittleBroadcastCache.saveLittleBroadcastReceiver(zxDangMessage, zxDangMessageReceivers);
        log.debug("创建小广播成功-content:" + content + "-receiverMemberIds:" + receiverMemberIds);
    }

    /**
     * Deletes a broadcast by marking it deleted in the database and removing it and its receivers
     * from the cache; only the creator may do this.
     */
    @Override
    public void deleteLittleBroadcast(final Long currentMemberId, final Long broadcastId) throws BusinessException {
        checkPermission();
        ZxPreconditions.checkNotNull(currentMemberId, broadcastId);
        // The lookup goes to the cache, so a broadcast already removed from the cache is reported
        // as missing with IllegalArgumentException.
        ZxDangMessage zxDangMessage = zxLittleBroadcastCache.getLittleBroadcast(broadcastId);
        if (zxDangMessage == null) {
            throw new IllegalArgumentException("此广播不存在或已删除" + broadcastId);
        }
        if (!currentMemberId.equals(zxDangMessage.getCreatorId())) {
            throw new IllegalArgumentException("当前人" + currentMemberId + "没有此权限删除小广播消息" + broadcastId);
        }
        // Deletion is logical: the row is updated with messageStatus 0 and a delete timestamp
        // instead of being removed.
        zxDangMessage.setMessageStatus(0);
        zxDangMessage.setDeleteDate(new Timestamp(System.currentTimeMillis()));

        // Receivers are read before the cache entries are removed, because the delete notification
        // below needs that list.
        List<ZxDangMessageReceiver> zxDangMessageReceivers = zxLittleBroadcastCache.listLittleBroadcastReceivers(broadcastId);
        zxLittleBroadcastDao.updateLittleBroadcast(zxDangMessage);
        s2sRongManager.sendDeleteLittleBroadcastNtf(zxDangMessage, zxDangMessageReceivers);
        zxLittleBroadcastCache.deleteLittleBroadcast(zxDangMessage.getId());
        zxLittleBroadcastCache.deleteLittleBroadcastReceiver(zxDangMessage);

    }

    /**
     * Adds one receiver to an existing broadcast; only the creator may add, and a member already
     * on the broadcast is rejected.
     */
    @Override
    public void joinMember(final Long currentMemberId, final Long memberId, final Long broadcastId) throws BusinessException {
        checkPermission();
        ZxPreconditions.checkNotNull(currentMemberId, memberId, broadcastId);
        ZxDangMessage zxDangMessage = zxLittleBroadcastCache.getLittleBroadcast(broadcastId);
        if (zxDangMessage == null) {
            throw new IllegalArgumentException("此广播不存在或已删除" + broadcastId);
        }
        if (!currentMemberId.equals(zxDangMessage.getCreatorId())) {
            throw new IllegalArgumentException("当前人" + currentMemberId + "没有此权限给小广播消息" + broadcastId + "加人");
        }
        // The duplicate check uses the cache, so only receivers known to the cache are detected.
        if (zxLittleBroadcastCache.containsReceiver(broadcastId, memberId)) {
            throw new IllegalArgumentException("此小广播" + broadcastId + "已经包含此人员" + memberId);
        }
        ZxDangMessageReceiver zxDangMessageReceiver = new ZxDangMessageReceiver.Builder()
                .messageId(broadcastId)
                .memberId(memberId)
                .memberStatus(1)
                .readStatus(0)
                .build();
        zxLittleBroadcastReceiverDao.saveLittleBroadcastReceiver(zxDangMessageReceiver);
        // The broadcast is read from the cache again, and the create notification is sent for the
        // new receiver alone, not for the existing ones.
        s2sRongManager.sendCreateLittleBroadcastNtf(zxLittleBroadcastCache.getLittleBroadcast(broadcastId), Lists.newArrayList(zxDangMessageReceiver));
        zxLittleBroadcastCache.saveLittleBroadcastReceiver(zxDangMessageReceiver);
    }

    /**
     * Searches the member's broadcasts of types 1 and 2 for a keyword and writes one page of
     * matches into flipInfo.
     */
    @Override
    public void searchLittleBroadcast(Long currentMemberId, final String keyword, FlipInfo flipInfo) {
        List<ZxDangMessage> zxDangMessages1 = zxLittleBroadcastCache.listLittleBroadcasts(currentMemberId, 1);
        List<ZxDangMessage> zxDangMessages2 = zxLittleBroadcastCache.listLittleBroadcasts(currentMemberId, 2);
        List<ZxDangMessage> zxDangMessages = Lists.newArrayList();
        zxDangMessages.addAll(zxDangMessages1);
        zxDangMessages.addAll(zxDangMessages2);

        List<ZxDangMessage> filterZxDangMessages = Lists.newArrayList();
        // The same broadcast id may appear in both type lists; this set keeps only its first
        // occurrence.
        Set<Long> filterBroadcastId = Sets.newHashSet();
        for (ZxDangMessage zxDangMessage : zxDangMessages) {
            // Matching is a case-sensitive substring test; broadcasts with blank content never
            // match, and a null keyword makes String.contains throw NullPointerException.
            if (Strings.isNotBlank(zxDangMessage.getContent()) && zxDangMessage.getContent().contains(keyword) && !filterBroadcastId.contains(zxDangMessage.getId())) {
                filterZxDangMessages.add(zxDangMessage);
                filterBroadcastId.add(zxDangMessage.getId());
            }
        }

        // Matches from both types are merged into one order here, so a page can mix type 1 and
        // type 2 broadcasts.
        Collections.sort(filterZxDangMessages, ZxComparatorConstants.newLittleBroadcastInstance());
        List<ZxDangMessage> flipFilterZxDangMessages = DBAgent.memoryPaging(filterZxDangMessages, flipInfo);
        // As in listLittleBroadcastsVo, the page data is a lazy view, built into search views only
        // when read.
        flipInfo.setData(Lists.transform(flipFilterZxDangMessages, new Function<ZxDangMessage, ZxLittleBroadcastSearchVo>() {
            @Override
            public ZxLittleBroadcastSearchVo apply(ZxDangMessage zxDangMessage) {
                ZxPreconditions.checkNotNull(zxDangMessage);
                return new ZxLittleBroadcastSearchVo.Builder()
                        .id(zxDangMessage.getId().toString())
                        .content(zxDangMessage.getContent())
                        .createDate(zxDangMessage.getCreateDate())
                        .creatorId(zxDangMessage.getCreatorId().toString())
                        .creatorName(OrgHelper.showMemberNameOnly(zxDangMessage.getCreatorId()))
                        .build();
            }
        }));

    }

    /**
     * Throws BusinessException when ZxConfigManager reports no broadcast plugin; every write
     * method calls it before touching any data.
     */
    public void checkPermission() throws BusinessException {
        if (!zxConfigManager.hasBroadcastPlugin()) {
            throw new BusinessException("没有小广播插件权限");
        }
    }


}
