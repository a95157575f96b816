/*
 * Processing event for one affair, optionally with the member's comment. Its own FunctionCache,
 * separate from the base class's private one, lazily fetches the affairManager bean and then the
 * affair by affairId, keeping the first result. So setAffairId must come before getAffair or
 * either check. Both checks read the cached affair's state and node policy.
 */
package com.rentedex.apps.collaboration.event;

import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;

public class CollaborationProcessEvent extends AbstractCollaborationEvent {
	
	private static final long serialVersionUID = 6892183650037459267L;
	
	public CollaborationProcessEvent(Object source) {
		super(source);
	}

	private Long affairId;

	public Long getAffairId() {
		return affairId;
	}

	public void setAffairId(Long affairId) {
		this.affairId = affairId;
	}

	/**
	 * The comment that the member gave with the handling, if any.
	 */
	private Comment comment;

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}
	
	private FunctionCache cache = new FunctionCache() {{
		addBean("affairManager");
		add(new Function("affair") {
			
			@Override
			public Object get() throws BusinessException {
				return getAffairManager().get(getAffairId());
			}
		});
	}};
	
	private AffairManager getAffairManager() throws BusinessException {
		return cache.get("affairManager", AffairManager.class);
	}

	public CtpAffair getAffair() throws BusinessException {
		return cache.get("affair", CtpAffair.class);
	}

	// state 4: pending
	public boolean isFormAudited() throws BusinessException {
		CtpAffair affair = getAffair();
		// For example, an affair with state 4 and node policy "formaudit" returns true here; the
		// same state with "vouch" returns false here but true from isVouched.
		if (affair.getState().equals(4) && "formaudit".equals(affair.getNodePolicy())) {
			return true;
		}
		return false;
	}
	
	public boolean isVouched() throws BusinessException {
		CtpAffair affair = getAffair();
		if (affair.getState().equals(4) && "vouch".equals(affair.getNodePolicy())) {
			return true;
		}
		return false;
	}
}
