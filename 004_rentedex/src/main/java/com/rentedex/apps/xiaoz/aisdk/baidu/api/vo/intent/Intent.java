package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.intent;

import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.slot.Slot;
import java.util.List;

/**
 * An intent of a robot on the AI platform, with its slots, answer and guides when read in detail.
 */
public class Intent {
    private String intentId;
    private String intentName;
    private String intentClarifyName;
    private String intentType;
    private String intentDesc;
    private String intentCategory;
    private List<Slot> slots;
    private Answer answer;
    private List<Guide> guides;
    private List<FaqGuide> faqGuides;
    private List<ActionPriority> actionPrioritys;

    public String getIntentId() {
        return intentId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public String getIntentClarifyName() {
        return intentClarifyName;
    }

    public void setIntentClarifyName(String intentClarifyName) {
        this.intentClarifyName = intentClarifyName;
    }

    public String getIntentType() {
        return intentType;
    }

    public void setIntentType(String intentType) {
        this.intentType = intentType;
    }

    public String getIntentDesc() {
        return intentDesc;
    }

    public void setIntentDesc(String intentDesc) {
        this.intentDesc = intentDesc;
    }

    public String getIntentCategory() {
        return intentCategory;
    }

    public void setIntentCategory(String intentCategory) {
        this.intentCategory = intentCategory;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    public void setSlots(List<Slot> slots) {
        this.slots = slots;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public List<Guide> getGuides() {
        return guides;
    }

    public void setGuides(List<Guide> guides) {
        this.guides = guides;
    }

    public List<FaqGuide> getFaqGuides() {
        return faqGuides;
    }

    public void setFaqGuides(List<FaqGuide> faqGuides) {
        this.faqGuides = faqGuides;
    }

    public List<ActionPriority> getActionPrioritys() {
        return actionPrioritys;
    }

    public void setActionPrioritys(List<ActionPriority> actionPrioritys) {
        this.actionPrioritys = actionPrioritys;
    }
}
