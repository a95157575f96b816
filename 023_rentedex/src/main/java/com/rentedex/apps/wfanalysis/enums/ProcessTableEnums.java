/*
 * Holds the column layouts for the workflow-analysis report tables as static nested enums, mostly
 * in pairs: a head enum whose constants give a header group's letter key, resource key and column
 * span, and a detail enum whose constants give each column's letter key, resource key, default
 * text, data-type code, link flag, color and sort flag. The Bfa detail enums also record their
 * header group in a parentHead field, which they copy from BfaHeadTable when they are initialized.
 * Detail enums offer a lookup by letter key, and most offer one by constant name; both return null
 * on a miss. Some enums resolve text through ResourceUtil, while others hand back the raw resource
 * key.
 */
package com.rentedex.apps.wfanalysis.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Has only static constants and nested enums. Most detail constants pass bare numbers as their
 * type argument, and 1, 7, 10, 11 and 20 equal DATA_TYPE_TEXT, DATA_TYPE_INTEGER,
 * DATA_TYPE_PERCENT, DATA_TYPE_TIME_LONG and DATA_TYPE_CHECKBOX.
 */
public class ProcessTableEnums {
	/**
	 * Literal default text for most count, time and rate columns; it is a plain string, not a
	 * resource key.
	 */
	public static final String DEFAULT_VALUE_ZERO = "0";
	/**
	 * Literal default for name-like and mom/tb columns, and for every WfTemplateOverviewTable
	 * column except the first.
	 */
	public static final String DEFAULT_VALUE_BAR = "-";
	/**
	 * The type codes are not contiguous (2, 4, 8, 9 and 12 to 19 are unused), so a new code must
	 * not collide with these values.
	 */
	public static final int DATA_TYPE_NUMERIC = 0; // 纯数字
	public static final int DATA_TYPE_TEXT = 1; // 纯文字
	public static final int DATA_TYPE_BLANK = 3;//空白cell
	public static final int DATA_TYPE_DATE = 5;
	public static final int DATA_TYPE_DATETIME = 6;//日期时间
	public static final int DATA_TYPE_INTEGER = 7; // 整数
	public static final int DATA_TYPE_PERCENT = 10; // 百分数
	public static final int DATA_TYPE_TIME_LONG = 11;
	public static final int DATA_TYPE_CHECKBOX = 20;
	
	/**
	 * 流程效能单头设置 包括名称列数key
	 * 
	 *
	 */
	public static enum ProcessEffHeadTable {
		   /**
		    * Header groups of the efficiency table. Their spans are 1+2+2+4+2 = 11, which equals
		    * the number of ProcessEffTable constants from tempName through overNotEndNum; mem and
		    * tb fall outside that sum.
		    */
		   blank("a", "", 1),
		   usageSituation("b", "wfanalysis.process.usage", 2),
           runSituation("c", "wfanalysis.process.operation", 2),
           overTimeSituation("d", "wfanalysis.process.termination", 4),
           notCompletedSituation("e", "wfanalysis.process.not.finish", 2);
		     
         private String key;
         private String text;
         /**
          * Declared as Integer, but each constant passes a non-null literal, so unboxing
          * getColumnNum() cannot meet null for these constants.
          */
         private Integer columnNum;
           
           private ProcessEffHeadTable(String key, String text, Integer columnNum) {
               this.key = key;
               this.text = text;
               this.columnNum = columnNum;
           }

           public String getKey() {
              return key;
           }

           /**
            * Looks the stored key up through ResourceUtil on each call; nothing is cached in the
            * constant.
            */
           public String getText() {
              return ResourceUtil.getString(text);
           }

           public Integer getColumnNum() {
              return columnNum;
           }
            
       }
	
	/**
	 * 流程效能单的明细设置 包括名称 总计名称 数据类型
	 * 
	 *
	 */
	public static enum ProcessEffTable{
		/**
		 * Arguments are letter key, header resource key, default text, type code, link flag, color
		 * and sort flag. For example, caseNum is type 7 (integer), linked, blue and sortable. Only
		 * tempName has a resource key as its default; the others use the literal "0" or "-".
		 */
		tempName("a","wfanalysis.common.templateName","wfanalysis.common.total",1,true,"blue",false),
		caseNum("b","wfanalysis.process.send.number",DEFAULT_VALUE_ZERO,7,true,"blue",true),
		usageRate("c","wfanalysis.process.utilization.rate",DEFAULT_VALUE_ZERO,10,false,null,true),
		endNum("d","wfanalysis.workflowDetail.wf.endNum",DEFAULT_VALUE_ZERO,7,true,"blue",true),
		avgRunTime("e","wfanalysis.process.average.run.time",DEFAULT_VALUE_ZERO,11,false,null,true),
		processTerm("f","wfanalysis.process.process.deadline",DEFAULT_VALUE_ZERO,11,false,null,true),
		overEndNum("g","wfanalysis.workflowDetail.wf.finishOverCaseCount",DEFAULT_VALUE_ZERO,7,true,"red",true),
		overEndRate("h","wfanalysis.process.extended.termination.ratio",DEFAULT_VALUE_ZERO,10,false,null,true),
		avgOverTime("i","wfanalysis.member.dataBase.avgOverTime",DEFAULT_VALUE_ZERO,11,false,null,true),
		notEndNum("j","wfanalysis.workflowDetail.wf.notEndNum",DEFAULT_VALUE_ZERO,7,true,"blue",true),
		overNotEndNum("k","wfanalysis.workflowDetail.wf.overNotEndNum",DEFAULT_VALUE_ZERO,7,true,"red",true),
		
		/**
		 * mem and tb take keys r and s, so l to q are unused here. Both have isOrder false, yet
		 * isOrderAndMemAndTb still returns true for them.
		 */
		mem("r", "wfanalysis.ranking.mom", DEFAULT_VALUE_BAR, DATA_TYPE_PERCENT, false,"red",false),
		tb("s", "wfanalysis.ranking.tb", DEFAULT_VALUE_BAR, DATA_TYPE_PERCENT, false,"red",false);
		
		/**
		 * key is the short letter id that getEnum matches; text is always a resource key, while
		 * defaultText may be a resource key or a literal.
		 */
		private String key;
		private String text;
		private String defaultText;
		private int type;
		private boolean isClick;
		private String color;
		private boolean isOrder;//是否参与排序，或通过该参数来设置compareTo
		
		private ProcessEffTable(String key,String text,String defaultText,int type,boolean isClick,String color,boolean isOrder){
			this.key = key;
			this.text = text;
			this.defaultText = defaultText;
			this.type=type;
			this.isClick=isClick;
			this.color = color;
			this.isOrder=isOrder;
		}
		
		//判断cell是否要排序
		public static boolean isOrderAndMemAndTb(ProcessEffTable target) {
			if (target != null && (target.equals(notEndNum) || target.equals(overNotEndNum) || target.equals(processTerm))) {
				return false;
			} else {
				return true;
			}
		}

		public String getKey(){
			return key;
		}
		public String getText(){
			return ResourceUtil.getString(text);
		}

		/**
		 * The literal defaults "0" and "-" go through the same ResourceUtil lookup as the resource
		 * key on tempName.
		 */
		public String getDefaultText(){
			return ResourceUtil.getString(defaultText);
		}
		/**
		 * Returns the raw int code, to be compared with the DATA_TYPE_ constants; for example,
		 * avgRunTime's 11 is DATA_TYPE_TIME_LONG.
		 */
		public int getType(){
			return type;
		}
		public boolean getIsClick(){
			return isClick;
		}
		public String getColor(){
			return color;
		}
		public boolean getIsOrder(){
			return isOrder;
		}
		
		
		 /**
		  * Scans every constant and compares the letter key with equals, so matching is
		  * case-sensitive. A null or empty key, or a key with no match, returns null, so callers
		  * must check the result.
		  */
		 public static ProcessEffTable getEnum(String key){
	    		if(StringUtils.isNotEmpty(key)){
	    			for(ProcessEffTable pe : values()){
	    				if(pe.getKey().equals(key)){
	    					return pe;
	    				}
	    			}
	    		}
	    		return null;
	     }
	}
	
	

	
	/**
	 * 流程效能总览单头设置 包括名称列数key
	 * 
	 *
	 */
	public static enum WfTemplateOverviewHeadTable {
		   /**
		    * Same shape as ProcessEffHeadTable, but the spans 1+1+2+3+3 = 10 equal the ten
		    * WfTemplateOverviewTable constants.
		    */
		   blank("a", "", 1),
		   usageSituation("b", "wfanalysis.process.usage", 1),
           runSituation("c", "wfanalysis.process.operation", 2),
           overTimeSituation("d", "wfanalysis.process.termination", 3),
           notCompletedSituation("e", "wfanalysis.process.not.finish", 3);
           
           private String key;
           private String text;
           private Integer columnNum;
           
           private WfTemplateOverviewHeadTable(String key, String text, Integer columnNum) {
               this.key = key;
               this.text = text;
               this.columnNum = columnNum;
           }

           public String getKey() {
              return key;
           }

           /**
            * Resolved through ResourceUtil, as in ProcessEffHeadTable; in the later head enums,
            * getText returns the raw key instead.
            */
           public String getText() {
              return ResourceUtil.getString(text);
           }

           public Integer getColumnNum() {
              return columnNum;
           }
            
       }
	
	/**
	 * 流程效能总览单行内容设置  包括:名称 总计名称 数据类型
	 * 
	 *
	 */
	public static enum WfTemplateOverviewTable{
		/**
		 * The eighth argument fills scolumncName with a further resource key, left empty for
		 * month. caseNum, endNum, overEndNum, notEndNum and overNotEndNum use a key there that
		 * differs from their header text; the other columns repeat it. Only month is linked and
		 * colored; every other column is unlinked, has a null color, is sortable and defaults to
		 * "-".
		 */
		month("a","wfanalysis.query.date.type.time","wfanalysis.common.total",1,true,"blue",false,""),
		caseNum("b","wfanalysis.process.send.number",DEFAULT_VALUE_BAR,7,false,null,true,"wfanalysis.process.send.label"),
		endNum("c","wfanalysis.workflowDetail.wf.endNum",DEFAULT_VALUE_BAR,7,false,null,true,"wfanalysis.workflowDetail.wf.end"),
		avgRunTime("d","wfanalysis.process.average.run.time",DEFAULT_VALUE_BAR,11,false,null,true,"wfanalysis.process.average.run.time"),
		overEndNum("e","wfanalysis.workflowDetail.wf.finishOverCaseCount",DEFAULT_VALUE_BAR,7,false,null,true,"wfanalysis.workflowDetail.wf.finishOverCase"),
		avgOverTime("f","wfanalysis.member.dataBase.avgOverTime",DEFAULT_VALUE_BAR,11,false,null,true,"wfanalysis.member.dataBase.avgOverTime"),
		overEndRate("g","wfanalysis.process.extended.termination.ratio",DEFAULT_VALUE_BAR,10,false,null,true,"wfanalysis.process.extended.termination.ratio"),
		notEndNum("h","wfanalysis.workflowDetail.wf.notEndNum",DEFAULT_VALUE_BAR,7,false,null,true,"wfanalysis.workflowDetail.wf.notEnd"),
		overNotEndNum("i","wfanalysis.workflowDetail.wf.overNotEndNum",DEFAULT_VALUE_BAR,7,false,null,true,"wfanalysis.workflowDetail.wf.overNotEnd"),
		overNotEndRate("j","wfanalysis.overUnEndRate.label",DEFAULT_VALUE_BAR,10,false,null,true,"wfanalysis.overUnEndRate.label");
		
		private String key;
		private String text;
		private String defaultText;
		private int type;
		private boolean isClick;
		private String color;
		private boolean isOrder;//是否参与排序，或通过该参数来设置compareTo
		private String scolumncName;
		
		private WfTemplateOverviewTable(String key,String text,String defaultText,int type,boolean isClick,String color,boolean isOrder,String scolumnName){
			this.key = key;
			this.text = text;
			this.defaultText = defaultText;
			this.type=type;
			this.isClick=isClick;
			this.color = color;
			this.isOrder=isOrder;
			this.scolumncName=scolumnName;
		}
		
		public String getKey(){
			return key;
		}
		public String getText(){
			return ResourceUtil.getString(text);
		}

		public String getDefaultText(){
			return ResourceUtil.getString(defaultText);
		}
		public int getType(){
			return type;
		}
		public boolean getIsClick(){
			return isClick;
		}
		public String getColor(){
			return color;
		}
		public boolean getIsOrder(){
			return isOrder;
		}
		/**
		 * Returns the stored string as is; unlike getText and getDefaultText, it is not passed
		 * through ResourceUtil.
		 */
		public String getScolumncName() {
			return scolumncName;
		}	
		/**
		 * The same letter-key scan as ProcessEffTable.getEnum, returning null on a null, empty or
		 * unknown key; this enum has no lookup by constant name.
		 */
		public static WfTemplateOverviewTable getEnum(String key){
    		if(StringUtils.isNotEmpty(key)){
    			for(WfTemplateOverviewTable pe : values()){
    				if(pe.getKey().equals(key)){
    					return pe;
    				}
    			}
    		}
    		return null;
     }
	}

	

	
	
	/**
	 * 流程效能流程节点单头设置 包括名称列数key
	 * 
	 *
	 */
	public static enum ProcessNodeHeadTable{
		/**
		 * Header spans are 2+2+4+2 = 10. Here, and in every later enum except ProcessEffRanking,
		 * getText returns the raw resource key, so callers resolve it themselves.
		 */
		blank("a","",2),
		nodeHandleSituation("b","wfanalysis.node.handle.detail",2),
		nodeOverSituation("c","wfanalysis.node.extension.detail",4),
		nodeUnHandleSituation("d","wfanalysis.node.not.disposal.detail",2);
		
		//key  列名  列数
		private String key;
		private String text;
		private Integer columnNum;
		
		private ProcessNodeHeadTable(String key,String text,Integer columnNum){
			this.key=key;
			this.text=text;
			this.columnNum=columnNum;
		}
		
		
		public String getKey() {
			return key;
		}

		public String getText() {
			return text;
		}

		public Integer getColumnNum() {
			return columnNum;
		}
	}
	
	/**
	 * 流程效能流程节点单行内容设置  包括名称 总计名称 数据类型
	 * 
	 *
	 */
	public static enum ProcessNodeTable{
		/**
		 * Keys jump from d to f, so getEnum("e") returns null for this enum. nodeName is the only
		 * column whose default is a resource key. nodePolicy is a second text column with no link
		 * and a "-" default.
		 */
		nodeName("a","wfanalysis.node.activity.name","wfanalysis.node.total",1,true,"blue",false),
		nodePolicy("b","wfanalysis.node.policy.name",DEFAULT_VALUE_BAR,1,false,null,false),
		handleNum("c","wfanalysis.node.handle.num",DEFAULT_VALUE_ZERO,7,true,"blue",true),
		avgHandleTime("d","wfanalysis.node.handle.avgTime",DEFAULT_VALUE_ZERO,11,false,null,true),
		overHandleNum("f","wfanalysis.node.handle.overTimeNum",DEFAULT_VALUE_ZERO,7,true,"red",true),
		overHandleRate("g","wfanalysis.node.handle.overTimeRatio",DEFAULT_VALUE_ZERO,10,false,null,true),
		avgOverHandleTime("h","wfanalysis.node.handle.avgOverTime",DEFAULT_VALUE_ZERO,11,false,null,true),
		unHandleNum("i","wfanalysis.node.handle.unfinished",DEFAULT_VALUE_ZERO,7,true,"blue",true),
		overUnHandleNum("j","wfanalysis.node.handle.overTimeUnfinish",DEFAULT_VALUE_ZERO,7,true,"red",true),
		mem("r", "wfanalysis.ranking.mom", DEFAULT_VALUE_BAR, DATA_TYPE_PERCENT, false,"red",false),
		tb("s", "wfanalysis.ranking.tb", DEFAULT_VALUE_BAR, DATA_TYPE_PERCENT, false,"red",false);
		
		
		private String key;
		private String text;
		private String defaultText;
		private int type;
		private boolean isClick;
		private String color;
		private boolean isOrder;
		
		//判断cell是否要排序
		public static boolean isOrderAndMemAndTb(ProcessNodeTable target) {
			if (target != null && (target.equals(unHandleNum) || target.equals(overUnHandleNum))) {
				return false;
			} else {
				return true;
			}
		}
		
		private ProcessNodeTable(String key,String text,String defaultText,int type,boolean isClick,String color,boolean isOrder){
			this.key = key;
			this.text = text;
			this.defaultText = defaultText;
			this.type=type;
			this.isClick=isClick;
			this.color = color;
			this.isOrder=isOrder;
		}
		
		public String getKey() {
			return key;
		}

		public String getText() {
			return text;
		}

		/**
		 * Returns the stored string without lookup: a resource key for nodeName, and the literal
		 * "0" or "-" for the rest.
		 */
		public String getDefaultText(){
			return defaultText;
		}
		
		public int getType(){
			return type;
		}
		public boolean getIsClick(){
			return isClick;
		}
		public String getColor(){
			return color;
		}
		public boolean getIsOrder(){
			return isOrder;
		}
		 
		 public static ProcessNodeTable getEnum(String key){
	    		if(StringUtils.isNotEmpty(key)){
	    			for(ProcessNodeTable pe : values()){
	    				if(pe.getKey().equals(key)){
	    					return pe;
	    				}
	    			}
	    		}
	    		return null;
	     }
		 /**
		  * Matches Enum.name(), the Java constant name such as "handleNum", not the letter key.
		  * Unlike valueOf, it returns null instead of throwing for a null, empty or unknown name.
		  */
		 public static ProcessNodeTable getEnumByName(String key){
	    		if(StringUtils.isNotEmpty(key)){
	    			for(ProcessNodeTable pe : values()){
	    				if(pe.name().equals(key)){
	    					return pe;
	    				}
	    			}
	    		}
	    		return null;
	     }
	}
	
	
	
	
	 
	/**
	 * 流程节点单头设置 包括名称列数key
	 * 
	 *
	 */
	public static enum NodeHeadTable{
		/**
		 * Header spans are 2+2+3+2 = 9. Its over-time and unhandled groups use different resource
		 * keys from ProcessNodeHeadTable.
		 */
		blank("a","",2),
		nodeHandleSituation("b","wfanalysis.node.handle.detail",2),
		nodeOverSituation("c","wfanalysis.node.overTime.detail",3),
		nodeUnHandleSituation("d","wfanalysis.node.dead.detail",2);
		
		//key  列名  列数
		private String key;
		private String text;
		private Integer columnNum;
		
		private NodeHeadTable(String key,String text,Integer columnNum){
			this.key=key;
			this.text=text;
			this.columnNum=columnNum;
		}
		
		
		public String getKey() {
			return key;
		}

		public String getText() {
			return text;
		}

		public Integer getColumnNum() {
			return columnNum;
		}
	}
	
	
	 
	/**
	 * 人员绩效单头设置 包括名称列数key
	 * 
	 *
	 */
	public static enum MemberHeadTable{
		/**
		 * Spans are 3+2+3+2 = 10. The first span of 3 equals the three text columns of
		 * MemberNodeTable (nodeMemberName, nodeDepartmentName, accountName), and the total equals
		 * that enum's constants before mem and tb.
		 */
		blank("a","",3),
		memberHandleSituation("b","wfanalysis.member.dataBase.memberHandleSituation",2),
		memberOverSituation("c","wfanalysis.member.dataBase.memberOverSituation",3),
		memberUnHandleSituation("d","wfanalysis.member.dataBase.memberUnHandleSituation",2);
		
		//key  列名  列数
		private String key;
		private String text;
		private Integer columnNum;
		
		private MemberHeadTable(String key,String text,Integer columnNum){
			this.key=key;
			this.text=text;
			this.columnNum=columnNum;
		}
		
		
		public String getKey() {
			return key;
		}

		public String getText() {
			return text;
		}

		public Integer getColumnNum() {
			return columnNum;
		}
		
		
	}

	/**
	 * 人员绩效单明细设置   包括名称 总计名称 数据类型
	 * 
	 *
	 */
	public static enum MemberNodeTable{
		     /**
		      * accountName has key k although it is declared third, so letter keys do not follow
		      * declaration order, which is the order values() returns; key c is unused.
		      * nodeMemberName is linked but has no color, and finishOverRate is the only rate
		      * column marked as linked.
		      */
		     nodeMemberName("a","wfanalysis.member.dataBase.nodeMemberName","wfanalysis.common.total",1,true,null,false),
		     nodeDepartmentName("b","wfanalysis.member.dataBase.nodeDepartmentName",DEFAULT_VALUE_BAR,1,false,null,false),
		     accountName("k","wfanalysis.member.dataBase.accountName",DEFAULT_VALUE_BAR,1,false,null,false),
		     finishCaseCount("d","wfanalysis.member.dataBase.finishCaseCount",DEFAULT_VALUE_ZERO,7,true,"blue",true),
		     avgRunTime("e","wfanalysis.member.dataBase.avgRunTime",DEFAULT_VALUE_ZERO,11,false,null,true),
		     finishOverCaseCount("f","wfanalysis.member.dataBase.finishOverCaseCount",DEFAULT_VALUE_ZERO,7,true,"red",true),
		     finishOverRate("g","wfanalysis.member.dataBase.finishOverRate",DEFAULT_VALUE_ZERO,10,true,null,true),
		     avgOverTime("h","wfanalysis.member.dataBase.avgOverTime",DEFAULT_VALUE_ZERO,11,false,null,true),
			 unfinishCaseCount("i","wfanalysis.member.dataBase.unfinishCaseCount",DEFAULT_VALUE_ZERO,7,true,"blue",true),
			 unfinishOverCaseCount("j","wfanalysis.member.dataBase.unfinishOverCaseCount",DEFAULT_VALUE_ZERO,7,true,"red",true),
			 mem("r", "wfanalysis.ranking.mom", DEFAULT_VALUE_BAR, DATA_TYPE_PERCENT, false,"red",false),
			 tb("s", "wfanalysis.ranking.tb", DEFAULT_VALUE_BAR, DATA_TYPE_PERCENT, false,"red",false);
			
			
			
			private String key;
			private String text;
		    private String defaultText;
			private int type;
			private boolean isClick;
			private String color;
			private boolean isOrder;
			
			//判断cell是否要排序
			public static boolean isOrderAndMemAndTb(MemberNodeTable target) {
				if (target != null && (target.equals(unfinishCaseCount) || target.equals(unfinishOverCaseCount))) {
					return false;
				} else {
					return true;
				}
			}
			
			private MemberNodeTable(String key,String text,String defaultText,int type,boolean isClick,String color,boolean isOrder){
				this.key = key;
				this.text = text;
				this.defaultText = defaultText;
				this.type=type;
				this.isClick=isClick;
				this.color = color;
				this.isOrder=isOrder;
			}
			
			public String getKey(){
				return key;
			}
			public String getText(){
				return text;
			}

			public String getDefaultText(){
				return defaultText;
			}
			public int getType(){
				return type;
			}
			public boolean getIsClick(){
				return isClick;
			}
			public String getColor(){
				return color;
			}
			public boolean getIsOrder(){
				return isOrder;
			}
			
			 
			 public static MemberNodeTable getEnum(String key){
		    		if(StringUtils.isNotEmpty(key)){
		    			for(MemberNodeTable pe : values()){
		    				if(pe.getKey().equals(key)){
		    					return pe;
		    				}
		    			}
		    		}
		    		return null;
		     }
			 /**
			  * Compares against the constant name, not the letter key, and returns null for a
			  * null, empty or unknown name.
			  */
			 public static MemberNodeTable getEnumByName(String key){
		    		if(StringUtils.isNotEmpty(key)){
		    			for(MemberNodeTable pe : values()){
		    				if(pe.name().equals(key)){
		    					return pe;
		    				}
		    			}
		    		}
		    		return null;
		     }
		}
	
	/**
	 * 工作量单头设置，包括名称列数Key
	 *
	 */
	public static enum BfaHeadTable{
		/**
		 * Spans are 1+2+3+3+2 = 11. Each group's span equals the number of BfaDepartmentTable (and
		 * BfaMemberTable) constants whose parentHead holds that group's key. For example,
		 * memberHandleSituation has key c and span 3, and finishCaseCount, avgRunTime and
		 * superviseCount point to it.
		 */
		blank("a","",1),
		memberSendReceiveSituation("b","wfanalysis.bfaTable.sendReceive",2),
		memberHandleSituation("c","wfanalysis.member.dataBase.memberHandleSituation",3),
		memberOverSituation("d","wfanalysis.member.dataBase.memberOverSituation",3),
		memberUnHandleSituation("e","wfanalysis.member.dataBase.memberUnHandleSituation",2);
		
		//key  列名  列数
		private String key;
		private String text;
		private Integer columnNum;
		
		private BfaHeadTable(String key,String text,Integer columnNum){
			this.key=key;
			this.text=text;
			this.columnNum=columnNum;
		}

		public String getKey() {
			return key;
		}

		public String getText() {
			return text;
		}

		public Integer getColumnNum() {
			return columnNum;
		}
		
		
		/**
		 * These setters change the enum singleton, so the new value is seen by every user of the
		 * constant for the rest of the JVM's life. Once BfaDepartmentTable and BfaMemberTable are
		 * initialized, their parentHead fields keep the key they read then, and a later setKey
		 * here does not reach them.
		 */
		public void setKey(String key) {
			this.key = key;
		}
		public void setText(String text) {
			this.text = text;
		}
		public void setColumnNum(Integer columnNum) {
			this.columnNum = columnNum;
		}
		
		
		
	}
	
	/**
	 * 工作量部门汇总单明细设置   包括名称 总计名称 数据类型
	 * 
	 *
	 */
	public static enum BfaDepartmentTable{
		/**
		 * The eighth argument is the parent header key read from BfaHeadTable, so initializing
		 * this enum first initializes BfaHeadTable. superviseCount has key k while sitting between
		 * e and f. huanbi and tongbi have no parent group (null) and default to "0", whereas the
		 * mom/tb columns in the other enums use "-".
		 */
		nodeDepartmentName("a","wfanalysis.member.dataBase.nodeDepartmentName",DEFAULT_VALUE_BAR,1,true,"blue",false,BfaHeadTable.blank.getKey()),
		sendNum("b","wfanalysis.bfaTable.sendNum",DEFAULT_VALUE_ZERO,7,true,"blue",true,BfaHeadTable.memberSendReceiveSituation.getKey()),
		receiveNum("c","wfanalysis.bfaTable.receiveNum",DEFAULT_VALUE_ZERO,7,true,"blue",true,BfaHeadTable.memberSendReceiveSituation.getKey()),
		finishCaseCount("d","wfanalysis.member.dataBase.finishCaseCount",DEFAULT_VALUE_ZERO,7,true,"blue",true,BfaHeadTable.memberHandleSituation.getKey()),
	    avgRunTime("e","wfanalysis.member.dataBase.avgRunTime",DEFAULT_VALUE_ZERO,11,false,null,true,BfaHeadTable.memberHandleSituation.getKey()),
	    superviseCount("k","wfanalysis.bfaDetail.supriviseNum",DEFAULT_VALUE_ZERO,7,true,"blue",true,BfaHeadTable.memberHandleSituation.getKey()),
		finishOverCaseCount("f","wfanalysis.member.dataBase.finishOverCaseCount",DEFAULT_VALUE_ZERO,7,true,"red",true,BfaHeadTable.memberOverSituation.getKey()),
	    finishOverRate("g","wfanalysis.member.dataBase.finishOverRate",DEFAULT_VALUE_ZERO,10,true,null,true,BfaHeadTable.memberOverSituation.getKey()),
	    avgOverTime("h","wfanalysis.member.dataBase.avgOverTime",DEFAULT_VALUE_ZERO,11,false,null,true,BfaHeadTable.memberOverSituation.getKey()),
	    /**
	     * The two unfinished columns are linked but have isOrder false here; in BfaAddTable the
	     * same columns are sortable.
	     */
	    unfinishCaseCount("i","wfanalysis.member.dataBase.unfinishCaseCount",DEFAULT_VALUE_ZERO,7,true,"blue",false,BfaHeadTable.memberUnHandleSituation.getKey()),
	    unfinishOverCaseCount("j","wfanalysis.member.dataBase.unfinishOverCaseCount",DEFAULT_VALUE_ZERO,7,true,"red",false,BfaHeadTable.memberUnHandleSituation.getKey()),
	    huanbi("l", "wfanalysis.ranking.mom", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT, false,null,false,null),
	    tongbi("m", "wfanalysis.ranking.tb", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT, false,null,false,null);
			
		private String key;
		private String text;
	    private String defaultText;
    	private int type;
	    private boolean isClick;
	    private String color;
	    private boolean isOrder;
	    private String parentHead;
		
			
			private BfaDepartmentTable(String key,String text,String defaultText,int type,boolean isClick,String color,boolean isOrder,String parentHead){
			this.key = key;
			this.text = text;
			this.defaultText = defaultText;
			this.type=type;
			this.isClick=isClick;
			this.color = color;
			this.isOrder=isOrder;
			this.parentHead = parentHead;
		}
		
		public String getKey(){
			return key;
		}
		public String getText(){
			return text;
		}

		public String getDefaultText(){
			return defaultText;
		}
		public int getType(){
			return type;
		}
		public boolean getIsClick(){
			return isClick;
		}
		public String getColor(){
			return color;
		}
		public boolean getIsOrder(){
			return isOrder;
		}
		public String getParentHead() {
			return parentHead;
		}
		/**
		 * Replaces parentHead on the shared constant, so getParentHead returns the new value for
		 * every caller from then on.
		 */
		public void setParentHead(String parentHead) {
			this.parentHead = parentHead;
		}
		
		/**
		 * The same case-sensitive letter-key scan as the other enums; the out-of-order key k is
		 * found like any other, and a miss gives null.
		 */
		public static BfaDepartmentTable getEnum(String key){
    		if(StringUtils.isNotEmpty(key)){
    			for(BfaDepartmentTable pe : values()){
    				if(pe.getKey().equals(key)){
    					return pe;
    				}
    			}
    		}
    		return null;
     }
	 public static BfaDepartmentTable getEnumByName(String key){
    		if(StringUtils.isNotEmpty(key)){
    			for(BfaDepartmentTable pe : values()){
    				if(pe.name().equals(key)){
    					return pe;
    				}
    			}
    		}
    		return null;
     }
	}

	/**
	 * Uses the same metric columns, letter keys and resource keys as BfaDepartmentTable, but
	 * starts with templateName and has no parentHead. In this enum, templateName, sendNum and
	 * receiveNum are not linked, and the unfinished columns are sortable.
	 */
	public static enum BfaAddTable{
		templateName("a","wfanalysis.common.condition.templatename",DEFAULT_VALUE_BAR,1,false,null,false),
		sendNum("b","wfanalysis.bfaTable.sendNum",DEFAULT_VALUE_ZERO,7,false,null,true),
		receiveNum("c","wfanalysis.bfaTable.receiveNum",DEFAULT_VALUE_ZERO,7,false,null,true),
		finishCaseCount("d","wfanalysis.member.dataBase.finishCaseCount",DEFAULT_VALUE_ZERO,7,true,"blue",true),
		avgRunTime("e","wfanalysis.member.dataBase.avgRunTime",DEFAULT_VALUE_ZERO,11,false,null,true),
		superviseCount("k","wfanalysis.bfaDetail.supriviseNum",DEFAULT_VALUE_ZERO,7,true,"blue",true),
		finishOverCaseCount("f","wfanalysis.member.dataBase.finishOverCaseCount",DEFAULT_VALUE_ZERO,7,true,"red",true),
		finishOverRate("g","wfanalysis.member.dataBase.finishOverRate",DEFAULT_VALUE_ZERO,10,true,null,true),
		avgOverTime("h","wfanalysis.member.dataBase.avgOverTime",DEFAULT_VALUE_ZERO,11,false,null,true),
		unfinishCaseCount("i","wfanalysis.member.dataBase.unfinishCaseCount",DEFAULT_VALUE_ZERO,7,true,"blue",true),
		unfinishOverCaseCount("j","wfanalysis.member.dataBase.unfinishOverCaseCount",DEFAULT_VALUE_ZERO,7,true,"red",true),
		huanbi("l", "wfanalysis.ranking.mom", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT, false,null,false),
		tongbi("m", "wfanalysis.ranking.tb", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT, false,null,false);
		
		private String key;
		private String text;
		private String defaultText;
		private int type;
		private boolean isClick;
		private String color;
		private boolean isOrder;
		
		private BfaAddTable(String key,String text,String defaultText,int type,boolean isClick,String color,boolean isOrder){
			this.key = key;
			this.text = text;
			this.defaultText = defaultText;
			this.type=type;
			this.isClick=isClick;
			this.color = color;
			this.isOrder=isOrder;
		}

		public String getKey(){
			return key;
		}
		public String getText(){
			return text;
		}

		public String getDefaultText(){
			return defaultText;
		}
		public int getType(){
			return type;
		}
		public boolean getIsClick(){
			return isClick;
		}
		public String getColor(){
			return color;
		}
		public boolean getIsOrder(){
			return isOrder;
		}
		

		public static BfaAddTable getEnum(String key){
    		if(StringUtils.isNotEmpty(key)){
    			for(BfaAddTable pe : values()){
    				if(pe.getKey().equals(key)){
    					return pe;
    				}
    			}
    		}
    		return null;
     }
	 public static BfaAddTable getEnumByName(String key){
    		if(StringUtils.isNotEmpty(key)){
    			for(BfaAddTable pe : values()){
    				if(pe.name().equals(key)){
    					return pe;
    				}
    			}
    		}
    		return null;
     }
	}
	
	
	/**
	 * 工作量人员汇总单明细设置   包括名称 总计名称 数据类型
	 * 
	 *
	 */
	public static enum BfaMemberTable{
		/**
		 * Matches BfaDepartmentTable column for column, except that the first column is
		 * nodeMemberName, which is linked but has no color. parentHead is taken from BfaHeadTable
		 * in the same way.
		 */
		nodeMemberName("a","wfanalysis.process.member",DEFAULT_VALUE_BAR,1,true,null,false,BfaHeadTable.blank.getKey()),
		sendNum("b","wfanalysis.bfaTable.sendNum",DEFAULT_VALUE_ZERO,7,true,"blue",true,BfaHeadTable.memberSendReceiveSituation.getKey()),
		receiveNum("c","wfanalysis.bfaTable.receiveNum",DEFAULT_VALUE_ZERO,7,true,"blue",true,BfaHeadTable.memberSendReceiveSituation.getKey()),
		finishCaseCount("d","wfanalysis.member.dataBase.finishCaseCount",DEFAULT_VALUE_ZERO,7,true,"blue",true,BfaHeadTable.memberHandleSituation.getKey()),
	    avgRunTime("e","wfanalysis.member.dataBase.avgRunTime",DEFAULT_VALUE_ZERO,11,false,null,true,BfaHeadTable.memberHandleSituation.getKey()),
	    superviseCount("k","wfanalysis.bfaDetail.supriviseNum",DEFAULT_VALUE_ZERO,7,true,"blue",true,BfaHeadTable.memberHandleSituation.getKey()),
		finishOverCaseCount("f","wfanalysis.member.dataBase.finishOverCaseCount",DEFAULT_VALUE_ZERO,7,true,"red",true,BfaHeadTable.memberOverSituation.getKey()),
	    finishOverRate("g","wfanalysis.member.dataBase.finishOverRate",DEFAULT_VALUE_ZERO,10,true,null,true,BfaHeadTable.memberOverSituation.getKey()),
	    avgOverTime("h","wfanalysis.member.dataBase.avgOverTime",DEFAULT_VALUE_ZERO,11,false,null,true,BfaHeadTable.memberOverSituation.getKey()),
	    unfinishCaseCount("i","wfanalysis.member.dataBase.unfinishCaseCount",DEFAULT_VALUE_ZERO,7,true,"blue",false,BfaHeadTable.memberUnHandleSituation.getKey()),
	    unfinishOverCaseCount("j","wfanalysis.member.dataBase.unfinishOverCaseCount",DEFAULT_VALUE_ZERO,7,true,"red",false,BfaHeadTable.memberUnHandleSituation.getKey()),
	    huanbi("l", "wfanalysis.ranking.mom", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT, false,null,false,null),
	    tongbi("m", "wfanalysis.ranking.tb", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT, false,null,false,null);
			
		private String key;
		private String text;
	    private String defaultText;
    	private int type;
	    private boolean isClick;
	    private String color;
	    private boolean isOrder;
	    private String parentHead;	
	    
	    private BfaMemberTable(String key,String text,String defaultText,int type,boolean isClick,String color,boolean isOrder,String parentHead){
			this.key = key;
			this.text = text;
			this.defaultText = defaultText;
			this.type=type;
			this.isClick=isClick;
			this.color = color;
			this.isOrder=isOrder;
			this.parentHead = parentHead;
		}
		
		public String getKey(){
			return key;
		}
		public String getText(){
			return text;
		}

		public String getDefaultText(){
			return defaultText;
		}
		public int getType(){
			return type;
		}
		public boolean getIsClick(){
			return isClick;
		}
		public String getColor(){
			return color;
		}
		public boolean getIsOrder(){
			return isOrder;
		}
		public String getParentHead() {
			return parentHead;
		}
		public void setParentHead(String parentHead) {
			this.parentHead = parentHead;
		}
		/**
		 * Every field here has a setter, and each one changes the shared enum constant. A setKey
		 * therefore also changes what getEnum matches: after sendNum.setKey("x"), getEnum("b")
		 * returns null and getEnum("x") returns sendNum. setClick and setOrder write the fields
		 * read by getIsClick and getIsOrder.
		 */
		public void setKey(String key) {
			this.key = key;
		}
		public void setText(String text) {
			this.text = text;
		}
		public void setDefaultText(String defaultText) {
			this.defaultText = defaultText;
		}
		public void setType(int type) {
			this.type = type;
		}
		public void setClick(boolean isClick) {
			this.isClick = isClick;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public void setOrder(boolean isOrder) {
			this.isOrder = isOrder;
		}
		
		
		
		public static BfaMemberTable getEnum(String key){
    		if(StringUtils.isNotEmpty(key)){
    			for(BfaMemberTable pe : values()){
    				if(pe.getKey().equals(key)){
    					return pe;
    				}
    			}
    		}
    		return null;
     }
	 public static BfaMemberTable getEnumByName(String key){
    		if(StringUtils.isNotEmpty(key)){
    			for(BfaMemberTable pe : values()){
    				if(pe.name().equals(key)){
    					return pe;
    				}
    			}
    		}
    		return null;
     }
	}

	/**
	 * 部门绩效单头设置 包括名称列数key
	 * 
	 *
	 */
	public static enum DepartmentHeadTable {
		/**
		 * Spans are 2+2+3+2 = 9, which equals the ProcessDepartmentTable constants before mem and
		 * tb.
		 */
		blank("a", "", 2), 
		nodeHandleSituation("b","wfanalysis.department.dataBase.nodeHandleSituation",2),
		nodeOverSituation("c","wfanalysis.department.dataBase.nodeOverSituation",3),
		nodeUnHandleSituation("d","wfanalysis.department.dataBase.nodeUnHandleSituation",2);

		// key 列名 列数
		private String key;
		private String text;
		private Integer columnNum;

		private DepartmentHeadTable(String key, String text, Integer columnNum) {
			this.key = key;
			this.text = text;
			this.columnNum = columnNum;
		}

		public String getKey() {
			return key;
		}

		public String getText() {
			return text;
		}

		public Integer getColumnNum() {
			return columnNum;
		}
	}

	/**
	 * 单位绩效单头设置 包括名称列数key
	 * 
	 *
	 */
	public static enum AccountHeadTable {
		/**
		 * Spans are 1+2+3+2 = 8, which equals the ProcessAccountTable constants before mem and tb.
		 */
		blank("a", "", 1), 
		nodeHandleSituation("b","wfanalysis.account.dataBase.nodeHandleSituation",2),
		nodeOverSituation("c","wfanalysis.account.dataBase.nodeOverSituation",3),
		nodeUnHandleSituation("d","wfanalysis.account.dataBase.nodeUnHandleSituation",2);

		// key 列名 列数
		private String key;
		private String text;
		private Integer columnNum;

		private AccountHeadTable(String key, String text, Integer columnNum) {
			this.key = key;
			this.text = text;
			this.columnNum = columnNum;
		}

		public String getKey() {
			return key;
		}

		public String getText() {
			return text;
		}

		public Integer getColumnNum() {
			return columnNum;
		}
	}

	/**
	 * 部门绩效单明细设置 包括名称 总计名称 数据类型
	 * 
	 *
	 */
	public static enum ProcessDepartmentTable {
		/**
		 * accountName carries key i while declared second, so letter keys do not follow column
		 * order. Keys b to h name the same metrics, with the same resource keys, as in
		 * ProcessAccountTable.
		 */
		departmentName("a","wfanalysis.department.dataBase.departmentName","wfanalysis.common.total",1,true,"blue",false),
		accountName("i","wfanalysis.department.dataBase.accountName",DEFAULT_VALUE_BAR,1,false,null,false),
		finishCaseCount("b","wfanalysis.department.dataBase.finishCaseCount",DEFAULT_VALUE_ZERO,7,true,"blue",true),
		avgRunTime("c","wfanalysis.department.dataBase.avgRunTime",DEFAULT_VALUE_ZERO,11,false,null,true),
		finishOverCaseCount("d","wfanalysis.department.dataBase.finishOverCaseCount",DEFAULT_VALUE_ZERO,7,true,"red",true),
		finishOverRate("e","wfanalysis.department.dataBase.finishOverRate",DEFAULT_VALUE_ZERO,10,false,null,true),
		avgOverTime("f","wfanalysis.department.dataBase.avgOverTime",DEFAULT_VALUE_ZERO,11,false,null,true),
		unfinishCaseCount("g","wfanalysis.department.dataBase.unfinishCaseCount",DEFAULT_VALUE_ZERO,7,true,"blue",true),
		unfinishOverCaseCount("h","wfanalysis.department.dataBase.unfinishOverCaseCount",DEFAULT_VALUE_ZERO,7,true,"red",true),
		mem("r", "wfanalysis.ranking.mom", DEFAULT_VALUE_BAR, DATA_TYPE_PERCENT, false,"red",false),
		tb("s", "wfanalysis.ranking.tb", DEFAULT_VALUE_BAR, DATA_TYPE_PERCENT, false,"red",false);
		private String key;
		private String defaultText;
		private String text;
		private int type;
		private boolean isClick;
		private String color;
		private boolean isOrder;
		
		//判断cell是否要排序
		public static boolean isOrderAndMemAndTb(ProcessDepartmentTable target) {
			if (target != null && (target.equals(unfinishCaseCount) || target.equals(unfinishOverCaseCount))) {
				return false;
			} else {
				return true;
			}
		}

		private ProcessDepartmentTable(String key,String text,String defaultText, int type, boolean isClick, String color, boolean isOrder) {
			this.key = key;
			this.text = text;
			this.defaultText = defaultText;
			this.type = type;
			this.isClick = isClick;
			this.color = color;
			this.isOrder = isOrder;
		}

		public String getKey() {
			return key;
		}

		public String getText() {
			return text;
		}

		public String getDefaultText() {
			return defaultText;
		}

		public int getType() {
			return type;
		}

		public boolean getIsClick() {
			return isClick;
		}

		public String getColor() {
			return color;
		}

		public boolean getIsOrder() {
			return isOrder;
		}
		 
		 public static ProcessDepartmentTable getEnum(String key){
	    		if(StringUtils.isNotEmpty(key)){
	    			for(ProcessDepartmentTable pe : values()){
	    				if(pe.getKey().equals(key)){
	    					return pe;
	    				}
	    			}
	    		}
	    		return null;
	     }
		 public static ProcessDepartmentTable getEnumByName(String key){
	    		if(StringUtils.isNotEmpty(key)){
	    			for(ProcessDepartmentTable pe : values()){
	    				if(pe.name().equals(key)){
	    					return pe;
	    				}
	    			}
	    		}
	    		return null;
	     }
	}
	
	/**
	 * 单位绩效单明细设置 包括名称 总计名称 数据类型
	 * 
	 *
	 */
	public static enum ProcessAccountTable {
		/**
		 * Same as ProcessDepartmentTable without the department column; accountName is the first,
		 * linked, blue column with key a and a resource-key default.
		 */
		accountName("a","wfanalysis.department.dataBase.accountName","wfanalysis.common.total",1,true,"blue",false),
		finishCaseCount("b","wfanalysis.department.dataBase.finishCaseCount",DEFAULT_VALUE_ZERO,7,true,"blue",true),
		avgRunTime("c","wfanalysis.department.dataBase.avgRunTime",DEFAULT_VALUE_ZERO,11,false,null,true),
		finishOverCaseCount("d","wfanalysis.department.dataBase.finishOverCaseCount",DEFAULT_VALUE_ZERO,7,true,"red",true),
		finishOverRate("e","wfanalysis.department.dataBase.finishOverRate",DEFAULT_VALUE_ZERO,10,false,null,true),
		avgOverTime("f","wfanalysis.department.dataBase.avgOverTime",DEFAULT_VALUE_ZERO,11,false,null,true),
		unfinishCaseCount("g","wfanalysis.department.dataBase.unfinishCaseCount",DEFAULT_VALUE_ZERO,7,true,"blue",true),
		unfinishOverCaseCount("h","wfanalysis.department.dataBase.unfinishOverCaseCount",DEFAULT_VALUE_ZERO,7,true,"red",true),
		mem("r", "wfanalysis.ranking.mom", DEFAULT_VALUE_BAR, DATA_TYPE_PERCENT, false,"red",false),
		tb("s", "wfanalysis.ranking.tb", DEFAULT_VALUE_BAR, DATA_TYPE_PERCENT, false,"red",false);
		private String key;
		private String defaultText;
		private String text;
		private int type;
		private boolean isClick;
		private String color;
		private boolean isOrder;
		
		//判断cell是否要排序
		public static boolean isOrderAndMemAndTb(ProcessAccountTable target) {
			if (target != null && (target.equals(unfinishCaseCount) || target.equals(unfinishOverCaseCount))) {
				return false;
			} else {
				return true;
			}
		}

		private ProcessAccountTable(String key,String text,String defaultText, int type, boolean isClick, String color, boolean isOrder) {
			this.key = key;
			this.text = text;
			this.defaultText = defaultText;
			this.type = type;
			this.isClick = isClick;
			this.color = color;
			this.isOrder = isOrder;
		}

		public String getKey() {
			return key;
		}

		public String getText() {
			return text;
		}

		public String getDefaultText() {
			return defaultText;
		}

		public int getType() {
			return type;
		}

		public boolean getIsClick() {
			return isClick;
		}

		public String getColor() {
			return color;
		}

		public boolean getIsOrder() {
			return isOrder;
		}
		
		 public static ProcessAccountTable getEnum(String key){
	    		if(StringUtils.isNotEmpty(key)){
	    			for(ProcessAccountTable pe : values()){
	    				if(pe.getKey().equals(key)){
	    					return pe;
	    				}
	    			}
	    		}
	    		return null;
	     }
		 public static ProcessAccountTable getEnumByName(String key){
	    		if(StringUtils.isNotEmpty(key)){
	    			for(ProcessAccountTable pe : values()){
	    				if(pe.name().equals(key)){
	    					return pe;
	    				}
	    			}
	    		}
	    		return null;
	     }
	}

	/**
	 * 流程效能排行单明细设置 包括名称 总计名称 数据类型
	 * 
	 */
	public static enum ProcessEffRanking {
		/**
		 * Ranking-only columns use two-letter keys (aa, bb, cc, dd, ff), and most metric columns
		 * reuse ProcessEffTable's single letters. In this enum, mem and tb are typed
		 * DATA_TYPE_TEXT, and tempId is type 20, DATA_TYPE_CHECKBOX. The link color here is a hex
		 * value rather than a color word.
		 */
		tempId("aa", "id", "", 20, false, null, false), 
		rankingNum("bb", "wfanalysis.ranking.label", DEFAULT_VALUE_ZERO, 7, false, "red", false),
		tempName("a", "wfanalysis.common.templateName", "wfanalysis.common.total", 1, true, "#318ed9", false), 
		tempCategoryName("cc", "wfanalysis.template.classification.name", "", 1, false, null, false), 
		tempOwnerAccountName("dd", "wfanalysis.template.owner.account.name", "", 1, true, "#318ed9", false),
		caseNum("b", "wfanalysis.process.send.number", DEFAULT_VALUE_ZERO, 7, false, null, true),
		mem("ff", "wfanalysis.ranking.mom", DEFAULT_VALUE_BAR, DATA_TYPE_TEXT, false, "red", false),
		endNum("d", "wfanalysis.workflowDetail.wf.endNum", DEFAULT_VALUE_ZERO, 7, false, null, true),
		avgRunTime("e", "wfanalysis.process.average.run.time", DEFAULT_VALUE_ZERO, 11, false, null, true),
		overEndNum("g", "wfanalysis.workflowDetail.wf.finishOverCaseCount", DEFAULT_VALUE_ZERO, 7, false, null, true),
		overEndRate("h", "wfanalysis.process.extended.termination.ratio", DEFAULT_VALUE_ZERO, 10, false, null, true),
		avgOverTime("i", "wfanalysis.ranking.average.overdue.time", DEFAULT_VALUE_ZERO, 11, false, null, true),
		/**
		 * The three not-finished columns have isOrder false, and this enum has no
		 * isOrderAndMemAndTb, so getIsOrder is its only sort flag.
		 */
		notEndNum("j", "wfanalysis.workflowDetail.wf.notEndNum", DEFAULT_VALUE_ZERO, 7, false, null, false),
		overNotEndNum("k", "wfanalysis.workflowDetail.wf.overNotEndNum", DEFAULT_VALUE_ZERO, 7, false, null, false),
		overNotEndRate("l", "wfanalysis.ranking.overdue.proportion", DEFAULT_VALUE_ZERO, 10, false, null, false),
		tb("s", "wfanalysis.ranking.tb", DEFAULT_VALUE_BAR, DATA_TYPE_TEXT, false, "red", false);
		
		private String key;
		private String text;
		private String defaultText;
		private int type;
		private boolean isClick;
		private String color;
		private boolean isOrder;// 是否参与排序，或通过该参数来设置compareTo

		private ProcessEffRanking(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder) {
			this.key = key;
			this.text = text;
			this.defaultText = defaultText;
			this.type = type;
			this.isClick = isClick;
			this.color = color;
			this.isOrder = isOrder;
		}

		public String getKey() {
			return key;
		}

		/**
		 * Resolved through ResourceUtil, like ProcessEffTable, and unlike the enums declared
		 * between them.
		 */
		public String getText() {
			return ResourceUtil.getString(text);
		}

		public String getDefaultText() {
			return ResourceUtil.getString(defaultText);
		}

		public int getType() {
			return type;
		}

		public boolean getIsClick() {
			return isClick;
		}

		public String getColor() {
			return color;
		}

		public boolean getIsOrder() {
			return isOrder;
		}

		public static ProcessEffRanking getEnum(String key) {
			if (StringUtils.isNotEmpty(key)) {
				for (ProcessEffRanking pe : values()) {
					if (pe.getKey().equals(key)) {
						return pe;
					}
				}
			}
			return null;
		}
		
		/**
		 * Compares against the constant name rather than the letter key, and returns null for a
		 * null, empty or unknown name instead of throwing as valueOf does.
		 */
		public static ProcessEffRanking getEnumByName(String name) {
			if (StringUtils.isNotEmpty(name)) {
				for (ProcessEffRanking pe : values()) {
					if (pe.name().equals(name)) {
						return pe;
					}
				}
			}
			return null;
		}

		/**
		 * Overloads the implicit values(), and the bare values() calls above still bind to the
		 * no-argument version. Each call builds a new array in display order. "templateRanking"
		 * gives all 16 constants, with tb moved next to mem and avgOverTime placed before
		 * overEndRate. "accountRanking" gives 13, leaving out tempId, tempName and
		 * tempCategoryName. Any other value, including null, returns null, because equals is
		 * called on the literal.
		 */
		public static ProcessEffRanking[] values(String rankingType) {
			ProcessEffRanking[] retEnum = null;
			if ("templateRanking".equals(rankingType)) {
				retEnum = new ProcessEffRanking[] { tempId, rankingNum, tempName, tempCategoryName, tempOwnerAccountName, caseNum, mem, 
						tb, endNum, avgRunTime, overEndNum, avgOverTime, overEndRate, notEndNum, overNotEndNum, overNotEndRate };
			} else if ("accountRanking".equals(rankingType)) {
				retEnum = new ProcessEffRanking[] { rankingNum, tempOwnerAccountName, caseNum, mem, tb, endNum, avgRunTime, 
						overEndNum, avgOverTime, overEndRate, notEndNum, overNotEndNum, overNotEndRate };
			}
			return retEnum;
		}
	}
	
}
