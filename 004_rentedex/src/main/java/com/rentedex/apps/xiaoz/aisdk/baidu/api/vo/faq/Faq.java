package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.faq;

import java.util.List;

/**
 * One question-and-answer pair of an FAQ intent: its questions and answers.
 */
public class Faq {
    private String faqId;
    private String faqCategory;
    private List<String> faqQuestions;
    private List<String> faqAnswers;

    public String getFaqId() {
        return faqId;
    }

    public void setFaqId(String faqId) {
        this.faqId = faqId;
    }

    public String getFaqCategory() {
        return faqCategory;
    }

    public void setFaqCategory(String faqCategory) {
        this.faqCategory = faqCategory;
    }

    public List<String> getFaqQuestions() {
        return faqQuestions;
    }

    public void setFaqQuestions(List<String> faqQuestions) {
        this.faqQuestions = faqQuestions;
    }

    public List<String> getFaqAnswers() {
        return faqAnswers;
    }

    public void setFaqAnswers(List<String> faqAnswers) {
        this.faqAnswers = faqAnswers;
    }
}
