/*
 * Keeps office data in step with organization events. When the office plugin is added, or an
 * account is added or updated, the listener copies any group-level office workflow templates the
 * account lacks into that account. Member updates, member deletions and removal of concurrent
 * posts update or delete driver records through autoDriverManager. The account and member handlers
 * catch every Exception and log it. The plugin handler catches only BusinessException, and the
 * template copy logs its own failures. The four collaborators are injected through setters.
 */
package com.rentedex.apps.office.organization;

import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.manager.AutoDriverManager;
import com.rentedex.apps.office.manager.OfficeTemplateManager;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.plugin.PluginAddEvent;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.DeleteConCurrentPostEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.UpdateAccountEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.ListenEvent;
import com.rentedex.ctp.workflow.po.ProcessTemplete;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrganizationEventListener {

    private static final Log log = LogFactory.getLog(OrganizationEventListener.class);

    private OrgManager orgManager;

    private WorkflowApiManager wapi;

    private OfficeTemplateManager officeTemplateManager;

    private AutoDriverManager autoDriverManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setWapi(WorkflowApiManager wapi) {
        this.wapi = wapi;
    }

    public void setOfficeTemplateManager(OfficeTemplateManager officeTemplateManager) {
        this.officeTemplateManager = officeTemplateManager;
    }

    public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
        this.autoDriverManager = autoDriverManager;
    }

    @ListenEvent(event = PluginAddEvent.class)
    public void onPluginAdd(PluginAddEvent evt) {
        Set<String> plugins = evt.getPlugins();
        // The listener reacts only when the added plugin set includes "office". It then backfills
        // templates for every non-group account.
        if (Strings.isNotEmpty(plugins) && plugins.contains("office")) {
            log.info("office插件补偿");
            try {
                List<V3xOrgAccount> allAccounts = orgManager.getAllAccounts();
                if (Strings.isNotEmpty(allAccounts)) {
                    for (V3xOrgAccount account : allAccounts) {
                        // The group account is skipped because it is the source of the templates,
                        // which are looked up under OrgConstants.GROUPID.
                        if (!account.isGroup()) {
                            initProcessTemplate(account.getId());
                        }
                    }
                }
            } catch (BusinessException e) {
                log.error("office插件补偿：", e);
            }
        }
    }

    @ListenEvent(event = AddAccountEvent.class)
    public void onAddAccount(AddAccountEvent evt) {
        try {
            // Adding and updating an account share the same routine. Templates are created only
            // for apps the account still lacks, so repeated updates add only missing ones.
            initProcessTemplate(evt.getAccount().getId());
        } catch (Exception e) {
            log.error("", e);
        }
    }

    @ListenEvent(event = UpdateAccountEvent.class)
    public void onUpdateAccount(UpdateAccountEvent evt) {
        try {
            initProcessTemplate(evt.getAccount().getId());
        } catch (Exception e) {
            log.error("", e);
        }
    }

    @ListenEvent(event = UpdateMemberEvent.class)
    public void onUpdateMember(UpdateMemberEvent evt) {
        try {
            V3xOrgMember member = evt.getMember();
            V3xOrgMember oldMember = evt.getOldMember();
            // A member who is no longer valid loses their driver records, scoped to the member's
            // own account.
            if (!member.isValid()) {
                autoDriverManager.deleteByMemberId(member.getId(), member.getOrgAccountId());
            } else {
                // String.valueOf turns a null phone number into the text "null", so both values
                // can be compared as strings without a null check.
                String oldTel = String.valueOf(oldMember.getTelNumber());
                String newTel = String.valueOf(member.getTelNumber());
                // The driver is refreshed when the name changed, when a new phone is present and
                // differs from the old one, or when the new phone is empty but the old one was
                // not. Example: same name, phone "123" changed to "456", so the second clause
                // holds and updateSystemDriver runs.
                if (!member.getName().equals(oldMember.getName()) ||
                        (!StringUtil.checkNull(newTel) && !newTel.equals(oldTel)) ||
                        (StringUtil.checkNull(newTel) && !StringUtil.checkNull(oldTel))) {
                    autoDriverManager.updateSystemDriver(member);
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
    }

    @ListenEvent(event = DeleteMemberEvent.class)
    public void onDeleteMember(DeleteMemberEvent evt) {
        try {
            V3xOrgMember member = evt.getMember();
            // A full deletion passes null as the account. The invalid-member and concurrent-post
            // cases pass an account id instead.
            autoDriverManager.deleteByMemberId(member.getId(), null);
        } catch (Exception e) {
            log.error("", e);
        }
    }

    @ListenEvent(event = DeleteConCurrentPostEvent.class)
    public void onDeleteConCurrentPost(DeleteConCurrentPostEvent evt) {
        try {
            V3xOrgRelationship rel = evt.getRel();
            // The relation's source id is the member. The account comes from the relation, so only
            // that account's driver records are targeted.
            autoDriverManager.deleteByMemberId(rel.getSourceId(), rel.getOrgAccountId());
        } catch (Exception e) {
            log.error("", e);
        }
    }

    private void initProcessTemplate(Long accountId) {
        try {
            OfficeAppEnum[] officeApps = OfficeAppEnum.values();

            if (officeApps != null) {
                for (OfficeAppEnum officeApp : officeApps) {
                    // Each office app's base template is stored under the group id and the app
                    // key. Apps without a base template, or whose workflow cannot be loaded, are
                    // skipped.
                    OfficeTemplatePO officeTemplateBase = officeTemplateManager.findByAccountId(OrgConstants.GROUPID, officeApp.key());
                    if (officeTemplateBase != null) {
                        ProcessTemplete processTemplateBase = this.wapi.selectProcessTemplateById(officeTemplateBase.getWorkflowId());
                        if (processTemplateBase != null) {
                            OfficeTemplatePO autoTemplate = officeTemplateManager.findByAccountId(accountId, officeApp.key());
                            if (autoTemplate == null) {
                                String processXmlBase = processTemplateBase.getWorkflow();
                                // The pattern rewrites each accountId="…" attribute holding an
                                // optionally negative integer to the target account. For example,
                                // accountId="-12" becomes accountId="456" for account 456.
                                String processXml = processXmlBase.replaceAll("accountId=\"[-]{0,1}[\\d]+?\"",
                                        "accountId=\"" + accountId + "\"");
                                // A new workflow template is created under the office category,
                                // reusing the base process name, rule and creator with the
                                // rewritten XML.
                                Long workflowId = this.wapi.insertWorkflowTemplate(ApplicationCategoryEnum.office.name(),
                                        processTemplateBase.getProcessName(),
                                        processXml,
                                        processTemplateBase.getWorkflowRule(),
                                        processTemplateBase.getCreateUser());

                                // The new office template gets its own id and copies the base
                                // subject and sub-app. It then links the new workflow to the
                                // account, and its presence makes later runs skip this app.
                                OfficeTemplatePO officeTemplate = new OfficeTemplatePO();
                                officeTemplate.setNewId();
                                officeTemplate.setSubject(officeTemplateBase.getSubject());
                                officeTemplate.setSubApp(officeTemplateBase.getSubApp());
                                officeTemplate.setWorkflowId(workflowId);
                                officeTemplate.setAccountId(accountId);
                                officeTemplateManager.saveOrUpdate(officeTemplate);
                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            // The try surrounds the whole loop, so an exception in one app stops the remaining
            // apps for this account after it is logged.
            log.error("单位初始化综合办公流程：", e);
        }
    }

}
