// Stand-in for the host platform's data magic engine (the form engine's service broker): the guide to filling in one argument of a service.
package com.rentedex.datamagic.engine.domain.config;

public class ArgsConfigGuide {

    private String argsName;
    private EntryAnnotation guide;

    public String getArgsName() {
        return argsName;
    }

    public void setArgsName(String argsName) {
        this.argsName = argsName;
    }

    public EntryAnnotation getGuide() {
        return guide;
    }

    public void setGuide(EntryAnnotation guide) {
        this.guide = guide;
    }
}
