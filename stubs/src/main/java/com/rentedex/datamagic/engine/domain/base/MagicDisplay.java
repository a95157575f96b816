// Stand-in for the host platform's data magic engine (the form engine's service broker): a text shown in the user's language.
package com.rentedex.datamagic.engine.domain.base;

public class MagicDisplay {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MagicDisplay() {
    }

    public MagicDisplay(String content) {
        this.content = content;
    }
}
