// Stand-in for the host platform's content (main body) settings of a module.
package com.rentedex.ctp.common.content;

import com.rentedex.ctp.common.ModuleType;

public class ContentConfig {

    private final ModuleType moduleType;

    private ContentConfig(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public static ContentConfig getConfig(ModuleType moduleType) {
        return new ContentConfig(moduleType);
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    /** The page template of the module's comment area: the host's pages are not here, so none. */
    public String getCommentTemplate() {
        return null;
    }
}
