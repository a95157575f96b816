/*
 * Describes a custom form field that lets the user pick a meeting place. It gives a fixed id, a
 * label key, an icon, the room chooser URL, a 1177 by 500 window and a text value type. It also
 * turns the stored value into display text, and that text is used both on the form and in lists.
 */
package com.rentedex.ctp.meeting.form.meetingplace;

import com.rentedex.ctp.form.modules.engin.field.FormFieldCustomExtendDesignManager;

import java.io.Serializable;

public class FormMeetingPlaceInfo extends FormFieldCustomExtendDesignManager implements Serializable{
    private static final long serialVersionUID = 6009690030244633956L;
    @Override
    public String getId(){
        return "351000";
    }

    @Override
    public String getName(){
        return "form.meetingplace.label.chooseplace";
    }

    @Override
    public String getImage(){
        return "/rentedex/skin/dist/images/choseMeetingRoom.png";
    }

    @Override
    public String getJsFileURL(){
        return "/rentedex/meetingroom.do?method=mtroom&returnMr=&action=formChoose";
    }

    @Override
    public String getOnClickEvent(){
    	return null;
    }

    @Override
    public String getValueType(){
        return "text";
    }

    @Override
    public int getWindowHeight(){
        return 500;
    }

    @Override
    public int getWindowWidth(){
        return 1177;
    }
    
    @Override
    public int getSort(){
    	return 0;
    }
    
    @Override
    public boolean needShowVal() {
        return true;
    }
    /**
     * 在form列表中显示的方法，这里直接使用getShowVal接口，若特殊处理，自定义
     */
    @Override
    public boolean needShowInList(){
        return true;
    }
    
    @Override
    public String getShowVal(String val){
    	// A null value shows as an empty string instead of throwing.
    	if(val==null){
    		return "";
    	}
    	String roleDisplayName="";
    	String[] meetingMessage = val.toString().split(",");
    	// At least four comma-separated parts are needed, or the result stays "". The part at
    	// index 1 is skipped. For example, "RoomA,x,09:00,10:00" becomes "RoomA(09:00--10:00)".
    	if (null!=meetingMessage&&meetingMessage.length>3) {
    		String roomname = meetingMessage[0];
    		String beginDate = meetingMessage[2];
    		String endDate = meetingMessage[3];
    		roleDisplayName=roomname+"("+beginDate+"--"+endDate+")";
		}
        return roleDisplayName;
    }
}
