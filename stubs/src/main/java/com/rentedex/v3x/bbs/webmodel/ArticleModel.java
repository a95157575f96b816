// Stand-in for the discussion (bbs) app's article as a page shows it: the article, its board and its clicks.
package com.rentedex.v3x.bbs.webmodel;

import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.domain.V3xBbsBoard;

import java.util.Date;

public class ArticleModel {

    private final V3xBbsArticle article;
    private V3xBbsBoard board;
    private Integer clickNumber;

    public ArticleModel(V3xBbsArticle article) {
        this.article = article;
        this.clickNumber = article.getClickNumber();
    }

    public Long getId() { return article.getId(); }
    public String getArticleName() { return article.getArticleName(); }
    public Long getIssueUser() { return article.getIssueUser(); }
    public Date getIssueTime() { return article.getIssueTime(); }
    public Integer getReplyNumber() { return article.getReplyNumber(); }
    public boolean isAttachmentFlag() { return article.isAttachmentFlag(); }
    public Integer getClickNumber() { return clickNumber; }
    public void setClickNumber(Integer clickNumber) { this.clickNumber = clickNumber; }
    public V3xBbsBoard getBoard() { return board; }
    public void setBoard(V3xBbsBoard board) { this.board = board; }
}
