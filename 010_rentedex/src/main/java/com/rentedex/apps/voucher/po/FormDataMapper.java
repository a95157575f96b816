/*
 * Stores one form's voucher mapping as XML and expands it into field lists for the voucher head
 * and for the debit, credit and reversal sections, each detail section with its own list of assist
 * items. setConfigXmlWithMap builds that XML by filling a fixed template from keys shaped like
 * section_num_attribute. parseConfigXml reads the XML back, or seeds unbound defaults from
 * EnumUtil when nothing is stored. At export time getVoucherFieldByName picks a field by name and
 * direction, and getVoucherValue reads the bound column from a FormDataMasterBean, falling back to
 * defaults and translating through archive mappers. bookCode and accountId must be set before any
 * archive translation.
 */
package com.rentedex.apps.voucher.po;

import com.rentedex.apps.voucher.constants.VoucherConstants;
import com.rentedex.apps.voucher.manager.ArchivesMapperManager;
import com.rentedex.apps.voucher.util.EnumUtil;
import com.rentedex.apps.voucher.vo.AssistField;
import com.rentedex.apps.voucher.vo.BaseVoucherField;
import com.rentedex.apps.voucher.vo.VoucherField;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.service.FormManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 单据映射Po类
 */
public class FormDataMapper {
    private static Log log = LogFactory.getLog(FormDataMapper.class);

    private Long id; //主键
    private Long formId;//数据表的ID
    private String configXml;//配置的单据映射关系
    private Date createTime;
    private Date updateTime;
    private String extAttr1;
    private String extAttr2;
    private String extAttr3;
    private String extAttr4;
    private String extAttr5;
    private String voucherTypeName;//凭证类型（ERP）名称

    public String getVoucherTypeName() {
        return voucherTypeName;
    }

    public void setVoucherTypeName(String voucherTypeName) {
        this.voucherTypeName = voucherTypeName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }


    public String getConfigXml() {
        return configXml;
    }

    public void setConfigXml(String configXml) {
        this.configXml = configXml;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getExtAttr1() {
        return extAttr1;
    }

    public void setExtAttr1(String extAttr1) {
        this.extAttr1 = extAttr1;
    }

    public String getExtAttr2() {
        return extAttr2;
    }

    public void setExtAttr2(String extAttr2) {
        this.extAttr2 = extAttr2;
    }

    public String getExtAttr3() {
        return extAttr3;
    }

    public void setExtAttr3(String extAttr3) {
        this.extAttr3 = extAttr3;
    }

    public String getExtAttr4() {
        return extAttr4;
    }

    public void setExtAttr4(String extAttr4) {
        this.extAttr4 = extAttr4;
    }

    public String getExtAttr5() {
        return extAttr5;
    }

    public void setExtAttr5(String extAttr5) {
        this.extAttr5 = extAttr5;
    }

    /**
     * Filled by parseConfigXml, in document order for XML or in enum order for defaults, and read
     * by getBindFieldBean and getVoucherFieldByName; the setters replace the list objects
     * outright.
     */
    private List<VoucherField> headList = new ArrayList<VoucherField>();
    private List<VoucherField> debitList = new ArrayList<VoucherField>();
    private List<VoucherField> creditList = new ArrayList<VoucherField>();
    private List<VoucherField> reversalList = new ArrayList<VoucherField>();
    /**
     * Assist items come from the property children of a detail section's assist field, not from
     * the field lists; the head section has no assist list.
     */
    private List<AssistField> debitAssist = new ArrayList<AssistField>();
    private List<AssistField> creditAssist = new ArrayList<AssistField>();
    private List<AssistField> reversalAssist = new ArrayList<AssistField>();

    /**
     * Read only when getVoucherValue translates a value through an archive mapper; both are null
     * until setBookCode and setAccountId run.
     */
    private String bookCode; //单据的账套号
    private Long accountId; //单据的单位ID

    public List<VoucherField> getHeadList() {
        return headList;
    }

    public void setHeadList(List<VoucherField> headList) {
        this.headList = headList;
    }

    public List<VoucherField> getDebitList() {
        return debitList;
    }

    public void setDebitList(List<VoucherField> debitList) {
        this.debitList = debitList;
    }

    public List<VoucherField> getCreditList() {
        return creditList;
    }

    public void setCreditList(List<VoucherField> creditList) {
        this.creditList = creditList;
    }

    public List<AssistField> getDebitAssist() {
        return debitAssist;
    }

    public void setDebitAssist(List<AssistField> debitAssist) {
        this.debitAssist = debitAssist;
    }

    public List<AssistField> getCreditAssist() {
        return creditAssist;
    }

    public void setCreditAssist(List<AssistField> creditAssist) {
        this.creditAssist = creditAssist;
    }

    public List<VoucherField> getReversalList() {
        return reversalList;
    }

    public void setReversalList(List<VoucherField> reversalList) {
        this.reversalList = reversalList;
    }

    public List<AssistField> getReversalAssist() {
        return reversalAssist;
    }

    public void setReversalAssist(List<AssistField> reversalAssist) {
        this.reversalAssist = reversalAssist;
    }

    private static ArchivesMapperManager archivesMapperManager;
    static{
        // Resolved from the application context when the class is first loaded, so AppContext must
        // already hold these beans by then; every instance shares them.
        archivesMapperManager = (ArchivesMapperManager)AppContext.getBean("archivesMapperManager");
    }
    private static FormManager formManager;
    static {
        formManager = (FormManager)AppContext.getBean("formManager");
    }
    /**
     * 配置单据映射的初始化数据
     */
    private   String configString="<data>\n<config_head>\n"
            +"<field name=\"voucher.formmapper.company\" num=\"1\"></field>\n"
            + "<field name=\"voucher.formmapper.year\" num=\"2\"></field>\n"
            + "<field name=\"voucher.formmapper.month\" num=\"3\"></field>\n"
            + "<field name=\"voucher.formmapper.attachments\" num=\"4\"></field>\n"
            + "<field name=\"voucher.formmapper.vouchertype\" num=\"5\"></field>\n"
            + "</config_head><config_debit>\n"
            + "<field name=\"voucher.formmapper.subject\" num=\"1\"></field>\n"
            + "<field name=\"voucher.formmapper.abstract\" num=\"2\"></field>\n"
            + "<field name=\"voucher.formmapper.amount\" num=\"3\"></field>\n"
            + "<field name=\"voucher.formmapper.money\" num=\"4\"></field>\n"
            + "<field name=\"voucher.formmapper.settlement\" num=\"5\"></field>\n"
            + "<field name=\"voucher.formmapper.cashproject\" num=\"6\"></field>\n"
            + "<field name=\"voucher.formmapper.assist\" num=\"7\">\n"
            + "</field>\n"
            + "</config_debit><config_credit>\n"
            + "<field name=\"voucher.formmapper.subject\" num=\"1\"></field>\n"
            + "<field name=\"voucher.formmapper.abstract\" num=\"2\"></field>\n"
            + "<field name=\"voucher.formmapper.amount\" num=\"3\"></field>\n"
            + "<field name=\"voucher.formmapper.money\" num=\"4\"></field>\n"
            + "<field name=\"voucher.formmapper.settlement\" num=\"5\"></field>\n"
            + "<field name=\"voucher.formmapper.cashproject\" num=\"6\"></field>\n"
            + "<field name=\"voucher.formmapper.assist\" num=\"7\">\n"
            + "</field>\n"
            + "</config_credit>\n"
            + "<config_reversal>\n"
            + "<field name=\"voucher.formmapper.subject\" num=\"1\"></field>\n"
            + "<field name=\"voucher.formmapper.abstract\" num=\"2\"></field>\n"
            + "<field name=\"voucher.formmapper.amount\" num=\"3\"></field>\n"
            + "<field name=\"voucher.formmapper.money\" num=\"4\"></field>\n"
            + "<field name=\"voucher.formmapper.settlement\" num=\"5\"></field>\n"
            + "<field name=\"voucher.formmapper.cashproject\" num=\"6\"></field>\n"
            + "<field name=\"voucher.formmapper.assist\" num=\"7\">\n"
            + "</field>\n"
            + "</config_reversal>\n"
            + "</data>";

    /**
     * 解析配置单据映射的xml数据
     */
    public void parseConfigXml() throws BusinessException {
        // A blank configXml means no mapping was saved, so defaults are seeded: every field
        // unbound (bindType 1) with no archive (recordId -1). Entries are appended to the current
        // lists, so this is meant to run once, on empty lists.
        if (Strings.isBlank(configXml)){
            EnumUtil.VoucherHeadField headFields[] = EnumUtil.VoucherHeadField.values();
            for (int i = 0; i < headFields.length; i++) {
                VoucherField vField = this.initVoucherField();
                vField.setName(headFields[i].getName());
                vField.setNum(headFields[i].getNumber());
                headList.add(vField);
            }
            EnumUtil.VoucherDebitAndCredit docFields[] = EnumUtil.VoucherDebitAndCredit.values();
            for (int i = 0; i < docFields.length; i++) {
                VoucherField vField = this.initVoucherField();
                vField.setName(docFields[i].getName());
                vField.setNum(docFields[i].getNumber());
                // The same VoucherField object goes into all three detail lists, so a change made
                // through one list shows in the other two.
                creditList.add(vField);
                debitList.add(vField);
                reversalList.add(vField);
            }

            //辅助核算
            AssistField af = new AssistField();
            af.setNum(1);
            af.setBindType(1);
            af.setRecordId(-1L);
            debitAssist.add(af);
            creditAssist.add(af);
            reversalAssist.add(af);
        }else {
        //解析成document对象
            Document doc = null;
            try {
                // If the text is not well formed, parseText throws before any list is touched; the
                // error is only logged, and all lists stay empty.
                doc = DocumentHelper.parseText(configXml);
                List<Element> headList = doc.selectNodes("//config_head/field");
                // Head fields get a null assist list, so an assist field under config_head is kept
                // only as a plain VoucherField and its properties are not read.
                this.parseElements(headList, this.headList,null);
                List<Element> debitList = doc.selectNodes("//config_debit/field");
                this.parseElements(debitList, this.debitList, debitAssist);
                List<Element> creditList = doc.selectNodes("//config_credit/field");
                this.parseElements(creditList, this.creditList, creditAssist);
                List<Element> reversalList = doc.selectNodes("//config_reversal/field");
                this.parseElements(reversalList, this.reversalList, reversalAssist);
            } catch (DocumentException e) {
                log.error("解析单据映射数据异常："+ e.getMessage(), e);
            }
        }

    }

    /**
     * Base for default fields: bindType 1 makes getVoucherValue return the default value, and
     * recordId -1 means no archive translation.
     */
    private VoucherField initVoucherField() {
        VoucherField vField = new VoucherField();
        vField.setBindType(1);
        vField.setRecordId(-1L);
        return vField;
    }

    /**
     * 解析
     * @param headList
     * @param fieldList
     * @throws BusinessException 
     */
    private void parseElements(List<Element> headList, List<VoucherField> fieldList,List<AssistField> assistList) throws BusinessException {
        // The form is looked up once per section and used to turn each bindData display name into
        // its owning table (lowercased) and column name; a display name not found leaves both as
        // empty strings, which makes getVoucherValue fall back to the default.
        FormBean fm = formManager.getForm(formId);
        for(Element e:headList){
            VoucherField vField = new VoucherField();
            vField.setName(e.attributeValue("name"));
            // num, and bindType for ordinary fields, are parsed with Integer.parseInt, so a
            // missing or non-numeric attribute throws NumberFormatException out of parseConfigXml.
            vField.setNum(Integer.parseInt(e.attributeValue("num")));
            if(vField.getNum()<VoucherConstants.VOUCHER_ASSIST_NUMBER){
                vField.setBindType(Integer.parseInt(e.attributeValue("bindType")));
                String display = e.attributeValue("bindData");
                FormFieldBean bean = fm.getFieldBeanByDisplay(display);
                vField.setBindData(display);
                vField.setTableName(bean==null?"":bean.getOwnerTableName().toLowerCase());
                vField.setBindFieldName(bean==null?"":bean.getName());
                String recordId = e.attributeValue("recordId");
                // A blank recordId becomes -1; otherwise the archive mapper's name is copied for
                // display, and a mapper that no longer exists leaves recordName unset.
                if(Strings.isBlank(recordId)){
                    vField.setRecordId(-1L);
                }else{
                    vField.setRecordId(Long.parseLong(recordId));
                    ArchivesMapper am = archivesMapperManager.getMapperById(vField.getRecordId());
                    if(am!=null){
                        vField.setRecordName(am.getName());
                    }
                }
                vField.setDefaultValue(e.attributeValue("defaultValue"));
                vField.setRemark(e.attributeValue("remark"));
            }else if(vField.getNum()==7 && assistList!=null){
                List<Element> fieldList2=e.elements("property");
                for(Element ele:fieldList2){
                    AssistField af = new AssistField();
                    af.setBindType(Integer.parseInt(ele.attributeValue("bindType")));
                    String display = ele.attributeValue("bindData");
                    FormFieldBean bean = fm.getFieldBeanByDisplay(display);
                    af.setBindData(display);
                    af.setTableName(bean==null?"":bean.getOwnerTableName().toLowerCase());
                    af.setBindFieldName(bean==null?"":bean.getName());
                    af.setDefaultValue(ele.attributeValue("defaultValue"));
                    String recordId = ele.attributeValue("recordId");
                    if(Strings.isBlank(recordId)){
                        af.setRecordId(-1L);
                    }else{
                        af.setRecordId(Long.parseLong(recordId));
                        ArchivesMapper am = archivesMapperManager.getMapperById(af.getRecordId());
                        if(am!=null){
                            af.setRecordName(am.getName());
                        }
                    }
                    af.setRemark(ele.attributeValue("remark"));
                    af.setNum(Integer.parseInt(ele.attributeValue("num")));
                    assistList.add(af);
                }
            }
            // Every field element is added here, including the assist field and any num that
            // matched neither branch.
            fieldList.add(vField);
        }
    }

    /**
     * 根据Mapper的格式设置配置信息
     * @param mapper
     */
    public void setConfigXmlWithMap(Map<String, Object> mapper){
        // The XML is rebuilt from the fixed template on each call, so only keys present in mapper
        // end up as attributes.
        try {
            Document document = DocumentHelper.parseText(this.configString);
            Element root = document.getRootElement();
            // formId must be set before this call, or toString fails.
            root.addAttribute("formId", this.formId.toString());

            // Keys look like section_num_attribute; for example debit_3_bindData with value X sets
            // bindData="X" on the config_debit field with num 3. Keys whose first part is not
            // head, debit, credit or reversal are ignored.
            for (String key : mapper.keySet()) {
                String[] arr = key.split("_");
                if (arr != null && arr.length > 0) {
                    if ("head".equals(arr[0])) {
                        this.processFieldElement(mapper, root, key, "config_head");
                    } else if ("debit".equals(arr[0])) {
                        this.processFieldElement(mapper, root, key, "config_debit");
                    } else if ("credit".equals(arr[0])) {
                        this.processFieldElement(mapper, root, key, "config_credit");
                    } else if ("reversal".equals(arr[0])) {
                        this.processFieldElement(mapper, root, key, "config_reversal");
                    }
                }
            }
            // Only reached when the template parsed; on a parse error configXml keeps its previous
            // value.
            this.configXml = document.asXML();
        }catch(DocumentException e){
            log.error("保存单据映射时，拼装XML数据错误"+e.getMessage(), e);
        }
    }

    private void processFieldElement(Map<String, Object> mapper,
            Element root, String key, String xpath) {
        String[] arr = key.split("_");
        // arr[1] picks the template field and arr[2] names the attribute; a key with fewer than
        // three parts throws ArrayIndexOutOfBoundsException.
        String attr = arr[2];
        String num = arr[1];
        Element element = null;
        if(!String.valueOf(VoucherConstants.VOUCHER_ASSIST_NUMBER).equals(num)){//辅助核算信息位于property元素
            // num must be one the template has in that section (1 to 5 in config_head, 1 to 7 in
            // the others), otherwise get(0) throws IndexOutOfBoundsException.
            List<Element> plist = root.selectNodes("//"+xpath+"//field[@num='" + num + "']");
            element = plist.get(0);
        }else{
            // Assist keys carry a fourth part naming the property, as in credit_N_bindType_2 where
            // N is the assist number; without it the key is skipped.
            if(arr.length<4){
                return;
            }
            List<Element> plist = root.selectNodes("//"+xpath+"//field[@num='" + num + "']");
            List<Element> plist2 = root.selectNodes("//"+xpath+"//field[@num='" + num + "']//property[@num='"+arr[3]+"']");
            // The first key for a property creates it under the assist field, and later keys with
            // the same fourth part find and extend it, so one property collects all its attributes
            // whatever the key order.
            if (CollectionUtils.isEmpty(plist2)) {
                //没有元素，新建property元素
                Element pelement = plist.get(0);
                element = pelement.addElement("property");
                element.addAttribute("num", arr[3]);
            } else {
                element = plist2.get(0);
            }
        }
        // The map value is stored through toString, so a null value throws here.
        element.addAttribute(attr, mapper.get(key).toString());
    }


    public FormFieldBean getDebitFieldBean() throws BusinessException {
        return this.getBindFieldBean(this.debitList,this.debitAssist);
    }

    /**
     * 根据需要绑定的凭证字段，获取表字段信息
     * 
     * @param debitList2
     * @return
     * @throws BusinessException 
     */
    private FormFieldBean getBindFieldBean(List<VoucherField> debitList2,List<AssistField> assistList) throws BusinessException {
        // An empty list is taken to mean the mapping has not been parsed yet; parsing fills every
        // section at once, not only the one passed in.
        if(debitList2.size() ==0){
            this.parseConfigXml();
        }
        FormBean fm = formManager.getForm(formId);
        // Returns the form field for the first non-blank bindData, checking section fields before
        // assist items and ignoring bindType; for example, with field 1 unbound and field 2 bound
        // to a column, field 2's column is returned. Null when nothing in the section is bound.
        for(VoucherField f:debitList2){
            String bindData = f.getBindData();
            if(Strings.isNotBlank(bindData)){
                return fm.getFieldBeanByDisplay(bindData);
            }
        }
        for(AssistField f:assistList){
            String bindData = f.getBindData();
            if(Strings.isNotBlank(bindData)){
                return fm.getFieldBeanByDisplay(bindData);
            }
        }
        return null;
    }

    public FormFieldBean getCreditFieldBean() throws BusinessException {
        return this.getBindFieldBean(this.creditList,this.creditAssist);
    }
    public FormFieldBean getReversalFieldBean() throws BusinessException {
        return this.getBindFieldBean(this.reversalList,this.reversalAssist);
    }

    /**
     * 根据名称或者VoucherField集合获取凭证对应的表单数据
     *  @param name   映射字段名称
     * @param dataMaster  数据对象
     * @param inType    导入方向
     * @param n  针对明细表数据
     * @return
     * @throws BusinessException 
     */
    public String getVoucherData(String name, FormDataMasterBean dataMaster,
            Integer inType, int n) throws BusinessException {
        //获取对应的字段对象
        VoucherField field = this.getVoucherFieldByName(name, inType);
        // name must match a field in the list chosen by inType; getVoucherFieldByName returns null
        // otherwise.
        String result = getVoucherValue(field, dataMaster, n);
        return result;
    }

    /**
     * 辅助核算功能，根据配置信息的辅助核算获取表单数据
     * @param field
     * @param dataMaster
     * @param n
     * @return
     * @throws BusinessException 
     */
    public String getVoucherAssistData(AssistField field,
            FormDataMasterBean dataMaster, Integer inType, int n) throws BusinessException {
        // Assist items go through the same lookup, default and archive rules as ordinary voucher
        // fields.
        return getVoucherValue(field, dataMaster, n);
    }

    private String getVoucherValue(BaseVoucherField field,
            FormDataMasterBean dataMaster, int n) throws BusinessException {
        String value = "";
        int no = n;
        // bindType 1, empty bindData or an unresolved bind field name means the default value is
        // used, and that default may be null.
        if(field.getBindType().intValue() == 1 || "".equals(field.getBindData())
                || Strings.isBlank(field.getBindFieldName())){
            //返回默认值
            value = field.getDefaultValue();
        }else{
            // A master-table field has one value per record, so row index n is replaced by 0;
            // detail fields use n to pick the detail row.
            FormBean fm = formManager.getForm(formId);
            FormFieldBean fb = fm.getFieldBeanByName(field.getBindFieldName()); 
            if(fb.isMasterField()){
                no = 0;
            }
            List<Object> valList = dataMaster.getDataList(field.getBindFieldName());
            // The row must exist: with two values (size 2) n may be 0 or 1, while n = 2 gives 1 <
            // 2 and throws.
            if(valList.size()-1<no){
                throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.getformdata"));
            }
            // A missing or empty cell falls back to the default value, and no archive translation
            // is applied to that default.
            if(valList.get(no)==null || "".equals(valList.get(no).toString())){
                value = field.getDefaultValue();
            }else{
                String val = valList.get(no).toString();
                //需要处理档案的值类型
                if(field.getRecordId().longValue() != -1L){
                    ArchivesMapper am = archivesMapperManager.getMapperById(field.getRecordId());
                    if(am == null){
                        throw new BusinessException(ResourceUtil.getString("voucher.plugin.exception.archives.deleted"));
                    }
                    String v = archivesMapperManager.getMapperValueById(field.getRecordId(),this.accountId,this.bookCode, val);
                    if (Strings.isBlank(v)) {
                        throw new BusinessException(ResourceUtil.getString(
                                "voucher.plugin.exception.archives.empty",
                                ResourceUtil.getString(am.getName()), val));
                    }
                    value = v;
                }else{
                    value = val;
                }
            }
        }
        return value;
    }

    /**
     * 根据字段名称和业务类型，获取VoucherField对象
     * 
     * @param name
     * @param inType
     * @return
     */
    public VoucherField getVoucherFieldByName(String name, Integer inType) {
        //判断导入方向
        if (inType.equals(VoucherConstants.VOUCHER_HEAD)) {
            // Linear search by exact name within the list for the direction; the first match wins.
            // An unknown name, or a direction other than the four constants, returns null, and
            // inType must not be null.
            for (VoucherField f : headList) {
                if (f.getName().equals(name)) {
                    return f;
                }
            }
        } else if (inType.equals(VoucherConstants.VOUCHER_DEBIT)) {
            for (VoucherField f : debitList) {
                if (f.getName().equals(name)) {
                    return f;
                }
            }
        } else if (inType.equals(VoucherConstants.VOUCHER_CREDIT)) {
            for (VoucherField f : creditList) {
                if (f.getName().equals(name)) {
                    return f;
                }
            }
        } else if (inType.equals(VoucherConstants.VOUCHER_REVERSAL)) {
            for (VoucherField f : reversalList) {
                if (f.getName().equals(name)) {
                    return f;
                }
            }
        } 
        return null;
    }

    /**
     * 设置账套号
     * @param bookCode
     */
    public void setBookCode(String bookCode){
        this.bookCode = bookCode;
    }
    /**
     *  设置单位Id
     * @param id
     */
    public void setAccountId(Long id){
        this.accountId = id;
    }
}
