// Stand-in for the host platform's mobile portal template: a main key figure with its sub figures.
package com.rentedex.ctp.portal.section.templete.mobile;

import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.ArrayList;
import java.util.List;

public class MIndicatorTemplete extends BaseSectionTemplete {

    private String subject;
    private String moreLink;
    private String through;
    private Model model;
    private Indicator indicator;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public String getThrough() {
        return through;
    }

    public void setThrough(String through) {
        this.through = through;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }

    /** The layouts: one main figure, or sub figures in one or two columns. */
    public enum Model {
        sectionOneColMainInd, sectionOneColSubInd, sectionTwoColSubInd
    }

    private final List<Indicator> subIndicators = new ArrayList<Indicator>();

    public Indicator addSubIndicator() {
        Indicator sub = new Indicator();
        subIndicators.add(sub);
        return sub;
    }

    public List<Indicator> getSubIndicators() {
        return subIndicators;
    }

    /** A key figure: id, name, value, colour and link. */
    public class Indicator {

        private String id;
        private String name;
        private String value;
        private String color;
        private String link;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
