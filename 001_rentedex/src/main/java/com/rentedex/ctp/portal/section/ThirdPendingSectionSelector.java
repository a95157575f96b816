/*
 * Builds the portal section tree for third-party pending items: one pending root node plus a child
 * node for each cached pending entry whose registered app can be shown on PC. Entries come from
 * the pending cache manager, are resolved to register records through the register manager, and
 * each child is kept only if the injected section allows its board id. All three collaborators are
 * set through setters and must be present before selectSectionTreeData runs.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.cip.constants.CIPConstants;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.messageandpending.manager.MessageOrPendingCacheManager;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.manager.BaseAbstractSectionSelector;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ThirdPendingSectionSelector extends BaseAbstractSectionSelector{
    /**
     * Used only to filter child nodes by board id; a null value here throws once a child node is
     * built.
     */
    private BaseSection section;
    private RegisterManager  regManager;
    private MessageOrPendingCacheManager messageOrPendingCacheManager;
    
    
    
    public RegisterManager getRegManager() {
        return regManager;
    }

    public void setRegManager(RegisterManager regManager) {
        this.regManager = regManager;
    }

    public void setSection(BaseSection section){
        this.section = section;
    }
    @Override
    public String getId() {
        return "thirdPendingSectionSelector";
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        return "thirdPendingSectionSelector";
    }
    
    public void setMessageOrPendingCacheManager(MessageOrPendingCacheManager messageOrPendingCacheManager) {
        this.messageOrPendingCacheManager = messageOrPendingCacheManager;
    }

    @Override
    public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId) throws BusinessException{
    
        // Each entry's index 0 is the section bean id and index 2 its category, both copied onto
        // child nodes below.
        List<String[]> sections = super.selectAllowedSections(spaceType);
        List<SectionTreeNode> l = new ArrayList<SectionTreeNode>();
        SectionTreeNode rootNode = new SectionTreeNode();
        if(CollectionUtils.isNotEmpty(sections)){
            for(String[] sectionInfo : sections){
                if("thirdPendingSection".equals(sectionInfo[0])){
                    // Returns at once when pending is off, so on the first matching entry the
                    // result is an empty list.
                    if (!CIPUtil.isPending(true))
                        return l;
                    // A fresh random id each call; children point to it through their parent id.
                    String rootID = String.valueOf(UUIDLong.longUUID());
                    rootNode.setId(rootID);
                    rootNode.setSectionName(CIPConstants.SECTION_NAME_PENDING());
                    rootNode.setParentId("forumSectionTreeRoot");
                    l.add(rootNode);
                    List<MessageOrPending> pendingCache = messageOrPendingCacheManager.getThirdPendingCache();
                    
                    Iterator<MessageOrPending> poIterator = pendingCache.iterator();
                    MessageOrPending pending;
                    RegisterPO po;
                    while(poIterator.hasNext()){
                        pending= poIterator.next();
                        // Null pending entries, unknown register ids and apps not showable on PC
                        // are skipped without adding a node.
                        if (null == pending)
                            continue;
                        po = this.regManager.getRegisterByCache(pending.getRegisterId());
                        if (null == po)
                            continue;
                        
                        if(!CIPUtil.isCanPCShow(po))
                            continue;
                        
                        SectionTreeNode rootNode1 = new SectionTreeNode();
                        // For register id 42 both id and board id become "thirdPendingSection_42",
                        // which is what the section filter checks.
                        rootNode1.setId("thirdPendingSection_" + po.getId());
                        rootNode1.setSectionName(po.getAppName() + CIPConstants.SUFFIX_PENDING());
                        rootNode1.setSectionBeanId(sectionInfo[0]);
                        rootNode1.setSectionCategory(sectionInfo[2]);
                        rootNode1.setParentId(rootID);
                        // Children carry an empty, insertion-ordered property map.
                        Map<String,String> showProps = new LinkedHashMap<String,String>();
                        rootNode1.setProperties(showProps);
                        rootNode1.setSingleBoardId("thirdPendingSection_" + po.getId());
                        if(section.isAllowUserUsed(rootNode1.getSingleBoardId())){
                            l.add(rootNode1);
                        }
                    }
                }
            }
        }
        
        return l;
    }

    /**
     * Always true; the tree filter above calls the section's method, not this one.
     */
    public boolean isAllowUserUsed(String singleBoardId) {
        return true;
    }
    @Override
    public Integer getSortId() {
        // A fixed sort position of 1.
        return 1;
    }
}
