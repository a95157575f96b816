// Stand-in for the host platform's form engine: an application binding of a form (a list of its data that members
// may open): its name, the members it is granted to, the fields it shows and orders by, its rights.
package com.rentedex.cap4.form.bean;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import com.rentedex.ctp.form.bean.SimpleObjectBean;

import java.util.ArrayList;
import java.util.List;

public class FormBindAuthBean {

    /** The rights of a binding. */
    public enum AuthName {
        BROWSE("browse"), ADD("add"), UPDATE("update");

        private final String key;

        AuthName(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private String id;
    private String name;
    /** Who it is granted to: "Type|id,...". */
    private String grantees = "";
    private List<SimpleObjectBean> showFieldList = new ArrayList<SimpleObjectBean>();
    private List<SimpleObjectBean> orderByList = new ArrayList<SimpleObjectBean>();
    private List<SimpleObjectBean> authList = new ArrayList<SimpleObjectBean>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGrantees() {
        return grantees;
    }

    public void setGrantees(String grantees) {
        this.grantees = grantees;
    }

    public List<SimpleObjectBean> getShowFieldList() {
        return showFieldList;
    }

    public void setShowFieldList(List<SimpleObjectBean> showFieldList) {
        this.showFieldList = showFieldList;
    }

    public List<SimpleObjectBean> getOrderByList() {
        return orderByList;
    }

    public void setOrderByList(List<SimpleObjectBean> orderByList) {
        this.orderByList = orderByList;
    }

    public List<SimpleObjectBean> getAuthList() {
        return authList;
    }

    public void setAuthList(List<SimpleObjectBean> authList) {
        this.authList = authList;
    }

    /** Whether the member is one of those it is granted to. */
    public boolean checkRight(Long memberId) throws BusinessException {
        if (grantees == null || grantees.trim().isEmpty()) {
            return false;
        }
        for (V3xOrgMember member : ((OrgManager) AppContext.getBean("orgManager")).getMembersByTypeAndIds(grantees)) {
            if (member.getId().equals(memberId)) {
                return true;
            }
        }
        return false;
    }

    /** The view and right its data is shown with (the browse right's value), "-1" where it has none. */
    public String getShowFormAuth() {
        SimpleObjectBean browse = getAuthObjByName(AuthName.BROWSE.getKey());
        return browse == null || browse.getValue() == null ? "-1" : browse.getValue();
    }

    /** The right of this name (browse, add, update), null where it has none. */
    public SimpleObjectBean getAuthObjByName(String authName) {
        for (SimpleObjectBean auth : authList) {
            if (authName.equals(auth.getName())) {
                return auth;
            }
        }
        return null;
    }
}
