/*
 * Base type for adapter beans that CIPLocator instantiates and caches. A subclass supplies its
 * name, parameter list and interface type, and may override getRealAdapter to choose its adapter
 * bean. getId falls back to a hash of the name. getAdapter resolves a bean by name from AppContext
 * instead of returning the adapter field. cloneBean produces the copies that CIPLocator.getBean
 * hands out.
 */
package com.rentedex.apps.cip.adapter.beans;

import com.rentedex.apps.cip.adapter.tools.MappingParser;
import com.rentedex.apps.cip.adapter.tools.ReturnResultProcessor;
import com.rentedex.apps.cip.adapter.tools.ThirdpartyAdapter;
import com.rentedex.ctp.common.AppContext;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 固化接口处理类。<br> 用于需要把接口逻辑封装在CIP中的情况下。
 */
public abstract class CIPAPIBeans implements Serializable {
  private static final long serialVersionUID = -4503868482064401991L;

  /**
   * 接口ID，为空时使用名称的哈希值
   */
  protected String id;
  /**
   * 接口名称。用于界面展示。
   */
  protected String name;
  /**
   * 应用标志。 目前用于指定接口对应的适配器的用途。
   * <li>NC 表示对接第三方是NC</li>
   * <li>其他则表示其他的系统进行对接。</li>
   */
  protected String applicationType = "NC";

  /**
   * 封装入口解析对象。
   */
  protected MappingParser parser;

  /**
   * Parser解析完成后，封装入口使用的第三方数据处理接口类。
   */
  protected ThirdpartyAdapter adapter;

  /**
   * 第三方接口执行完成后，返回的参数信息处理接口类
   */
  protected ReturnResultProcessor returnProcessor;

  /**
   * 接口说明。<br> 用于描述该接口完成什么样的工作
   */
  protected String memo;

  /**
   * 接口输出类型标志。
   */
  protected String ioType;

  /**
   * 接口参数列表。
   */
  protected List<CIPParam> paramList;

  /**
   * 接口类型
   */
  protected String interfaceType;

  /**
   * A blank id falls back to the name's hash code as text; for example, a name of "abc" gives
   * "96354". Because this calls getName, a null name throws here.
   */
  public String getId() {
    if (StringUtils.isBlank(id)) {
      return String.valueOf(this.getName().hashCode());
    }
    return id;
  }

  protected void setId(String id) {
    this.id = id;
  }

  public abstract String getName();

  public void setName(String name) {
    this.name = name;
  }

  public String getApplicationType() {
    return applicationType;
  }

  public void setApplicationType(String applicationType) {
    this.applicationType = applicationType;
  }

  public MappingParser getParser() {
    return parser;
  }

  public void setParser(MappingParser parser) {
    this.parser = parser;
  }

  /**
   * The adapter field set by setAdapter or the constructor is not read here; each call looks up
   * the bean named by getRealAdapter, or "genericMappingParser" when that is null, as it is in
   * this class.
   */
  public ThirdpartyAdapter getAdapter() {
    if (this.getRealAdapter() == null) {
      return (ThirdpartyAdapter) AppContext.getBean("genericMappingParser");
    }
    return (ThirdpartyAdapter) AppContext.getBean(this.getRealAdapter());
  }

  /**
   * Hook for subclasses to name their adapter bean; null selects the default.
   */
  protected String getRealAdapter() {
    return null;
  }

  public void setAdapter(ThirdpartyAdapter adapter) {
    this.adapter = adapter;
  }

  public ReturnResultProcessor getReturnProcessor() {
    return returnProcessor;
  }

  public void setReturnProcessor(ReturnResultProcessor returnProcessor) {
    this.returnProcessor = returnProcessor;
  }

  public String getMemo() {
    return memo;
  }

  public void setMemo(String memo) {
    this.memo = memo;
  }

  public String getIoType() {
    return ioType;
  }

  public void setIoType(String ioType) {
    this.ioType = ioType;
  }

  /**
   * 克隆该对象。
   *
   * @return 相同信息的对象实例，克隆失败时返回null。
   */
  public CIPAPIBeans cloneBean() {
    try {
      // BeanUtils.cloneBean creates a new instance of the runtime class through its no-argument
      // constructor and copies the bean properties onto it.
      return (CIPAPIBeans) BeanUtils.cloneBean(this);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * 获取接口参数信息。
   */
  public abstract List<CIPParam> getParamList();

  public void setParamList(List<CIPParam> paramList) {
    this.paramList = paramList;
  }

  public abstract String getInterfaceType();

  public void setInterfaceType(String interfaceType) {
    this.interfaceType = interfaceType;
  }

  /**
   * No-argument constructor reached by CIPLocator's Class.newInstance and by cloneBean when they
   * build subclass instances.
   */
  public CIPAPIBeans() {
    super();
  }

  public CIPAPIBeans(MappingParser parser, ThirdpartyAdapter adapter, ReturnResultProcessor returnProcessor){
    this.parser = parser;
    this.adapter = adapter;
    this.returnProcessor = returnProcessor;
  }
}
