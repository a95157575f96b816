/*
 * Show bar and post notification types, each carrying an int key exposed as a number or a string.
 * Keys do not follow declaration order, so ordinal() cannot stand in for getKey().
 */
package com.rentedex.apps.show.enums;

public enum ShowMessageFilterKey {

    showbar_new(1),
    showbar_update(2),
    showbar_settop(3),//置顶
    showpost_new(7), //新帖子通知
    showpost_replay(4), //评论通知
    showpost_like(5), //赞
    showpost_settop(6),//评论置顶
    showpost_new_atme(8), //@我的新帖子
    showpost_replay_atme(9),//@我的回复
    showpsot_transfer(10),//帖子移动
    showbar_handover(11);//交接
    
    private int key; 
    private ShowMessageFilterKey(int key){
        this.key=key;
    }
    
    public int getKey() {
        return key;
    }
    /**
     * For example showpost_replay gives "4".
     */
    public String getKeyString() {
        return String.valueOf(key);
    }
}
