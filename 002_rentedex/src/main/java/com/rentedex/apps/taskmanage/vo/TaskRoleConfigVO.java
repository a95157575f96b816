/*
 * Describes one role (type key, name, plugin name and level) together with six action permissions
 * and six matching canModify flags. Outside code can create instances only through the toVO
 * factories, which delegate the copying of fields from a BO or PO to TaskAuthUtils. The object can
 * then be turned into a TaskAuthVO, or into two boolean arrays that use a shared action order. It
 * implements Serializable with a fixed version id.
 */
package com.rentedex.apps.taskmanage.vo;

import com.rentedex.apps.taskmanage.bo.TaskRoleConfigBO;
import com.rentedex.apps.taskmanage.enums.TaskLevel;
import com.rentedex.apps.taskmanage.po.TaskRoleConfig;
import com.rentedex.apps.taskmanage.util.TaskAuthUtils;

import java.io.Serializable;

/**
 * 角色、权限模型对应
 */
public class TaskRoleConfigVO implements Serializable  {
	/**
	 * Changing this value would stop earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1486119687857052836L;

	private int      roleType;    // 角色类型key
	private String   roleName;    // 角色名字
	private String   pluginName;  // 角色所属插件名字
	private TaskLevel level;       // 等级

	/**
	 * These six flags map one to one onto the TaskAuthVO constructor arguments in toAuthVO.
	 */
	private boolean canView;      // 查看
	private boolean canUpdate;    // 编辑
	private boolean canDelete;    // 删除
	private boolean canFeedback;  // 反馈
	private boolean canHasten;    // 督办
	private boolean canDecompose; // 分解任务
	
	/**
	 * Each canModify flag pairs with the permission flag for the same action. Here they are read
	 * only through their getters and toAuthModifyArray.
	 */
	private boolean canModifyView;       // 查看
	private boolean canModifyUpdate;     // 编辑
	private boolean canModifyDelete;     // 删除
	private boolean canModifyFeedback;   // 反馈
	private boolean canModifyHasten;     // 督办
	private boolean canModifyDecompose;  // 分解任务
	
	/**
	 * Because this constructor is private, the toVO factories are the only way code outside this
	 * class can create an instance.
	 */
	private TaskRoleConfigVO() {}
	
	public int    getRoleType()                { return roleType;                 }
	public void   setRoleType(int roleType)    { this.roleType = roleType;         }
	
	public String getRoleName()                { return roleName;                 }
	public void   setRoleName(String roleName) { this.roleName = roleName;         }
	
	public String getPluginName()              { return pluginName;               }
	public void   setPluginName(String pluginName) { this.pluginName = pluginName; }

	public TaskLevel getLevel()                { return level;                    }
	public void   setLevel(TaskLevel level)    { this.level = level;              }
	
	/**
	 * Every flag has both a getCanX and a canX accessor, and the two return the same field.
	 */
	public boolean   getCanView()              { return canView;                  }
	public boolean   canView()                 { return canView;                  }
	public void   setCanView(boolean canView)  { this.canView = canView;          }
	
	public boolean   getCanUpdate()            { return canUpdate;                }
	public boolean   canUpdate()               { return canUpdate;                }
	public void   setCanUpdate(boolean canUpdate) { this.canUpdate = canUpdate;   }
	
	public boolean   getCanDelete()            { return canDelete;                }
	public boolean   canDelete()               { return canDelete;                }
	public void   setCanDelete(boolean canDelete) { this.canDelete = canDelete;   }
	
	public boolean   getCanFeedback()          { return canFeedback;              }
	public boolean   canFeedback()             { return canFeedback;              }
	public void   setCanFeedback(boolean canFeedback) { this.canFeedback = canFeedback;}
	
	public boolean   getCanHasten()            { return canHasten;                }
	public boolean   canHasten()               { return canHasten;                }
	public void   setCanHasten(boolean canHasten) { this.canHasten = canHasten;     }
	
	public boolean   getCanDecompose()         { return canDecompose;             }
	public boolean   canDecompose()            { return canDecompose;             }
	public void   setCanDecompose(boolean canDecompose) { this.canDecompose = canDecompose; }
	
	public boolean   getCanModifyView()        { return canModifyView;          }
	public boolean   canModifyView()           { return canModifyView;          }
	public void   setCanModifyView(boolean canModifyView) { this.canModifyView = canModifyView; }
	
	public boolean   getCanModifyUpdate()      { return canModifyUpdate;          }
	public boolean   canModifyUpdate()         { return canModifyUpdate;          }
	public void   setCanModifyUpdate(boolean canModifyUpdate) { this.canModifyUpdate = canModifyUpdate; }
	
	public boolean   getCanModifyDelete()      { return canModifyDelete;          }
	public boolean   canModifyDelete()         { return canModifyDelete;          }
	public void   setCanModifyDelete(boolean canModifyDelete) { this.canModifyDelete = canModifyDelete; }
	
	public boolean   getCanModifyFeedback()    { return canModifyFeedback;        }
	public boolean   canModifyFeedback()       { return canModifyFeedback;        }
	public void   setCanModifyFeedback(boolean canModifyFeedback) { this.canModifyFeedback = canModifyFeedback; }
	
	public boolean   getCanModifyHasten()      { return canModifyHasten;          }
	public boolean   canModifyHasten()         { return canModifyHasten;          }
	public void   setCanModifyHasten(boolean canModifyHasten) { this.canModifyHasten = canModifyHasten; }
	
	public boolean   canModifyDecompose()      { return canModifyDecompose;       }
	public void   setCanModifyDecompose(boolean canModifyDecompose) { this.canModifyDecompose = canModifyDecompose; }
	public boolean   getCanModifyDecompose()   { return canModifyDecompose;       }	
	
	/**
	 * Starts from an all-default instance, so any field that covertBO2VO does not copy stays
	 * false, 0 or null.
	 */
	public static TaskRoleConfigVO toVO(TaskRoleConfigBO bo) {
		TaskRoleConfigVO vo = new TaskRoleConfigVO();
		TaskAuthUtils.covertBO2VO(bo, vo);
		return vo;
	}
	
	/**
	 * Works like the BO overload, but TaskAuthUtils.covertPO2VO decides which fields are copied.
	 */
	public static TaskRoleConfigVO toVO(TaskRoleConfig po) {
		TaskRoleConfigVO vo = new TaskRoleConfigVO();
		TaskAuthUtils.covertPO2VO(po, vo);
		return vo;
	}
	
	/**
	 * Builds a new object from the current flag values, so later setter calls on this VO do not
	 * change it.
	 */
	public TaskAuthVO toAuthVO() {
		return new TaskAuthVO(canView, canUpdate, canDelete, canFeedback, canHasten, canDecompose);
	}
	
	/**
	 * The array order (view, update, decompose, delete, feedback, hasten) differs from the
	 * TaskAuthVO constructor order, because decompose sits at index 2. For example, a role with
	 * only canDecompose set gives [false, false, true, false, false, false].
	 */
	public boolean[] toAuthArray() {
		return new boolean[]{canView, canUpdate, canDecompose, canDelete, canFeedback, canHasten};
	}
	
	/**
	 * Uses the same action order as toAuthArray, so index i in both arrays refers to the same
	 * action.
	 */
	public boolean[] toAuthModifyArray() {
		return new boolean[]{canModifyView, canModifyUpdate, canModifyDecompose, canModifyDelete, canModifyFeedback, canModifyHasten};
	}
}
