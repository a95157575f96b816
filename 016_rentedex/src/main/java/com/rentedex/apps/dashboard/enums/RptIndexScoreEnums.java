/*
 * Defines the behaviour-performance scoring model as two enums. FirstLevelIndexEnum lists the five
 * top-level categories, each with a weight and the score column that holds its total.
 * IndexScoreEnum lists the sub-indexes, each giving the table to query, an expression, a filter, a
 * sort direction, the category column it adds into, its own score column, its weight within the
 * category and the plugin it depends on. A sub-index belongs to the category whose constant name
 * its own name starts with, and IndexScoreSetManagerImpl groups them this way.
 */
package com.rentedex.apps.dashboard.enums;

public class RptIndexScoreEnums {

	/**
	 * The five weights add up to 1.0. IndexScoreSetManagerImpl turns each one into an integer
	 * percentage, so mblc's 0.4 becomes 40.
	 */
	public enum FirstLevelIndexEnum{
		zyxt("自由协同","zyxtScore",0.35),
		mblc("模板流程","mblcScore",0.4),
		rcgz("日常工作","rcgzScore",0.05),
		zsjl("知识积累","zsjlScore",0.05),
		qywh("企业文化","qywhScore",0.15)
		;
		private String name;
		private String field;
		private Double weight;
		FirstLevelIndexEnum(String name,String field,Double weight){
			this.name = name;
			this.field = field;
			this.weight = weight;
		}
		public String getName() {
			return name;
		}
		public String getField() {
			return field;
		}
		public Double getWeight() {
			return weight;
		}
		/**
		 * Looks up by constant name such as "zyxt", not by the display name or field. It returns
		 * null for null, unknown or differently cased keys.
		 */
		public static FirstLevelIndexEnum valueOfKey(String key){
			FirstLevelIndexEnum e = null;
			for(FirstLevelIndexEnum indexEnum: FirstLevelIndexEnum.values()){
				if(indexEnum.name().equals(key)){
					e = indexEnum;
					break;
				}
			}
			return e;
		}
	}


	/**
	 * Within each category the sub-index weights add up to 1.0; for example, the five zyxt entries
	 * give 0.10+0.35+0.35+0.05+0.15. A constant renamed so that it no longer begins with its
	 * category prefix would drop out of that category's group.
	 */
	public enum IndexScoreEnum{
		/************************自由协同******************************/

		zyxtsendnum("RptFreeCollaborationIndex","t.sendnum","t.sendnum>0"," desc","自由协同发起数","zyxtScore","zyxtsendnum",0.10,"collaboration"),
		zyxthandlenum("RptFreeCollaborationIndex","t.handlenum","t.handlenum>0"," desc","自由协同处理数","zyxtScore","zyxthandlenum",0.35,"collaboration"),
		/**
		 * The 1.0 factor keeps the ratio from being computed as a whole-number division. The
		 * filter requires handlenum above zero, so the divisor is never zero, and ascending order
		 * puts shorter average times first.
		 */
		zyxthandleavgtime("RptFreeCollaborationIndex","1.0*t.handlesumtime/t.handlenum","t.handlenum>0"," asc","自由协同平均处理时长","zyxtScore","zyxthandleavgtime",0.35,"collaboration"),
		zyxtreceivelikenum("RptFreeCollaborationIndex","t.receivelikenum","t.receivelikenum>0"," desc","自由协同获赞数","zyxtScore","zyxtreceivelikenum",0.05,"collaboration"),
		zyxtpendingnum("RptFreeCollaborationIndex","1.0*t.pendingnum/t.handlenum","t.handlenum>0"," asc","累计未处理数/处理数","zyxtScore","zyxtpendingnum",0.15,"collaboration"),

		/******************************模板流程*******************************/
		mblchandlenum("RptTemplateIndex","t.handlenum","t.handlenum>0"," desc","模版流程处理数","mblcScore","mblchandlenum",0.20,"collaboration"),
		mblchandleavgtime("RptTemplateIndex","1.0*t.handlesumtime/t.handlenum","t.handlenum>0"," asc","模版流程平均处理时长","mblcScore","mblchandleavgtime",0.35,"collaboration"),
		mblcoverhandleratio("RptTemplateIndex","1.0*t.overhandlenum/t.handlenum","t.handlenum>0"," asc","模版流程超期处理比例","mblcScore","mblcoverhandleratio",0.20,"collaboration"),
		mblcreceivelikenum("RptTemplateIndex","t.receivelikenum","t.receivelikenum>0"," desc","模版流程获赞数","mblcScore","mblcreceivelikenum",0.05,"collaboration"),
		mblcnotendnum("RptTemplateIndex","1.0*t.pendingnum/t.handlenum","t.handlenum>0"," asc","模版流程累积未处理数/处理数","mblcScore","mblcnotendnum",0.20,"collaboration"),

		/*****************************日常工作*****************************/
		rcgzmainreplyratio("RptPlanIndex","1.0*t.mainreplynum/t.mainreceivenum"," t.mainreplynum>0 and t.mainreceivenum>0"," desc","回复主送计划比例","rcgzScore","rcgzmainreplyratio",0.20,"plan"),
		rcgzreplyratio("RptMeetingIndex","1.0*t.replynum/t.receivenum","t.replynum>0 and t.receivenum>0"," desc","回执会议比例","rcgzScore","rcgzreplyratio",0.60,"meeting"),
		rcgzfinishedsum("RptTaskIndex","t.finishedsum","t.finishedsum>0"," desc","完成任务数","rcgzScore","rcgzfinishedsum",0.10,"taskmanage"),
		rcgzendsum("RptProjectIndex","t.endsum","t.endsum>0"," desc","结束项目数","rcgzScore","rcgzendsum",0.10,"project"),

		/*****************************知识积累*****************************/
		zsjlopenshareDocumentnum("RptKnowledgeIndex","t.adddocumentnum","t.adddocumentnum>0"," desc","新增文档数","zsjlScore","zsjlopenshareDocumentnum",0.30,"doc"),
		zsjlreadnum("RptKnowledgeIndex","t.readnum","t.readnum>0"," desc","阅读文档次数","zsjlScore","zsjlreadnum",0.50,"doc"),
		zsjlcommentnum("RptKnowledgeIndex","t.commentnum","t.commentnum>0"," desc","评论or评分文档次数","zsjlScore","zsjlcommentnum",0.20,"doc"),

		/*****************************企业文化******************************/
		qywhnewsreadratio("RptNewsIndex","1.0*t.readnum/t.receivenum","t.readnum>0 and t.receivenum>0"," desc","阅读新闻比例","qywhScore","qywhnewsreadnum",0.20,"news"),
		qywhbulreadratio("RptBulIndex","1.0*t.readnum/t.receivenum","t.readnum>0 and t.receivenum>0"," desc","公告阅读比例","qywhScore","qywhbulreadnum",0.20,"bulletin"),
		qywhinquiryvoteratio("RptInquiryIndex","1.0*t.votenum/t.receivenum","t.votenum>0 and t.receivenum>0"," desc","回复调查比例","qywhScore","qywhinquiryvoteratio",0.20,"inquiry"),
		qywhbbssendnum("RptBbsIndex","t.sendnum","t.sendnum>0"," desc","发起讨论数量","qywhScore","qywhbbssendnum",0.10,"bbs"),
		qywhbbspcmembernum("RptBbsIndex","t.commentnum","t.commentnum>0"," desc","评论讨论次数","qywhScore","qywhbbspcmembernum",0.10,"bbs"),
		qywhshowpostsendnum("RptShowIndex","t.showpostsendnum","t.showpostsendnum>0"," desc","发起分享数量","qywhScore","qywhshowpostsendnum",0.10,"show"),
		/**
		 * This is the only entry whose filter uses or: a row counts if it has either comments or
		 * likes, and the formula adds the two.
		 */
		qywhshowcpmembernum("RptShowIndex","t.showcommentnum+t.showpraisenum","(t.showcommentnum>0 or t.showpraisenum>0)"," desc","评论/点赞分享次数","qywhScore","qywhshowcpmembernum",0.10,"show"),
		;

		private String tableName;//被查询表名
		private String formula;// 公式
		private String condition;// 条件
		private String orderby;// 排序
		private String name;// 指标名称
		private String categoryField;// 所属大的分类字段，用于计算总分
		private String scoreField;// 最后记录到表里面的分值字段
		private double weight;// 权重
		/**
		 * Checked against installed plugins; IndexScoreSetManagerImpl marks a sub-index as stopped
		 * when its plugin is absent.
		 */
		private String pluginId;//是否含有某个插件

		IndexScoreEnum(String tableName, String formula,String condition,String orderby,String name ,String categoryField, String scoreField, double weight,String pluginId){
			this.tableName = tableName;
			this.formula = formula;
			this.condition = condition;
			this.orderby = orderby;
			this.name = name;
			this.categoryField = categoryField;
			this.scoreField = scoreField;
			this.weight = weight;
			this.pluginId = pluginId;
		}

		public String getTableName() {
			return tableName;
		}

		public String getOrderby() {
			return orderby;
		}
		public String getCondition() {
			return condition;
		}
		public String getName() {
			return name;
		}
		public String getFormula() {
			return formula;
		}
		public String getCategoryField() {
			return categoryField;
		}
		public String getScoreField() {
			return scoreField;
		}
		public double getWeight() {
			return weight;
		}
		public String getPluginId() {
			return pluginId;
		}

		/**
		 * Uses the same name-based lookup as FirstLevelIndexEnum.valueOfKey and returns null when
		 * nothing matches.
		 */
		public static IndexScoreEnum valueOfKey(String key){
			IndexScoreEnum e = null;
			for(IndexScoreEnum indexEnum: IndexScoreEnum.values()){
				if(indexEnum.name().equals(key)){
					e = indexEnum;
					break;
				}
			}
			return e;
		}
	}

}
