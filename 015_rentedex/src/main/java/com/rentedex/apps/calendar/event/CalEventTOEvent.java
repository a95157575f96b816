/*
 * Carries a calendar event, plus before-and-after member lists for edits, and exposes it through
 * the IColCubeEvent methods: getCubeObject packs the cube type, event id, subject, creator,
 * related users and dates into a ColCubeEventBean. The setters must fill calEvent,
 * isArrangeAndShare and, for edits, isforUpdate with the matching old and new lists before any
 * cube method runs, since each of those methods reads them. getCubeType and getCubeRelatedUserId
 * both branch on isArrangeAndShare: "no" means an arranged (non-shared) event, and any other value
 * means a shared one.
 */
package com.rentedex.apps.calendar.event;

import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.colCube.bo.CollCubeEvent4OldBO;
import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class CalEventTOEvent  extends Event  implements IColCubeEvent {

    private static final long serialVersionUID = 1L;

    public List<Long> getCurMemberList() {
		return curMemberList;
	}

	public void setCurMemberList(List<Long> curMemberList) {
		this.curMemberList = curMemberList;
	}

	public List<Long> getOldMemberList() {
		return oldMemberList;
	}

	public void setOldMemberList(List<Long> oldMemberList) {
		this.oldMemberList = oldMemberList;
	}

	public List<V3xOrgMember> getNewRelatedUser() {
		return newRelatedUser;
	}

	public void setNewRelatedUser(List<V3xOrgMember> newRelatedUser) {
		this.newRelatedUser = newRelatedUser;
	}

	public List<V3xOrgMember> getOldRelatedUser() {
		return oldRelatedUser;
	}

	public void setOldRelatedUser(List<V3xOrgMember> oldRelatedUser) {
		this.oldRelatedUser = oldRelatedUser;
	}

	public boolean isIsforUpdate() {
		return isforUpdate;
	}

	public void setIsforUpdate(boolean isforUpdate) {
		this.isforUpdate = isforUpdate;
	}

	public CollCubeEvent4OldBO getCollCubeEvent4OldBO() {
		return collCubeEvent4OldBO;
	}

	public void setCollCubeEvent4OldBO(CollCubeEvent4OldBO collCubeEvent4OldBO) {
		this.collCubeEvent4OldBO = collCubeEvent4OldBO;
	}

	private CalEvent calEvent;
    /**
     * Default "no" makes a fresh event count as arranged; any other string selects the shared
     * branches.
     */
    private String isArrangeAndShare="no";
    
    private List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
    private CollCubeEvent4OldBO collCubeEvent4OldBO;
    
    //是否为修改
    private boolean isforUpdate;
    private List<Long> curMemberList=new ArrayList<Long>(); //修改之后的安排日程关联人员
    private List<Long> oldMemberList=new ArrayList<Long>(); //修改之前的安排日程关联人员
    private List<V3xOrgMember> newRelatedUser=new ArrayList<V3xOrgMember>(); //修改之后的共享日程关联人员
    private List<V3xOrgMember> oldRelatedUser=new ArrayList<V3xOrgMember>(); //修改之前的共享日程关联人员
    
    
    public List<V3xOrgMember> getMembers() {
        return members;
    }

    public void setMembers(List<V3xOrgMember> members) {
        this.members = members;
    }

    public String getIsArrangeAndShare() {
        return isArrangeAndShare;
    }

    public void setIsArrangeAndShare(String isArrangeAndShare) {
        this.isArrangeAndShare = isArrangeAndShare;
    }

    public CalEvent getCalEvent() {
        return calEvent;
    }

    public void setCalEvent(CalEvent calEvent) {
        this.calEvent = calEvent;
    }
    
	public CalEventTOEvent(Object source) {
		super(source);
	}

   
    @Override
    public List<Long> getCubeCurrentUserId() {
        List<Long> createUserIdList = new ArrayList<Long>();
        // Always exactly one element, the event creator's id, even when other members are related
        // to the event.
        createUserIdList.add(calEvent.getCreateUserId());
        return createUserIdList;
    }

    @Override
    public Object getCubeObject() {
        ColCubeEventBean colBean = new ColCubeEventBean();
        //设置类型
        colBean.setCubeType(getCubeType());
        //立方体主体id
        colBean.setId(calEvent.getId());
        colBean.setTitle(calEvent.getSubject());
        colBean.setCurrentUserId(getCubeCurrentUserId());
        colBean.setRelatedUserId(getCubeRelatedUserId());
        colBean.setCreateDateTime(calEvent.getCreateDate());
        // Event time is the moment the bean is built, while the creation date comes from the
        // stored event.
        colBean.setEventDateTime(new Date());
        return colBean;
    }

    @Override
    public List<Long> getCubeRelatedUserId() {
        List<Long> userList=new ArrayList<Long>();
        // Edits report only the members added by the edit, via the two diff helpers below; new
        // events report every related member.
        if(isforUpdate){
            if(isArrangeAndShare.equals("no")){ //非共享日程
                userList=this.getArrangeMemberforUpdate(); 
            }else{ //共享日程
                userList=this.getShareMemberforUpdate(); 
            }
            
        }else{ //新建日程
            if(!isArrangeAndShare.equals("no")){ //共享日程    
                List<V3xOrgMember> members = this.getMembers();
                // Duplicate member ids are dropped here, so two entries for id 7 yield a single 7.
                for (int i = 0; i < members.size(); i++) {
                    Long memId=members.get(i).getId();
                    if(!userList.contains(memId)){
                        userList.add(memId);
                    }
                }
            }else{
                //非共享日程
                if(calEvent.getReceiveMemberId() != null){
                    // receiveMemberId is a comma-separated list. Empty entries and literal "null"
                    // entries are skipped, and from each remaining entry the second '|'-separated
                    // field is parsed as the id, e.g. "Member|42,null" gives [42]. Unlike the
                    // shared branch, repeated ids are kept.
                    String curStr[] = calEvent.getReceiveMemberId().split(",");
                    for (String cur : curStr) {
                        if (cur == null || "".equals(cur) || "null".equals(cur)) {
                            continue;
                        }
                        
                        userList.add(Long.valueOf(cur.split("\\|")[1]));
                    }
                    
                } 
            }
        }
       
       
        return userList;
    }

    @Override
    public CollaborationCubeEnums getCubeType() {
        // Non-shared events with isEntrust 1 are delegate events; otherwise they are arrange
        // events only when receiveMemberId has non-whitespace text. A non-shared event with no
        // receivers falls through and is typed as shared, as is every shared event.
        if("no".equals(isArrangeAndShare)){ //安排日程 非共享
            if(calEvent.getIsEntrust() == 1){  //委托
                return CollaborationCubeEnums.calEvent_delegate;
            }else{ //安排
                if(calEvent.getReceiveMemberId()!=null && !("").equals(calEvent.getReceiveMemberId().trim())){
                    return CollaborationCubeEnums.calEvent_arrange;
                }
            }
        }
        return CollaborationCubeEnums.calEvent_share; //共享
        
    }

    @Override
    public Date getCubeDateTime() {
        return calEvent.getCreateDate();
    }

    @Override
    public Integer getCubeEventCount() {
        // No count is supplied for calendar events, so callers receive null.
        return null;
    }
    
    /**  
     *   修改安排日程的时候更新  计算获取需要赋予权限的人员名单
     **/
    public List<Long> getArrangeMemberforUpdate(){
        List<Long> userList = new ArrayList<Long>();
        // Returns the curMemberList entries absent from oldMemberList, e.g. cur [1,2,3] and old
        // [2] give [1,3]. If old is null or empty every current member is returned, and an empty
        // current list yields an empty result.
        if(!curMemberList.isEmpty()){ //修改后的安排日程中的安排人 
            for (int i = 0; i < curMemberList.size(); i++) {
                if(CollectionUtils.isNotEmpty(oldMemberList)){ //修改之前的安排日程的安排人
                    if (!oldMemberList.contains(curMemberList.get(i))) {
                        userList.add(curMemberList.get(i));
                    }
                }else{ //所有人都需要赋予权限
                    userList.add(curMemberList.get(i));
                }
                
            }
        }
        
        return userList;
    }

    /**  
     *     修改共享日程的时候更新  计算获取需要赋予权限的人员名单
     **/
    public List<Long> getShareMemberforUpdate(){
        List<Long> userList = new ArrayList<Long>();
        // Keeps the new related members that are not in oldRelatedUser, compared with
        // V3xOrgMember's equals, and returns their ids; e.g. new [A,B] with old [B] yields just
        // A's id.
        if(!newRelatedUser.isEmpty()){ //修改后的共享日程的关联人
            for (int i = 0; i < newRelatedUser.size(); i++) {
                if (!oldRelatedUser.contains(newRelatedUser.get(i))) {
                    userList.add(newRelatedUser.get(i).getId());
                }
                
            }
        }
        
        return userList;
    }
}
