package com.rentedex.apps.meeting.constants;

/**
 * Names only, with no stored values. Anything that looks these up by name() breaks on a rename.
 */
public enum MeetingCondition{
        userId,									//当前用户id
        accountId,							    //当前用户所属单位id
        memberId,
        agentModel,								//代理内容选择
        state,									//会议状态查询
        stateList, 								//会议状态查询
        states,                                 //查询具体结束、取消、进行中、未开始的状态
        entityId,                               //查询具体某条的记录
        businessTypeList,  				 		//业务类型集合
        userIdList,  				 			//用户ID集合
        meetingNature,                          //会议形式
        meetingType,			 				//会议类型
        /**
         * 0 and 1 are the MeetingCategoryEnum keys single and periodicity.
         */
        category,	                            //会议类型0：单次会议； 1：周期会议
        meetingTypeId,							//会议类型
        listType,								//查询其他表类型
        type,									//类型
        title,									//标题
        room,								    //会议室
        meetingSummary,							//会议大概内容
        sendDept,								//会议发起单位
        createUser,								//会议创建者
        createDate,								//创建时间历史会议使用
        condition,								//查询条件
        textfield,								//查询条件内容
        textfield1,								//查询条件内容
        beginDate,								//查询开始时间
        endDate,								//查询截至时间
        recorderId,								//查询录音员id,查询会议录音
        recordState,							//会议录音状态,查询会议录音
        /**
         * The 0 to 3 codes are the RoomAppStateEnum keys wait, pass, notpass and periodicity.
         */
        roomState,								//查询条件，特别：会议纪要需要拼接，会议室的状态，状态:0待处理，1通过，2不通过,3周期性申请
        /**
         * The 1 to 7 codes are the SummaryStateEnum keys draft through cancel.
         */
        summaryState,							//查询条件，特别：会议纪要，会议纪要自己要用的会议状态。1.草稿，2.待审核，3.审核中,4.审核通过,5.退回,6.发布,7.取消
        delete,									//是否已经删除（逻辑删除）
        app,									//应用库
        affairState,							//affair表状态
        subState,								// 我的会议 查询状态 ，work事项未归档前能显示到 "我的会议" 里，但是子状态不能显示
        noSubState,								//我的会议不包含的子状态


        agentBeginDate,                         //代理日期：开始日期  只查别人范围
        agentEndDate,                           //代理日期：结束日期  只查别人范围
        sourceType,                                         //查询条件，来源类型
        sourceId              							//源id

}
