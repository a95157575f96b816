/*
 * Reply attitudes pairing an int key with a label that ResourceUtil looks up once, when the enum
 * is first initialized; IMPART has key 3 and an empty label.
 */
package com.rentedex.apps.meeting.constants;

import com.rentedex.ctp.common.i18n.ResourceUtil;

 public enum  MeetingReplyAttitude {
     //参加
     ATTEND(1, ResourceUtil.getString("meeting.channel.source.2.label")),
     //不参加
     UN_ATTEND(0, ResourceUtil.getString("meeting.channel.source.4.label")),
     //待定
     UNDETERMINED(-1, ResourceUtil.getString("meeting.channel.source.3.label")),
     //未反馈
     NO_REPLY(-100, ResourceUtil.getString("meeting.channel.source.1.label")),
     //知会
     IMPART(3,""),;

     private int key;
     private String value;

     public int getKey() {
         return key;
     }

     public void setKey(int key) {
         this.key = key;
     }

     public String getValue() {
         return value;
     }

     public void setValue(String value) {
         this.value = value;
     }

     MeetingReplyAttitude(int key, String value) {
         this.key = key;
         this.value = value;
     }

     /**
      * A linear scan that returns null for an unmatched key such as 2; the setters above change
      * the shared constant, so a setKey call also changes what this lookup finds.
      */
     public static MeetingReplyAttitude getByKey(int key) {
         for (MeetingReplyAttitude replyAttitude : MeetingReplyAttitude.values()) {
             if (replyAttitude.getKey() == key) {
                 return replyAttitude;
             }
         }

         return null;
     }
 }
