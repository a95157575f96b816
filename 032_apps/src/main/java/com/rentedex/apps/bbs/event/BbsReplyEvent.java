/*
 * Event for a reply to a forum article, carrying the article as a BbsArticleBO plus a member id.
 * The constructor only passes the source to the base Event, so both stay null until their setters
 * run.
 */
package com.rentedex.apps.bbs.event;

import com.rentedex.apps.bbs.bo.BbsArticleBO;
import com.rentedex.ctp.event.Event;

/**
 * 帖子回复事件
 */
public class BbsReplyEvent extends Event {
   private static final long serialVersionUID = 5107852596875713601L;

   private Long memberId;

   private BbsArticleBO bbsArticleBO;// 帖子

   public Long getMemberId() {
      return memberId;
   }

   public void setMemberId(Long memberId) {
      this.memberId = memberId;
   }

   public BbsArticleBO getBbsArticleBO() {
      return bbsArticleBO;
   }

   public void setBbsArticleBO(BbsArticleBO bbsArticleBO) {
      this.bbsArticleBO = bbsArticleBO;
   }

   public BbsReplyEvent(Object source) {
      super(source);
   }

}
