/*
 * Holds the enums used by voucher configuration, each constant pairing a number or name with a
 * resource key or a fixed value. Lookup methods scan the constants and return null when nothing
 * matches. ExcelToMapperType resolves its file name, title and field keys through ResourceUtil on
 * every getter call, while BindType, VoucherHeadField and VoucherDebitAndCredit return their
 * resource keys unresolved. Every enum exposes setters, and a setter changes the single shared
 * constant, so all callers see the new value.
 */
package com.rentedex.apps.voucher.util;

import com.rentedex.ctp.common.i18n.ResourceUtil;

public class EnumUtil {
	
	/**
	 * 平台业务表单的关联类型
	 */
	public static enum BindType
	{
		
		/**
		 * 固定组织信息值
		 */
		fixed(1, "voucher.formmapper.bindType.fixed"),
		
		/**
		 * 数据绑定值
		 */
		databind(2, "voucher.formmapper.bindType.bindData");
		
		// 编号
		private Integer key;
		
		// 名称
		private String text;
		
		/**
		 * text stores a resource key, not display text, and getText returns it as is.
		 */
		private BindType(Integer key, String text) 
		{
			this.key = key;
			this.text = text;
		}
		
		public Integer getKey() 
		{
			return key;
		}

		public void setKey(Integer key) 
		{
			this.key = key;
		}
		
		public String getText() 
		{
			return text;
		}
		
		public void setText(String text) 
		{
			this.text = text;
		}
		
		/***
		 * 根据编号获取关联类型
		 */
		public static BindType getByKey(Integer key)
		{
			// Compares with Integer.equals, so a null argument matches nothing and returns null;
			// getByKey(2) returns databind.
			for (BindType e : BindType.values())
			{
				if (e.getKey().equals(key))
				{
					return e;
				}
			}
			return null;
		}
	}
	
	/**
	 * 映射目标类型位置，方便判断操作对应的数据源
	 */
	public static enum DataItemTargetPex
	{
		/**
		 * These prefixes are literal strings, not resource keys.
		 */
		deptmapper("erp_dept"),personmapper("erp_person"),subjectmapper("subject");
		
		private String pex;
		
		private DataItemTargetPex(String pex)
		{
			this.pex = pex;
		}
		
		public String getPex()
		{
			return pex;
		}
		
		public void setPex(String pex)
		{
			this.pex = pex;
		}
		
		/**
		 * This static lookup shares its name with the instance getter above. It compares the
		 * caller's text with each mapper label as resolved by ResourceUtil, so the input must be
		 * the localized label, not the resource key; unmatched text returns null.
		 */
		public static DataItemTargetPex getPex(String type)
		{
			if(ResourceUtil.getString("voucher.dept.mapper").equals(type))
			{
				return deptmapper;
			}else if(ResourceUtil.getString("voucher.member.mapper").equals(type)){
				return personmapper;
			}else if(ResourceUtil.getString("voucher.subject.mapper").equals(type)){
				return subjectmapper;
			}
			
			return null;
		}
	}
	/**
	 * 凭证头字段
	 */
	public static enum VoucherHeadField
	{
		
		/**
		 * 核算单位
		 */
		company(1, "voucher.formmapper.company"),
		
		/**
		 * 年
		 */
		year(2, "voucher.formmapper.year"),
		
		/**
		 * 月
		 */
		month(3, "voucher.formmapper.month"),
		
		/**
		 * 附件
		 */
		attachments(4, "voucher.formmapper.attachments"),
		
		/**
		 * 凭证类型
		 */
		vouchertype(5, "voucher.formmapper.vouchertype");
		
		
		// 编号
		private Integer number;
		
		// 名称
		private String name;
		
		/**
		 * name holds a resource key such as voucher.formmapper.year, which getName returns
		 * unresolved.
		 */
		private VoucherHeadField(Integer number, String name) 
		{
			this.number = number;
			this.name = name;
		}
		
		public Integer getNumber() 
		{
			return number;
		}

		public void setNumber(Integer number) 
		{
			this.number = number;
		}

		public String getName() 
		{
			return name;
		}

		public void setName(String name) 
		{
			this.name = name;
		}
	}
	
	/**
	 * 借贷属性字段关联
	 */
	public static enum VoucherDebitAndCredit
	{
		/**
		 * Numbers run 1 to 7 in declaration order; this enum has no lookup by number.
		 */
		subject(1,"voucher.formmapper.subject"),
		voucher_abstract(2, "voucher.formmapper.abstract"),
		amount(3, "voucher.formmapper.amount"),
		money(4, "voucher.formmapper.money"),
		settlement(5, "voucher.formmapper.settlement"),
		cashproject(6, "voucher.formmapper.cashproject"),
		assist(7, "voucher.formmapper.assist");
		
		
		// 编号
		private Integer number;
		
		// 名称
		private String name;
		
		private VoucherDebitAndCredit(Integer number, String name) 
		{
			this.number = number;
			this.name = name;
		}
		
		public Integer getNumber() 
		{
			return number;
		}

		public void setNumber(Integer number) 
		{
			this.number = number;
		}

		public String getName() 
		{
			return name;
		}

		public void setName(String name) 
		{
			this.name = name;
		}
	}
	
	/**
	 * Excel表格到映射表跳转类型
	 */
	public static enum ExcelToMapperType
	{
		/**
		 * fileName, title and each fields entry are resource keys; subject lists ten column header
		 * keys, voucherLog six and subjectImportLog three.
		 */
		subject(1, "subject", "voucher.plugin.cfg.subject.excel.template",
				"voucher.plugin.cfg.subject.excel.title", new String[]{"metadata.enumvalue.showvalue.label","voucher.plugin.cfg.subject.itemId","voucher.plugin.cfg.accountCfg.name",
																		"voucher.plugin.cfg.subject.bookcode","voucher.plugin.cfg.subject.bookName","voucher.plugin.cfg.subject.bookorg",
																		"voucher.plugin.cfg.subject.subname","voucher.plugin.cfg.subject.subcode","voucher.plugin.cfg.subject.subid",
																		"voucher.plugin.cfg.subject.debit"}),
		voucherLog(2, "voucherLog", "voucher-log", "title", new String[]{
				"voucher.plugin.generate.title","cannel.display.column.sendUser.label","common.date.sendtime.label",
				"voucher.plugin.generate.result","voucher.plugin.generate.voucher_no","voucher.plugin.generate.failreason"
		}),
		
		subjectImportLog(3, "subjectImportLog", "subjectImportLog", "voucher.plugin.cfg.subject.excel.log", new String[]{
				"voucher.plugin.cfg.subject.excel.log.data","voucher.plugin.cfg.subject.excel.log.result","voucher.plugin.cfg.subject.excel.log.explanation"
		});
		
		private int key;
		private String name;
		private String fileName;
		private String title;
		private String[] fields;
		private ExcelToMapperType(int key, String name, String fileName, String title, String[] fields)
		{
			this.key = key;
			this.name = name;
			this.fileName = fileName;
			this.title = title;
			this.fields = fields;
		}
		
		/**
		 * Matches the raw name field, not localized text, so getEnumByName("voucherLog") returns
		 * voucherLog; null or unknown names return null.
		 */
		public static ExcelToMapperType getEnumByName(String name)
		{
			for (ExcelToMapperType e : ExcelToMapperType.values())
			{
				if (e.getName().equals(name))
				{
					return e;
				}
			}
			return null;
		}

		public int getKey()
		{
			return key;
		}

		public void setKey(int key)
		{
			this.key = key;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		/**
		 * Resolved on each call, so the result follows whatever ResourceUtil returns at that
		 * moment.
		 */
		public String getFileName()
		{
			return ResourceUtil.getString(fileName);
		}

		public void setFileName(String fileName)
		{
			this.fileName = fileName;
		}
		
		public String getTitle()
		{
			return ResourceUtil.getString(title);
		}
		
		public void setTitle(String title)
		{
			this.title = title;
		}

		/**
		 * Builds a new array on each call, holding the resolved texts in the same order as the
		 * stored keys, so edits to the returned array do not reach the stored keys.
		 */
		public String[] getFields()
		{
			String[] arr = new String[fields.length];
			for (int i = 0 ; i < fields.length ; i ++)
			{
				arr[i] = ResourceUtil.getString(fields[i]);
			}
			return arr;
		}

		public void setFields(String[] fields)
		{
			this.fields = fields;
		}
	}

	/**
	 * 会计平台数据库类型
	 */
	public static enum DriverType
	{
		/**
		 * key numbers the database types 1 and 2, driver holds a JDBC driver class name, and
		 * dbName is a display label.
		 */
		sqlserver(1, "net.sourceforge.jtds.jdbc.Driver", "Sql Server"),
		oracle(2, "oracle.jdbc.driver.OracleDriver", "Oracle");
		
		private Integer key;
		private String driver;
		private String dbName;
		
		private DriverType(Integer key, String driver, String dbName)
		{
			this.key = key;
			this.driver = driver;
			this.dbName = dbName;
		}

		public Integer getKey()
		{
			return key;
		}

		public void setKey(Integer key)
		{
			this.key = key;
		}

		public String getDriver()
		{
			return driver;
		}

		public void setDriver(String driver)
		{
			this.driver = driver;
		}

		public String getDbName()
		{
			return dbName;
		}

		public void setDbName(String dbName)
		{
			this.dbName = dbName;
		}
		
	}
}
