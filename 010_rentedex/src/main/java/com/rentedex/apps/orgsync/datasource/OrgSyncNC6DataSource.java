/*
 * Fetches an organisation snapshot from an HTTP XML service and maps its row sets into sync
 * entities. retrieveData posts a request and keeps the reply's /data/msg/root subtree as the
 * shared doc. Every getter then runs XPath over that doc, so retrieveData or getData must run
 * before any getter. Each getter turns one section's rows into entities: ET_O orgs, ET_D
 * departments, ET_C levels, ET_S posts, and ET_P persons with their ET_U user and ET_PJ jobs. The
 * inherited pk_Org narrows most sections to one organisation; an empty value or "NULL" in any
 * letter case means no narrowing.
 */
package com.rentedex.apps.orgsync.datasource;

import com.rentedex.apps.orgsync.po.OrgSyncAbstractEntity;
import com.rentedex.apps.orgsync.po.OrgSyncDept;
import com.rentedex.apps.orgsync.po.OrgSyncDuty;
import com.rentedex.apps.orgsync.po.OrgSyncEntityFactory;
import com.rentedex.apps.orgsync.po.OrgSyncJob;
import com.rentedex.apps.orgsync.po.OrgSyncLevel;
import com.rentedex.apps.orgsync.po.OrgSyncOrg;
import com.rentedex.apps.orgsync.po.OrgSyncPost;
import com.rentedex.apps.orgsync.po.OrgSyncPsn;
import com.rentedex.apps.orgsync.po.OrgSyncUser;
import com.rentedex.apps.orgsync.util.HTTPSoapUtil;
import com.rentedex.ctp.util.DateUtil;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

/**
 * Holds no state of its own besides the logger; doc, pk_Org, dataStr and the option fields are
 * inherited from the base class.
 */
public class OrgSyncNC6DataSource extends OrgSyncAbstractDataSource {
    private static Log log = LogFactory.getLog(OrgSyncNC6DataSource.class);

    /**
     * 从已获取的文档中读取机构信息，设置了pk_Org时只取该机构
     *
     * @return 机构信息列表
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<OrgSyncOrg> getOrg(String filterType, OrgSyncAbstractEntity filter) {
        List<OrgSyncOrg> list = new ArrayList<OrgSyncOrg>();
        // With pk_Org set, the path selects the PK_CORP child whose text equals pk_Org and climbs
        // to its row, so only that organisation's rows come back; otherwise every ET_O row is
        // read.
        String xpath = !StringUtils.isEmpty(pk_Org) && !pk_Org.equalsIgnoreCase("NULL") ?
                "/root/ET_O/row/PK_CORP[text()='" + pk_Org + "']/parent::node()"
                : "/root/ET_O/row";
        List<Node> nodelist = doc.selectNodes(xpath);
        for (int i = 0; i < nodelist.size(); i++) {
            Node node = nodelist.get(i);
            OrgSyncOrg org = OrgSyncEntityFactory.createEntity(OrgSyncOrg.class);
            org.setORGCODE(xmlvalue(node, "UNITCODE"));
            org.setORGNAME(xmlvalue(node, "UNITNAME"));
            org.setORGSHORTNAME(xmlvalue(node, "UNITCODE"));
            org.setPK_FATHERORG(xmlvalue(node, "FATHERCORP"));
            org.setDR(xmlvalue(node, "DR"));
            org.setTYPE(xmlvalue(node, "TYPE"));
            org.setFLAG(xmlvalue(node, "FLAG2"));
            org.setENDDATE(xmlvalue(node, "ENDDATE"));
            // ENABLESTATE is always "Y" whatever the row says; DR, TYPE, FLAG2 and ENDDATE carry
            // the row's own state. The other getters follow the same pattern.
            org.setENABLESTATE("Y");
            org.setEntityOrgPK(xmlvalue(node, "PK_CORP"));
            // The generic entity PK, code and name mirror PK_CORP, UNITCODE and UNITNAME; each
            // getter fills these three generic fields from its own section's columns.
            org.setEntityPK(org.getEntityOrgPK());
            org.setEntityCode(org.getORGCODE());
            org.setEntityName(org.getORGNAME());
            list.add(org);   //通信数据转换适配

        }
        return list;
    }

    /**
     * Orders departments by parent department PK in descending string order, because the second
     * argument is compared against the first; getDetp reverses the sorted list afterwards. Any
     * non-department argument fails the cast with ClassCastException.
     */
    public class ComparatorDept implements Comparator {
        @Override
        public int compare(Object user1, Object user2) {
            OrgSyncDept orgdept1 = (OrgSyncDept) user1;
            OrgSyncDept orgdept2 = (OrgSyncDept) user2;
            return orgdept2.getPK_FATHEDEPT().compareTo(orgdept1.getPK_FATHEDEPT());

        }
    }

    @Override
    public List<OrgSyncDept> getDetp(String filterType, OrgSyncAbstractEntity filter) {
        List<OrgSyncDept> list = new ArrayList<OrgSyncDept>();
        String xpath = !StringUtils.isEmpty(pk_Org) && !pk_Org.equalsIgnoreCase("NULL") ?
                "/root/ET_D/row/PK_CORP[text()='" + pk_Org + "']/parent::node()"
                : "/root/ET_D/row";
        // The DEPTMAN filter replaces the path entirely. It returns departments where the given
        // person's PK matches any of the three manager columns, across all organisations, so
        // pk_Org is ignored. filterType must be non-null because equals is called on it.
        if (filterType.equals("ORGSYNC_DATASOURCE_FILTER_DEPTMAN")) {
            OrgSyncPsn psn = (OrgSyncPsn) filter;
            xpath = "/root/ET_D/row" +
                    "[PK_PSNDOC[text()='" + psn.getEntityPK() + "'] or PK_PSNDOC2[text()='" + psn.getEntityPK() + "'] or PK_PSNDOC3[text()='" + psn.getEntityPK() + "']]";
        }
        List<Node> nodelist = doc.selectNodes(xpath);
        for (int i = 0; i < nodelist.size(); i++) {
            Node node = nodelist.get(i);
            OrgSyncDept org = OrgSyncEntityFactory.createEntity(OrgSyncDept.class);
            org.setDR(xmlvalue(node, "DR"));
            org.setTYPE(xmlvalue(node, "TYPE"));
            org.setFLAG(xmlvalue(node, "FLAG2"));
            org.setENDDATE(xmlvalue(node, "ENDDATE"));
            org.setENABLESTATE("Y");
            org.setPK_DEPTDOC(xmlvalue(node, "PK_DEPTDOC"));
            org.setDEPTCODE(xmlvalue(node, "DEPTCODE"));
            org.setDEPTNAME(xmlvalue(node, "DEPTNAME"));
            org.setPK_FATHEDEPT(xmlvalue(node, "PK_FATHEDEPT"));
            org.setPK_MANPSNDOC1(xmlvalue(node, "PK_PSNDOC"));
            org.setPK_MANPSNDOC2(xmlvalue(node, "PK_PSNDOC2"));
            org.setPK_MANPSNDOC3(xmlvalue(node, "PK_PSNDOC3"));
            org.setEntityOrgPK(xmlvalue(node, "PK_CORP"));
            org.setEntityPK(org.getPK_DEPTDOC());
            org.setEntityCode(org.getDEPTCODE());
            org.setEntityName(org.getDEPTNAME());
            list.add(org);   //通信数据转换适配
        }
        //sort by parent dept pk ascending, so depts without a parent come first
        Collections.sort(list, new ComparatorDept());
        // Example: parents B, "", A sort to B, A, "" under the descending comparator, and the
        // reverse gives "", A, B; xmlvalue turns a missing or NULL parent into "", which is why
        // those rows lead.
        Collections.reverse(list);
        return list;
    }

    @Override
    public List<OrgSyncDuty> getDuty(String filterType, OrgSyncAbstractEntity filter) {
        // Returns null rather than an empty list, so callers must check before iterating.
        return null;
    }


    @Override
    public List<OrgSyncJob> getJob(String filterType, OrgSyncAbstractEntity filter) {
        // Returns null rather than an empty list, so callers must check before iterating.
        return null;
    }

    /**
     * 查询所有职级，集团级（GLOBLE00000000000000）的职级会为每个机构各生成一条
     *
     * @return 职级信息列表
     */
    @Override
    public List<OrgSyncLevel> getLevel(String filterType, OrgSyncAbstractEntity filter) {
        List<OrgSyncLevel> list = new ArrayList<OrgSyncLevel>();
        // getOrg honours pk_Org, so with pk_Org set the group-level rows are copied into that one
        // organisation only.
        List<OrgSyncOrg> acclist = getOrg("ORGSYNC_DATASOURCE_FILTER_ALL", null);  //orgs that receive the group-level entries
        List<Node> nodelist = doc.selectNodes("/root/ET_C/row/self::node()");
        for (int i = 0; i < nodelist.size(); i++) {
            Node node = nodelist.get(i);
            // Example: with 3 orgs in acclist and ET_C holding 2 group rows and 1 own row, the
            // list gets 2×3+1 = 7 levels. Copies of a group row share PK_LEVEL and differ only in
            // their org PK.
            if (xmlvalue(node, "PK_CORP").equals("GLOBLE00000000000000")) {
                for (OrgSyncOrg acc : acclist) {
                    OrgSyncLevel org = OrgSyncEntityFactory.createEntity(OrgSyncLevel.class);
                    org.setEntityOrgPK(acc.getEntityPK());
                    org.setDR(xmlvalue(node, "DR"));
                    org.setTYPE(xmlvalue(node, "TYPE"));
                    org.setFLAG(xmlvalue(node, "FLAG2"));
                    org.setENDDATE(xmlvalue(node, "ENDDATE"));
                    org.setENABLESTATE("Y");
                    org.setPK_LEVEL(xmlvalue(node, "PK_OM_DUTY"));
                    org.setLEVELCODE(xmlvalue(node, "DUTYCODE"));
                    org.setLEVELNAME(xmlvalue(node, "DUTYNAME"));
                    org.setEntityPK(org.getPK_LEVEL());
                    org.setEntityCode(org.getLEVELCODE());
                    org.setEntityName(org.getLEVELNAME());
                    list.add(org);   //通信数据转换适配
                }
            } else {
                // Rows that are not group-level keep their own PK_CORP and are not narrowed by
                // pk_Org.
                OrgSyncLevel org = OrgSyncEntityFactory.createEntity(OrgSyncLevel.class);
                org.setEntityOrgPK(xmlvalue(node, "PK_CORP"));
                org.setDR(xmlvalue(node, "DR"));
                org.setTYPE(xmlvalue(node, "TYPE"));
                org.setFLAG(xmlvalue(node, "FLAG2"));
                org.setENDDATE(xmlvalue(node, "ENDDATE"));
                org.setENABLESTATE("Y");
                org.setPK_LEVEL(xmlvalue(node, "PK_OM_DUTY"));
                org.setLEVELCODE(xmlvalue(node, "DUTYCODE"));
                org.setLEVELNAME(xmlvalue(node, "DUTYNAME"));
                org.setEntityPK(org.getPK_LEVEL());
                org.setEntityCode(org.getLEVELCODE());
                org.setEntityName(org.getLEVELNAME());
                list.add(org);   //通信数据转换适配
            }
        }

        return list;
    }

    /**
     * 查询所有岗位，设置了pk_Org时只取该机构的岗位
     *
     * @return 岗位信息列表
     */
    @Override
    public List<OrgSyncPost> getPost(String filterType, OrgSyncAbstractEntity filter) {
        List<OrgSyncPost> list = new ArrayList<OrgSyncPost>();
        // Same pk_Org narrowing as getOrg, applied to ET_S. The post PK, code and name come from
        // PK_OM_JOB, JOBCODE and JOBNAME.
        String xpath = !StringUtils.isEmpty(pk_Org) && !pk_Org.equalsIgnoreCase("NULL") ?
                "/root/ET_S/row/PK_CORP[text()='" + pk_Org + "']/parent::node()"
                : "/root/ET_S/row";
        List<Node> nodelist = doc.selectNodes(xpath);
        for (int i = 0; i < nodelist.size(); i++) {
            Node node = nodelist.get(i);
            OrgSyncPost org = OrgSyncEntityFactory.createEntity(OrgSyncPost.class);
            org.setDR(xmlvalue(node, "DR"));
            org.setTYPE(xmlvalue(node, "TYPE"));
            org.setFLAG(xmlvalue(node, "FLAG2"));
            org.setENDDATE(xmlvalue(node, "ENDDATE"));
            org.setENABLESTATE("Y");
            org.setPOSTCODE(xmlvalue(node, "JOBCODE"));
            org.setPOSTNAME(xmlvalue(node, "JOBNAME"));
            org.setPK_POST(xmlvalue(node, "PK_OM_JOB"));
            org.setEntityOrgPK(xmlvalue(node, "PK_CORP"));
            org.setEntityPK(org.getPK_POST());
            org.setEntityCode(org.getPOSTCODE());
            org.setEntityName(org.getPOSTNAME());
            list.add(org);   //通信数据转换适配
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<OrgSyncPsn> getPsn(String filterType, OrgSyncAbstractEntity filter) {
        List<OrgSyncPsn> list = new ArrayList<OrgSyncPsn>();

        // Every person row is read whatever pk_Org says; organisation narrowing happens through
        // the person's jobs below.
        List<Node> nodelist = doc.selectNodes("/root/ET_P/row");
        for (int i = 0; i < nodelist.size(); i++) {
            //first ET_P
            Node node = nodelist.get(i);
            OrgSyncPsn psn = OrgSyncEntityFactory.createEntity(OrgSyncPsn.class);
            psn.setDR(xmlvalue(node, "DR"));
            psn.setTYPE(xmlvalue(node, "TYPE"));
            psn.setFLAG(xmlvalue(node, "FLAG2"));
            psn.setENDDATE(xmlvalue(node, "ENDDATE"));
            psn.setENABLESTATE("Y");
            psn.setPK_PSNDOC(xmlvalue(node, "PK_PSNDOC"));
            psn.setPSNCODE(xmlvalue(node, "PSNCODE"));
            psn.setPSNNAME(xmlvalue(node, "PSNNAME"));
            psn.setEntityPK(psn.getPK_PSNDOC());
            psn.setEntityCode(psn.getPSNCODE());
            psn.setEntityName(psn.getPSNNAME());
            psn.setEntityOrgPK(xmlvalue(node, "PK_CORP"));
            psn.setBIRTHDATE(xmlvalue(node, "BIRTHDATE"));
            psn.setEMAIL(xmlvalue(node, "EMAIL"));
            psn.setHOMEPHONE(xmlvalue(node, "HOMEPHONE"));
            psn.setMOBILE(xmlvalue(node, "MOBILE"));
            psn.setOFFICEPHONE(xmlvalue(node, "OFFICEPHONE"));
            psn.setSEX(xmlvalue(node, "SEX"));


            //build ET_U
            Node userNode = node.selectSingleNode("/root/ET_U/row/PK_PSNDOC[text()='" + psn.getPK_PSNDOC() + "']/parent::node()");
            // The lookup path starts with "/", so it searches from the document root rather than
            // from the person row. Only the first matching ET_U row is used, and with no match the
            // person's user stays unset.
            if (userNode != null) {
                OrgSyncUser user = OrgSyncEntityFactory.createEntity(OrgSyncUser.class);
                user.setUSERCODE(xmlvalue(userNode, "USER_CODE"));
                user.setUSERPASSWORD(xmlvalue(userNode, "USER_PASSWORD"));
                user.setUSERNAME(xmlvalue(userNode, "USER_NAME"));
                user.setCUSERID(xmlvalue(userNode, "CUSERID"));
                psn.setUser(user);
            }

            //ET_PJ   part-time job, a person may have many jobs
            String xpath = !StringUtils.isEmpty(pk_Org) && !pk_Org.equalsIgnoreCase("NULL") ?
                    "/root/ET_PJ/row[PK_PSNDOC[text()='" + psn.getPK_PSNDOC() + "']]"
                    : "/root/ET_PJ/row/PK_PSNDOC[text()='" + psn.getPK_PSNDOC() + "']/parent::node()";
            // Both paths pick the same ET_PJ rows, those whose PK_PSNDOC matches this person; the
            // organisation check happens inside the loop.
            List<Node> userJob = doc.selectNodes(xpath);
            List<OrgSyncJob> joblist = new ArrayList<OrgSyncJob>();
            boolean havJob = false;
            for (int j = 0; j < userJob.size(); j++) {
                Node userJobNode = userJob.get(j);
                // Like the path above, this check treats "NULL" in any letter case as unset.
                if (StringUtils.isEmpty(pk_Org) || "NULL".equalsIgnoreCase(pk_Org) || pk_Org.equals(xmlvalue(userJobNode, "PK_CORP"))) {  //only jobs of the pk_org are added
                    OrgSyncJob job = OrgSyncEntityFactory.createEntity(OrgSyncJob.class);
                    job.setPK_DEPTDOC(xmlvalue(userJobNode, "PK_DEPTDOC"));
                    job.setPK_POST(xmlvalue(userJobNode, "PK_OM_JOB"));
                    job.setPK_LEVEL(xmlvalue(userJobNode, "PK_DUTY"));
                    job.setISMAINJOB(xmlvalue(userJobNode, "ISMAINJOB"));
                    job.setEntityOrgPK(xmlvalue(userJobNode, "PK_CORP"));
                    // The job's generic PK, code and name are all the PK_PSNJOB value.
                    job.setEntityPK(xmlvalue(userJobNode, "PK_PSNJOB"));
                    job.setEntityCode(xmlvalue(userJobNode, "PK_PSNJOB"));
                    job.setEntityName(xmlvalue(userJobNode, "PK_PSNJOB"));
                    joblist.add(job);
                    havJob = true;
                }
            }
            psn.setJob(joblist);
            // A person is kept only if at least one job survived. With pk_Org X, a person whose
            // jobs are all in Y is dropped; without pk_Org, a person with no ET_PJ row at all is
            // dropped.
            if (havJob == true) {
                list.add(psn);
            }

        }

        return list;
    }


    /** The NC reply as its document: retrieveData fetches and reads it at once. */
    @Override
    public Object getData() {
        return retrieveData();
    }

    @Override
    public Document transData(Object data) throws Exception {
        // The argument must be a Document, such as retrieveData returns; anything else throws
        // ClassCastException.
        return (Document) data;
    }

    @Override
    public Object retrieveData() {
        try {

            /**
             * dataStr不为空时以其时间点（格式 yyyy-MM-dd hh:mm）作为起始时间，否则取当前时间
             */
            Date dataDate = null;
            String startDate = null;
            String startTime = null;
            if (!StringUtils.isEmpty(dataStr)) {
                dataDate = DateUtil.toDate(dataStr, "yyyy-MM-dd hh:mm");
                startDate = DateUtil.format(dataDate, "yyyyMMdd");
                startTime = DateUtil.format(dataDate, "hh:mm:ss");
            } else {
                startDate = DateUtil.getDate("yyyyMMdd");
                startTime = DateUtil.getDate("hh:mm:ss");
            }
            if (StringUtils.isEmpty(AllINC) || ("all".equals(AllINC) && syncOptType != 0)) {

            }
            // The request body is a root element carrying one pk_group parameter, and it is posted
            // synchronously.
            StringBuffer sb = new StringBuffer();
            sb.append("<root>");
            sb.append("<e name='pk_group'>0001AA100000000001N7</e>");
            sb.append("</root>");
            String xml = HTTPSoapUtil.sendHTTPXML("http://127.0.0.1:8088/servlet/hnsjGLBusServlet?action=QueryOrgSync", sb.toString());
            doc = DocumentHelper.parseText(xml);
            // The second parse re-roots the document at the reply's /data/msg/root, so the
            // getters' /root/... paths match. If that node is absent, selectSingleNode yields null
            // and the call throws, which the catch below handles.
            doc = DocumentHelper.parseText(doc.selectSingleNode("/data/msg/root").asXML());
            log.info("XMLparseOK");


        } catch (Exception e) {
            // Both catches log the failure and wrap it in RuntimeException, so callers see only an
            // unchecked failure. Exceptions land here, while errors reach the Throwable branch.
            log.info("jco调用出错：" + e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (Throwable e) {

            log.info("调用出错：" + e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        // Returns the very document stored in doc, so getData callers and the getters work on one
        // instance.
        return doc;
    }


    /**
     * Reads the text of the direct child element with the given name. An empty value or the exact
     * uppercase "NULL" becomes ""; unlike the pk_Org checks, this test is case-sensitive, so
     * "null" passes through. The child must exist: when it is missing, selectSingleNode returns
     * null and getStringValue throws NullPointerException.
     */
    private String xmlvalue(Node node, String name) {
        String value = node.selectSingleNode("./" + name).getStringValue();
        if (!StringUtils.isEmpty(value) && !"NULL".equals(value)) {
            return value;
        } else {
            return "";
        }
    }


}
