/*
 * Groups small enums for the info module: app types taken from the shared application category,
 * attachment storage domains, an info-source lookup, on/off switch codes, several list and publish
 * categories, and report status codes. Some are read by numeric key, and InfoMainEnum reads one by
 * ordinal.
 */
package com.rentedex.apps.info.enums;

import com.rentedex.v3x.common.constants.ApplicationCategoryEnum;

public class InfoEnums {

	/**
	 * 信息应用类型枚举类
	 * 
	 */
	public enum InfoAppTypeEnum {
		/**
		 * Key and name are copied from ApplicationCategoryEnum once, when this enum initialises.
		 */
		appType_info(ApplicationCategoryEnum.info.key(), ApplicationCategoryEnum.info.name()),
		appType_edoc(ApplicationCategoryEnum.edoc.key(), ApplicationCategoryEnum.edoc.name());

		int key;
		String name;


		InfoAppTypeEnum(int key, String name) {
			this.key = key;
			this.name = name;
		}
		public int getKey() {
			return key;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * 信息附件类型枚举类
	 * 
	 */
	public enum InfoAttSaveTypeEnum {
		/**
		 * Each constant pairs its key with the two domain names its attachments are saved under;
		 * magazine_comment passes an empty second domain.
		 */
		summary("summary", "attFileDomain", "assDocDomain"), /*
		 * 处理意见
		 */
		comment("comment", "attFileDomain1", "assDocDomain1"), /*
		 * 信息点评
		 */
		magazine_comment("magazine_comment", "content_deal_attach", ""), /*
		 * 电子期刊信息点评
		 */
		note("note", "noteAttFileDomain", "noteDocFileDomain"), /*
		 * 信息附言
		 */
		template("template", "attFileDomain3", "assDocDomain3"); /*
		 * 模板
		 */
		private String key;
		private String attFileDomain;
		private String assDocDomain;

		InfoAttSaveTypeEnum(String key, String attFileDomain, String assDocDomain) {
			this.key = key;
			this.attFileDomain = attFileDomain;
			this.assDocDomain = assDocDomain;
		}
		
		public String getKey() {
			return key;
		}
		
		public String getAttFileDomain() {
			return attFileDomain;
		}

		public String getAssDocDomain(){
			return assDocDomain;
		}

	}

	/**
	 * 信息来源枚举类
	 */
	public enum InfoTypeEnum {

		infoType_sendInfo(0, "sendInfo");

		Integer key;

		String sendType;

		InfoTypeEnum(Integer key, String sendType) {
			this.key = key;
			this.sendType = sendType ;
		}


		public Integer getKey() {
			return key;
		}

		public String getSendType() {
			return sendType;
		}

        /**
         * Compares the text form of each Integer key, so "0" returns infoType_sendInfo, and any
         * other string, null included, throws IllegalArgumentException.
         */
        public static InfoTypeEnum getEnumByKey(String key){
            for(InfoTypeEnum e : values()){
                if(String.valueOf(e.getKey()).equals(key))
                    return e;
            }
            throw new IllegalArgumentException("未定义的枚举类型!key="+key);
        }
	}

	/**
	 * 信息应用系统参数启用/停用枚举类
	 * 
	 */
	public enum UseStateEnum {
		/**
		 * ALL carries -1, which keeps it apart from the 0 and 1 keys.
		 */
		ALL(-1), USE_NO(0), USE_YES(1);
		private int key;

		UseStateEnum(int key) {
			this.key = key;
		}

		public int getKey() {
			return key;
		}

		public int key() {
			return key;
		}
	}

	/**
	 * 电子期刊发布类型枚举类
	 * 
	 */
	public enum InfoMagazinePublishTypeEnum {
		all, info, magazine
	}

	/**
	 * 登录点击管理列表类型枚举类
	 * 
	 */
	public enum InfoCreateActionEnum {

		create, modify, forward, template
		// create:从首页列表进入新建页面
		// modify:列表点开详细再点修改仍进入新建页面
		// forward:部门内后台报送
	}

	/**
	 * 发布记录的mould类型枚举类
	 * 
	 */
	public enum InfoPublishRecordDestTypeEnum {
		view, group_bullentin, group_news, unit_bullentin, unit_news
	}
	
	/**
	 * 准备评分的信息状态枚举类
	 * 
	 */
	public enum InfoPublishScoreTypeEnum {
		/**
		 * InfoMainEnum writes these ordinals (report 0, autoMatic 1, manual 2) into its sub-state
		 * filters, so reordering the constants changes those filters.
		 */
		report, autoMatic, manual
	}
	
    /**
     * 信息报送状态状态
     */
	public enum InfoPublishStatus {
        /**
         * Keys start at 1, and the three names match constants in CommonSubStateEnum.
         */
        published(1),//已报送
        hasBeenAdopted(2),//已采用
        scored(3);//已评分

        private int key;

        InfoPublishStatus(int key){
            this.key=key;
        }

        public int getKey() {
            return key;
        }

        public int key() {
            return key;
        }
	}

 }
