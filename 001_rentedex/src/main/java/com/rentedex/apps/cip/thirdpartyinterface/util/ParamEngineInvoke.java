/*
 * Collects values about the logged-in user, the current date, collaboration summaries, their
 * comments and attachments, register settings, and the user's bound third-party identity, for use
 * as interface parameters. A single lazily created instance fetches the organization, affair,
 * comment, attachment and user-mapping beans from AppContext once, and every getter reads through
 * them. Most getters take the current user id from AppContext, look up the member, and then look
 * up a related record such as a department, post or level. Lookup failures are logged and turned
 * into "" in most methods. A few methods return null when a record is missing, so callers must
 * handle both.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.apps.cip.binding.manager.ThirdpartyUserTransformationManager;
import com.rentedex.apps.cip.dao.ThirdpartyUserMapperDao;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdpartyUserMapper;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.comment.CtpCommentAll;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * 三方注册参数
 */
public class ParamEngineInvoke {

    /**
     * Shared instance, built on the first getInstance call and reused after that.
     */
    private static ParamEngineInvoke instance;
    private static Log log = CtpLogFactory.getLog(ParamEngineInvoke.class);
    private OrgManager orgManager;
    private AffairManager affairManager;
    private CommentManager commentManager;
    private AttachmentManager attachmentManager;
    private ThirdpartyUserMapperDao thirdpartyUserMapperDao;

    /**
     * Resolves each collaborator from the application context by bean name. The application
     * context must be ready before the first getInstance call, because that call runs this
     * constructor.
     */
    private ParamEngineInvoke() {
        orgManager = (OrgManager) AppContext.getBean("orgManager");
        if (affairManager == null) {
            affairManager = (AffairManager) AppContext.getBean("affairManager");
        }
        if (commentManager == null) {
            commentManager = (CommentManager) AppContext.getBean("ctpCommentManager");
        }
        if (attachmentManager == null) {
            attachmentManager = (AttachmentManager) AppContext.getBean("attachmentManager");
        }
        if (thirdpartyUserMapperDao == null) {
        	thirdpartyUserMapperDao = (ThirdpartyUserMapperDao) AppContext.getBean("thirdpartyUserMapperDao");
        }
    }

    /**
     * Creates the instance on first use and returns the same object afterwards, so the beans are
     * looked up only once.
     */
    public static ParamEngineInvoke getInstance() {
        if (instance == null) {
            instance = new ParamEngineInvoke();
        }
        return instance;
    }

    /**
     * 获取当前登录用户的loginName
     *
     * @return
     */
    public String getLoginNameByLogin() {
        return AppContext.currentUserLoginName();
    }

    /**
     * 获取当前登录用户的name
     *
     * @return
     */
    public String getMemberNameByLogin() {
        // With no current user id, or a failed lookup, this returns "". A user id with no member
        // record returns null instead.
        Long memberId = AppContext.currentUserId();

    	if (memberId!=null) {
    		try {
				V3xOrgMember member = this.orgManager.getMemberById(memberId);
				return member != null ? member.getName() : null;
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
				return "";
			}
    	}
        return "";
    }

    /**
     * 获取当前登录用户的code
     *
     * @return
     */
    public String getMemberCodeByLogin() {
        // Same lookup as the name getter, but a missing member gives "" here rather than null.
        Long memberId = AppContext.currentUserId();

    	if (memberId!=null) {
    		try {
				V3xOrgMember member = this.orgManager.getMemberById(memberId);
				return member != null ? member.getCode() : "";
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
				return "";
			}
    	}
        return "";
    }
    /**
     * 获取当前登录用户的mobile
     *
     * @return
     */
    public String getMemberMobileByLogin() {
        Long memberId = AppContext.currentUserId();

    	if (memberId!=null) {
    		try {
				V3xOrgMember member = this.orgManager.getMemberById(memberId);
				// Takes the member's telephone-number field. Every failure path gives "".
				return member != null ? member.getTelNumber() : "";
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
				return "";
			}
    	}
        return "";
    }
    /**
     * 获取当前登录用户的State
     *
     * @return 在职/离职
     */
    public String getMemberStateByLogin() {
        Long memberId = AppContext.currentUserId();

    	if (memberId!=null) {
    		try {
				V3xOrgMember member = this.orgManager.getMemberById(memberId);
				if (member == null) {
					return "";
				}
				Integer state = member.getState();
				// Compares the stored state with the ordinal of the ONBOARD constant, so any other
				// state value is reported as 离职.
				return state == OrgConstants.MEMBER_STATE.ONBOARD.ordinal() ? "在职" : "离职";
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
				return "";
			}
    	}
        return "";
    }
    /**
     * 获取当前登录用户的Type
     *
     * @return 正式/非正式
     */
    public String getMemberTypeByLogin() {
    	try {
    		Long memberId = AppContext.currentUserId();
    		if (memberId == null) {
    			return "";
    		}
    		V3xOrgMember member = this.orgManager.getMemberById(memberId);
    		if (member == null) {
    			return "";
    		}
    		Integer type = member.getType();
    		// Any type value other than the ordinal of the FORMAL constant is reported as 非正式.
    		return type == OrgConstants.MEMBER_TYPE.FORMAL.ordinal() ? "正式" : "非正式";
    	} catch (BusinessException e) {
    		log.error(e.getMessage(), e);
    	}
    	return "";
    }
    
    /**
     * 获取当前登录用户所在部门ID
     *
     * @return
     */
    public Long getMemberDetpIdByLogin() {
        // Unlike the string getters, every failure path here returns null rather than "".
        Long memberId = AppContext.currentUserId();

    	if (memberId!=null) {
    		try {
				V3xOrgMember member = this.orgManager.getMemberById(memberId);
				return member != null ? member.getOrgDepartmentId() : null;
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
				return null;
			}
    	}
        return null;
    }

    /**
     * Uses two lookups: the member, then the department by the member's department id. A missing
     * member falls through to the final "", and a missing department also gives "".
     */
    public String getMemberDeptNameByLogin() {
        Long memberId = AppContext.currentUserId();

    	if (memberId!=null) {
    		try {
				V3xOrgMember member = this.orgManager.getMemberById(memberId);
				
				if (member!=null) {
					V3xOrgDepartment department=this.orgManager.getDepartmentById(member.getOrgDepartmentId());
					return department != null ? department.getName() : "";
				}
    		} catch (BusinessException e) {
				log.error(e.getMessage(), e);
				return "";
			}
    	}
        return "";
    }
    /**
     * Same two-step lookup as the department name getter, returning the department's code instead.
     */
    public String getMemberDeptCodeByLogin() {
    	Long memberId = AppContext.currentUserId();
    	
    	if (memberId!=null) {
    		try {
    			V3xOrgMember member = this.orgManager.getMemberById(memberId);
    			
    			if (member!=null) {
    				V3xOrgDepartment department=this.orgManager.getDepartmentById(member.getOrgDepartmentId());
    				return department != null ? department.getCode() : "";
    			}
    		} catch (BusinessException e) {
    			log.error(e.getMessage(), e);
    			return "";
    		}
    	}
    	return "";
    }

    /**
     * 获取当前登录用户所在单位名称
     *
     * @return
     */
    public String getMemberAccountNameByLogin() {
        return AppContext.currentAccountName();
    }

    /**
     * 获取当前登录用户所在单位编码
     *
     * @return
     */
    public String getMemberAccountCodeByLogin() {
    	// Looks up the account by the current account id and returns its code; a missing account
    	// or a failed lookup gives "".
    	try {
    		V3xOrgAccount account = this.orgManager.getAccountById(AppContext.currentAccountId());
    		return account != null ? account.getCode() : "";
    	} catch (BusinessException e) {
    		log.error(e.getMessage(), e);
    		return "";
    	}
    }
    
    /**
     * 获取当前登录用户的岗位编码
     *
     * @return
     */
    public String getMemberPostCodeByLogin() {
    	// Looks up the member, then the post by the member's post id. A missing member gives "",
    	// but a member whose post is not found gives null.
    	try {
    		V3xOrgMember member = this.orgManager.getMemberById(AppContext.currentUserId());
    		
    		if (member != null) {
    			V3xOrgPost post = this.orgManager.getPostById(member.getOrgPostId());
    			return post!=null ? post.getCode() : null;
    		}else{
    			return "";
    		}
    	} catch (BusinessException e) {
    		log.error(e.getMessage(), e);
    		return "";
    	}
    }
    /**
     * 获取当前登录用户的岗位名称
     *
     * @return
     */
    public String getMemberPostNameByLogin() {
    	// Same member-then-post lookup as the post code getter, returning the post's name.
    	try {
    		V3xOrgMember member = this.orgManager.getMemberById(AppContext.currentUserId());
    		
    		if (member != null) {
    			V3xOrgPost post = this.orgManager.getPostById(member.getOrgPostId());
    			return post!=null ? post.getName() : null;
    		}else{
    			return "";
    		}
    	} catch (BusinessException e) {
    		log.error(e.getMessage(), e);
    		return "";
    	}
    }
    /**
     * 获取当前登录用户的职务级别编码
     *
     * @return
     */
    public String getMemberLevelCodeByLogin() {
    	// Looks up the member, then the level by the member's level id. A missing member gives "",
    	// and a missing level gives null.
    	try {
    		V3xOrgMember member = this.orgManager.getMemberById(AppContext.currentUserId());
    		
    		if (member != null) {
    			V3xOrgLevel level= this.orgManager.getLevelById(member.getOrgLevelId());
    			return level!=null ? level.getCode() : null;
    		}else{
    			return "";
    		}
    	} catch (BusinessException e) {
    		log.error(e.getMessage(), e);
    		return "";
    	}
    }
    /**
     * 获取当前登录用户的职务级别名称
     *
     * @return
     */
    public String getMemberLevelNameByLogin() {
    	// Same member-then-level lookup, returning the level's name.
    	try {
    		V3xOrgMember member = this.orgManager.getMemberById(AppContext.currentUserId());
    		
    		if (member != null) {
    			V3xOrgLevel level= this.orgManager.getLevelById(member.getOrgLevelId());
    			return level!=null ? level.getName() : null;
    		}else{
    			return "";
    		}
    	} catch (BusinessException e) {
    		log.error(e.getMessage(), e);
    		return "";
    	}
    }
    public String getMemberExternalAccountNameByLogin() {
    	try {
    		V3xOrgMember member = this.orgManager.getMemberById(AppContext.currentUserId());
    		
    		// Only members whose getIsInternal is false get a value, which is the name of their
    		// department. Internal or missing members give "", and a missing department gives
    		// null.
    		if (member != null && !member.getIsInternal()) {
    			V3xOrgDepartment depart= this.orgManager.getDepartmentById(member.getOrgDepartmentId());
    			return depart!=null ? depart.getName() : null;
    		}else{
    			return "";
    		}
    	} catch (BusinessException e) {
    		log.error(e.getMessage(), e);
    		return "";
    	}
    }
    public String getMemberExternalAccountCodeByLogin() {
    	try {
    		V3xOrgMember member = this.orgManager.getMemberById(AppContext.currentUserId());
    		
    		// Same external-member filter as the name getter, returning the department's code.
    		if (member != null && !member.getIsInternal()) {
    			V3xOrgDepartment depart= this.orgManager.getDepartmentById(member.getOrgDepartmentId());
    			return depart!=null ? depart.getCode() : null;
    		}else{
    			return "";
    		}
    	} catch (BusinessException e) {
    		log.error(e.getMessage(), e);
    		return "";
    	}
    }
    
    /**
     * 获取系统时间
     *
     * @return
     */
    public String getSystemTime() {
        // Current time only, as 24-hour HH:mm:ss.
        return DateUtil.currentDateString("HH:mm:ss");
    }

    public String getSystemDate() {
        return DateUtil.currentDateString("yyyy-MM-dd");
    }

    /**
     * Date and time together, for example in the form 2000-01-31 13:05:09.
     */
    public String getSystemDateTime() {
        return DateUtil.currentDateString("yyyy-MM-dd HH:mm:ss");
    }

    public String getSystemYear() {
        return String.valueOf(DateUtil.getYear());
    }

    public String getSystemMonth() {
        return String.valueOf(DateUtil.getMonth());
    }

    public String getSystemDay() {
        return String.valueOf(DateUtil.getDay());
    }

    public String getSystemSeason() {
        // Integer division groups month values in threes. Month 5 gives (5+2)/3 = 2, and month 12
        // gives 14/3 = 4.
        return String.valueOf((DateUtil.getMonth() + 2) / 3);
    }

    /**
     * Resolves the summary's start member to a name. A null summary, a missing member or a failed
     * lookup gives "".
     */
    public String getColSummarySenderName(ColSummary summary) {
        if (null != summary) {
        	try {
        		V3xOrgMember member = this.orgManager.getMemberById(summary.getStartMemberId());
        		return member != null ? member.getName() : "";
        	}  catch (BusinessException e) {
        		log.error(e.getMessage(), e);
        		return "";
        	}
        }
        return "";
    }

    public String getColSummarySendDateTime(ColSummary summary) {
        if (null != summary) {
            return DateUtil.formatDateTime(summary.getStartDate());
        }
        return "";
    }

    /**
     * Returns the summary's subject as stored, so a null subject comes back as null.
     */
    public String getColSummaryTitle(ColSummary summary) {
        if (null != summary) {
            return summary.getSubject();
        }
        return "";
    }

    /**
     * An affairId of -1 means there is no affair and returns "" without any lookup. The inner
     * catch covers only the member lookup, and the outer catch covers the affair lookup, so both
     * failures end in "".
     */
    public String getCurrentPendingMemberName(Long affairId) {
        if (affairId != -1L) {
        	try {
        		CtpAffair affair = affairManager.get(affairId);

        		if (null != affair) {
        			try {
        				V3xOrgMember member = this.orgManager.getMemberById(affair.getMemberId());
        				return member != null ? member.getName() : "";
					} catch (BusinessException e) {
						log.error(e.getMessage(), e);
						return "";
					}
        		}
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
				return "";
			}
        }
        return "";
    }

    /**
     * Looks up the affair and then the member recorded as its previous approver. Unlike the
     * pending-member getter, this method has no -1 shortcut.
     */
    public String getPreNodeMemberName(Long affairId) {
    	try {
    		CtpAffair affair = affairManager.get(affairId);

    		if (null != affair) {
    			try {
    				V3xOrgMember member = this.orgManager.getMemberById(affair.getPreApprover());
    				return member != null ? member.getName() : "";
    			} catch (BusinessException e) {
    				log.error(e.getMessage(), e);
    				return "";
    			}
    		}
    	} catch (BusinessException e) {
    		log.error(e.getMessage(), e);
    		return "";
    	}
        return "";
    }

    /**
     * 获取最近一个人员的最后一条意见
     * @param affairId
     * @return
     */
    public String getCurrentPendingLastDealComment(Long affairId) {
    	try {
    		// Fetches only the latest comment for this affair. No comment gives "".
    		CtpCommentAll comment = commentManager.getLastDealComment(affairId);

    		if (comment == null) {
    			return "";
    		}
    		
    		StringBuilder sb = new StringBuilder();

    		// The output takes the form "[label][content] " with a trailing space, where label is
    		// the localized text of the comment's extAtt1 key.
    		sb.append("[" + ResourceUtil.getString(comment.getExtAtt1()) + "]");
    		sb.append("[" + comment.getContent() + "]" + " ");

    		return sb.toString();

    	} catch (BusinessException e) {
    		log.error(e.getMessage(), e);
    		return "";
    	}
    }

    /**
     * 获取所有的处理意见
     * @param summaryId
     * @return
     */
    public String getAllDealComment(Long summaryId){
        // For each collaboration comment on the summary, appends "name:" when the creator is
        // found, then "[label][content] ". Because the try block wraps the whole loop, a failed
        // member lookup ends the loop and returns what was built up to that point.
        StringBuilder sb = new StringBuilder();
    	try {
    		List<Comment> allComment = commentManager.getCommentList(ModuleType.collaboration,summaryId);
    		
    		for(Comment c : allComment){
    			V3xOrgMember member = this.orgManager.getMemberById(c.getCreateId());
    			if(member != null){
    				sb.append(member.getName()+":");
    			}
    			sb.append("["   + ResourceUtil.getString(c.getExtAtt1())  + "]");
    			sb.append("["   + c.getContent() + "]"+" ");
    		}
    	} catch (BusinessException e) {
    		log.error(e.getMessage(), e);
    	}
    	
    	return sb.toString();
    }
	public Object getOriginal(Object original) {
		return original;
	}

    /**
     * 获取协同主表的正文附件ID
     *
     * @param summary
     * @return
     */
    public String getColSummaryAttaId(ColSummary summary) {
        // Keeps only attachments of type 0 and joins their ids with commas, so ids 11 and 12 give
        // "11,12". If no attachment has type 0, joining the empty list yields "".
        if (summary != null) {
            List<Attachment> attachmentList = this.attachmentManager.getByReference(summary.getId());
            if (CollectionUtils.isNotEmpty(attachmentList)) {
                List<Long> attaList = new ArrayList<Long>();
                for (Attachment attachment : attachmentList) {
                    if (attachment.getType() == 0) {
                        attaList.add(attachment.getId());
                    }
                }

                return StringUtils.join(attaList, ",");
            }
        }
        return "";
    }

    /**
     * 获取协同主表的正文附件名称
     *
     * @param summary
     * @return
     */
    public String getColSummaryAttaName(ColSummary summary) {
        // Applies the same type-0 filter as the id getter, joining file names with commas instead.
        if (summary != null) {
            List<Attachment> attachmentList = this.attachmentManager.getByReference(summary.getId());
            if (CollectionUtils.isNotEmpty(attachmentList)) {
                List<String> attaList = new ArrayList<String>();
                for (Attachment attachment : attachmentList) {
                    if (attachment.getType() == 0) {
                        attaList.add(attachment.getFilename());
                    }
                }

                return StringUtils.join(attaList, ",");
            }
        }
        return "";
    }

    /**
     * 获取协同主表的关联文档附件ID
     *
     * @param summary
     * @return
     */
    public String getColSummaryRefCollabartionId(ColSummary summary) {
        // Selects attachments of type 2 rather than type 0, joining their ids with commas.
        if (summary != null) {
            List<Attachment> attachmentList = this.attachmentManager.getByReference(summary.getId());
            if (CollectionUtils.isNotEmpty(attachmentList)) {
                List<Long> attaList = new ArrayList<Long>();
                for (Attachment attachment : attachmentList) {
                    if (attachment.getType() == 2) {
                        attaList.add(attachment.getId());
                    }
                }

                return StringUtils.join(attaList, ",");
            }
        }
        return "";
    }

    /**
     * 获取协同主表的关联文档附件名称
     *
     * @param summary
     * @return
     */
    public String getColSummaryRefCollabartionName(ColSummary summary) {
        // Applies the type-2 filter and joins the file names with commas.
        if (summary != null) {
            List<Attachment> attachmentList = this.attachmentManager.getByReference(summary.getId());
            if (CollectionUtils.isNotEmpty(attachmentList)) {
                List<String> attaList = new ArrayList<String>();
                for (Attachment attachment : attachmentList) {
                    if (attachment.getType() == 2) {
                        attaList.add(attachment.getFilename());
                    }
                }

                return StringUtils.join(attaList, ",");
            }
        }
        return "";
    }
    
    public String getVariableForIP(RegisterPO registerPO){
    	String paramValue = registerPO.getParamValue();
    	
    	// The register's paramValue is parsed as a JSON object. String.valueOf then turns a
    	// missing "IP" key into the text "null", not "".
    	Map<String, Object> map = JSONUtil.parseJSONString(paramValue, Map.class);
    	
    	if(!MapUtils.isEmpty(map))
    		return String.valueOf(map.get("IP"));
    	else
    		return "";
    }
    public String getVariableForPort(RegisterPO registerPO){
    	String paramValue = registerPO.getParamValue();
    	
    	// Same parsing as the IP getter, reading the "PORT" key. A missing key likewise gives the
    	// text "null".
    	Map<String, Object> map = JSONUtil.parseJSONString(paramValue, Map.class);
    	
    	if(!MapUtils.isEmpty(map))
    		return String.valueOf(map.get("PORT"));
    	else
    		return "";
    }
    public String getVariableForAppName(RegisterPO registerPO){
        return registerPO.getAppName();
    }

    
    /**
     * 获取当前登录用户在后台绑定映射的thirdUserId
     *
     * @return
     */
    public String getBindingMemberIdByLogin(Long registerId) {
    	// Reads this member's mapping row for the given register id. Any exception, not only
    	// BusinessException, is logged and gives "", as does a missing mapping.
    	Long memberId = AppContext.currentUserId();
    	
    	if (memberId!=null) {
    		try {
    			ThirdpartyUserMapper thirdpartUservo = this.thirdpartyUserMapperDao.getUserMapperByMemberId(memberId, registerId);
    			return thirdpartUservo != null ? thirdpartUservo.getThirdUserId() : "";
    		} catch (Exception e) {
    			log.error(e.getMessage(), e);
    			return "";
    		}
    	}
    	return "";
    }
    /**
     * 获取当前登录用户在后台绑定映射的ThirdUserName
     *
     * @return
     */
    public String getBindingLoginNameByLogin(Long registerId) {
        AppContext.currentUserLoginName();
        Long memberId = AppContext.currentUserId();

    	if (memberId!=null) {
    		try {
    			// Delegates to the transformation manager, passing the register id as a string. A
    			// null registerId throws inside the try block, and the catch turns that into "".
    			return ThirdpartyUserTransformationManager.getInstance().getMemberId(registerId.toString(), memberId);
    		} catch (Exception e) {
    			log.error(e.getMessage(), e);
    			return "";
    		}
    	}
        return "";
    }
    /**
     * 获取当前登录用户在后台绑定映射的ThirdUserCode
     *
     * @return
     */
    public String getBindingMemberCodeByLogin(Long registerId) {
        Long memberId = AppContext.currentUserId();

    	if (memberId!=null) {
    		try {
    			// Reads the same mapping row as getBindingMemberIdByLogin and returns its
    			// third-party code.
    			ThirdpartyUserMapper thirdpartUservo = this.thirdpartyUserMapperDao.getUserMapperByMemberId(memberId, registerId);
    			return thirdpartUservo != null ? thirdpartUservo.getThirdCode() : "";
    		} catch (Exception e) {
    			log.error(e.getMessage(), e);
    			return "";
    		}
    	}
        return "";
    }
    /**
     * 获取当前登录用户在后台绑定映射的ThirdEmail
     *
     * @return
     */
    public String getBindingMemberEmailByLogin(Long registerId) {
        Long memberId = AppContext.currentUserId();

    	if (memberId!=null) {
    		try {
    			// Reads the same mapping row and returns its third-party email. A missing row or
    			// any exception gives "".
    			ThirdpartyUserMapper thirdpartUservo = this.thirdpartyUserMapperDao.getUserMapperByMemberId(memberId, registerId);
    			return thirdpartUservo != null ? thirdpartUservo.getThirdEmail() : "";
    		} catch (Exception e) {
    			log.error(e.getMessage(), e);
    			return "";
    		}
    	}
        return "";
    }
    /**
     * 获取当前登录用户在后台绑定映射的ThirdMobile
     *
     * @return
     */
    public String getBindingMemberPhoneByLogin(Long registerId) {
        Long memberId = AppContext.currentUserId();

    	if (memberId!=null) {
    		try {
    			// Reads the same mapping row and returns its third-party mobile number.
    			ThirdpartyUserMapper thirdpartUservo = this.thirdpartyUserMapperDao.getUserMapperByMemberId(memberId, registerId);
    			return thirdpartUservo != null ? thirdpartUservo.getThirdMobile() : "";
    		} catch (Exception e) {
    			log.error(e.getMessage(), e);
    			return "";
    		}
    	}
        return "";
    }
    
}
