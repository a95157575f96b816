/*
 * Event that carries a forum article as a BbsArticleBO; the constructor only passes the source to
 * the base Event, so the article stays null until its setter runs.
 */
package com.rentedex.apps.bbs.event;

import com.rentedex.apps.bbs.bo.BbsArticleBO;
import com.rentedex.ctp.event.Event;

/**
 * 帖子添加事件
 */
public class BbsAddEvent extends Event {
   private static final long serialVersionUID = 1893423590583332433L;

   private BbsArticleBO bbsArticleBO;

   public BbsArticleBO getBbsArticleBO() {
      return bbsArticleBO;
   }

   public void setBbsArticleBO(BbsArticleBO bbsArticleBO) {
      this.bbsArticleBO = bbsArticleBO;
   }

   public BbsAddEvent(Object source) {
      super(source);
   }

}
