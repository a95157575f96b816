/*
 * Holds the text of a form body with a lock flag and a message shown while the form is locked.
 */
package com.rentedex.apps.m1.common.vo.content;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MFormContent  extends MBaseVO {

    private String formContent;
    /**
     * False by default; lockMassage is meaningful only when this is true.
     */
    private boolean locked;
    private String lockMassage;

    /**
     * Stored as a single string; the class neither parses nor checks its format.
     */
    public String getFormContent() {
        return formContent;
    }

    public void setFormContent(String formContent) {
        this.formContent = formContent;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getLockMassage() {
        return lockMassage;
    }

    public void setLockMassage(String lockMassage) {
        this.lockMassage = lockMassage;
    }
}
