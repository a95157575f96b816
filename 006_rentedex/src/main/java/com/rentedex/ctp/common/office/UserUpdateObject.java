package com.rentedex.ctp.common.office;

/**
 * office插件锁定的对象：谁在编辑它
 */
public class UserUpdateObject {

    /** 编辑者 */
    private Long userId;

    private String userName;

    /** 是否已被另一人锁定（正在编辑） */
    private boolean curEditState;

    public UserUpdateObject() {
    }

    public UserUpdateObject(Long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean getCurEditState() {
        return curEditState;
    }

    public void setCurEditState(boolean curEditState) {
        this.curEditState = curEditState;
    }
}
