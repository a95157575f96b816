package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.faq;

import java.util.List;

/**
 * The FAQ pairs of one intent, named by the intent.
 */
public class FaqSet {
    private String intentName;
    private List<Faq> faqList;

    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public List<Faq> getFaqList() {
        return faqList;
    }

    public void setFaqList(List<Faq> faqList) {
        this.faqList = faqList;
    }
}
