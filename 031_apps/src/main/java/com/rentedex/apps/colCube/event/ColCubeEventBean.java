/*
 * Carries one collaboration-cube event as a persistent object: its CollaborationCubeEnums type,
 * its ColCubeOperationEnums operation, a title, main and related user id lists, three timestamps,
 * a department id and three untyped extension slots. All state sits in plain fields set through
 * setters, with no checks or defaults. equals and hashCode compare the same twelve fields on top
 * of the BasePO result, and toString builds a one-line log text with Chinese labels.
 */
package com.rentedex.apps.colCube.event;

import com.rentedex.apps.colCube.event.enums.ColCubeOperationEnums;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;
import java.util.List;

public class ColCubeEventBean extends BasePO {
    private static final long serialVersionUID = -1691655493598380016L;
    private CollaborationCubeEnums cubeType;
    private String title;
    /**
     * The list is held by reference: getCurrentUserId returns the same list that was set, so a
     * caller changing it also changes this bean's equals and hashCode.
     */
    private List<Long> currentUserId;
    private List<Long> relatedUserId;
    /**
     * These are mutable java.util.Date references shared with the caller; toString prints each one
     * through Date.toString, and a null one prints as "null".
     */
    private Date createDateTime;
    private Date processTime;
    private Date eventDateTime;
    private ColCubeOperationEnums operationEnums;
    /**
     * department_id takes part in equals and hashCode like every other field.
     */
    private Long department_id;
    /**
     * The extension slots are typed Object, so their own equals and hashCode decide whether two
     * beans match.
     */
    private Object ext1;
    private Object ext2;
    private Object ext3;
    

    public CollaborationCubeEnums getCubeType() {
        return cubeType;
    }

    public void setCubeType(CollaborationCubeEnums cubeType) {
        this.cubeType = cubeType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Long> getCurrentUserId() {
        return currentUserId;
    }

    /**
     * The parameter is a raw List, so element types are not checked here; a non-Long element only
     * fails when it is later read as a Long.
     */
    public void setCurrentUserId(List currentUserId) {
        this.currentUserId = currentUserId;
    }

    public List<Long> getRelatedUserId() {
        return relatedUserId;
    }

    public void setRelatedUserId(List relatedUserId) {
        this.relatedUserId = relatedUserId;
    }

    public Date getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

    public Date getProcessTime() {
        return processTime;
    }

    public void setProcessTime(Date processTime) {
        this.processTime = processTime;
    }

    public Date getEventDateTime() {
        return eventDateTime;
    }

    public void setEventDateTime(Date eventDateTime) {
        this.eventDateTime = eventDateTime;
    }

    public ColCubeOperationEnums getOperationEnums() {
        return operationEnums;
    }

    public void setOperationEnums(ColCubeOperationEnums operationEnums) {
        this.operationEnums = operationEnums;
    }


    public Object getExt1() {
        return ext1;
    }

    public void setExt1(Object ext1) {
        this.ext1 = ext1;
    }

    public Object getExt2() {
        return ext2;
    }

    public void setExt2(Object ext2) {
        this.ext2 = ext2;
    }

    public Object getExt3() {
        return ext3;
    }

    public void setExt3(Object ext3) {
        this.ext3 = ext3;
    }

    public Long getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(Long departmentId) {
        department_id = departmentId;
    }

    @Override
    public String toString() {
        // A null cubeType is printed as null.
        // The text printed is the CollaborationCubeEnums typeStr.
        StringBuilder str = new StringBuilder("协同立方/360°数据收集==>");
        str.append(" 事件类型：").append(cubeType == null ? null : cubeType.getText());
        str.append(" 标题内容：").append(title);
        // Neither user list is printed: the main-user and related-user labels are each followed by
        // an empty string.
        str.append(" 主用户：").append("");
        str.append(" 从用户：").append("");
        str.append(" 开始时间：").append(createDateTime);
        str.append(" 处理时间：").append(processTime);
        str.append(" 事件时间：").append(eventDateTime);
        // id is the field inherited from BasePO.
        str.append(" 主键：").append(id);
        return str.toString();
    }

    @Override
    public int hashCode() {
        // Starts from super.hashCode() and folds in the twelve fields in alphabetical order with
        // prime 31; a null field adds 0. With every field null the result is super.hashCode()
        // multiplied by 31 twelve times, wrapping on int overflow.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((createDateTime == null) ? 0 : createDateTime.hashCode());
        // Enum hashCode is identity-based, so this value can differ between JVM runs and should
        // not be stored.
        result = prime * result + ((cubeType == null) ? 0 : cubeType.hashCode());
        result = prime * result + ((currentUserId == null) ? 0 : currentUserId.hashCode());
        result = prime * result + ((department_id == null) ? 0 : department_id.hashCode());
        result = prime * result + ((eventDateTime == null) ? 0 : eventDateTime.hashCode());
        result = prime * result + ((ext1 == null) ? 0 : ext1.hashCode());
        result = prime * result + ((ext2 == null) ? 0 : ext2.hashCode());
        result = prime * result + ((ext3 == null) ? 0 : ext3.hashCode());
        result = prime * result + ((operationEnums == null) ? 0 : operationEnums.hashCode());
        result = prime * result + ((processTime == null) ? 0 : processTime.hashCode());
        // List.hashCode depends on element order, which matches the order-sensitive List.equals
        // used in equals.
        result = prime * result + ((relatedUserId == null) ? 0 : relatedUserId.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks the same twelve fields as hashCode, so beans that are equal also hash alike;
        // BasePO's equals must also accept the pair.
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Comparing classes rather than using instanceof means an instance of a subclass never
        // equals a plain ColCubeEventBean.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ColCubeEventBean other = (ColCubeEventBean) obj;
        if (createDateTime == null) {
            if (other.createDateTime != null) {
                return false;
            }
        } else if (!createDateTime.equals(other.createDateTime)) {
            return false;
        }
        // Enum constants are singletons, so a reference check is enough and also handles null on
        // either side.
        if (cubeType != other.cubeType) {
            return false;
        }
        // Lists compare element by element in order, so [1, 2] and [2, 1] make two beans unequal.
        if (currentUserId == null) {
            if (other.currentUserId != null) {
                return false;
            }
        } else if (!currentUserId.equals(other.currentUserId)) {
            return false;
        }
        if (department_id == null) {
            if (other.department_id != null) {
                return false;
            }
        } else if (!department_id.equals(other.department_id)) {
            return false;
        }
        if (eventDateTime == null) {
            if (other.eventDateTime != null) {
                return false;
            }
        } else if (!eventDateTime.equals(other.eventDateTime)) {
            return false;
        }
        if (ext1 == null) {
            if (other.ext1 != null) {
                return false;
            }
        } else if (!ext1.equals(other.ext1)) {
            return false;
        }
        if (ext2 == null) {
            if (other.ext2 != null) {
                return false;
            }
        } else if (!ext2.equals(other.ext2)) {
            return false;
        }
        if (ext3 == null) {
            if (other.ext3 != null) {
                return false;
            }
        } else if (!ext3.equals(other.ext3)) {
            return false;
        }
        if (operationEnums != other.operationEnums) {
            return false;
        }
        if (processTime == null) {
            if (other.processTime != null) {
                return false;
            }
        } else if (!processTime.equals(other.processTime)) {
            return false;
        }
        if (relatedUserId == null) {
            if (other.relatedUserId != null) {
                return false;
            }
        } else if (!relatedUserId.equals(other.relatedUserId)) {
            return false;
        }
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }
        // Reached only when every field matched.
        return true;
    }

}
