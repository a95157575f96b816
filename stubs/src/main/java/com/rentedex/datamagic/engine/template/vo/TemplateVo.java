// Stand-in for the host platform's data magic engine (the form engine's service broker): generated code and the imports it needs.
package com.rentedex.datamagic.engine.template.vo;

import java.util.Set;

public class TemplateVo {

    private String content;
    private Set<String> dependences;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Set<String> getDependences() {
        return dependences;
    }

    public void setDependences(Set<String> dependences) {
        this.dependences = dependences;
    }
}
