// Stand-in for the host platform's binding of a module's reports to the report centre, and of the functions it
// adds there.
package com.rentedex.ctp.report.category.manager;

import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.po.ReportRecord;

import java.util.List;
import java.util.Map;

public interface ReportCategoryBinding {

    int getModule();

    String getModuleDisplayName();

    String getTypeDisplayName(Integer type) throws BusinessException;

    List<TreeNode<?>> findSelectedTreeNodes(Map<String, Object> params) throws BusinessException;

    ReportRecord createReportRecord(TreeNode<?> node) throws BusinessException;

    ReportCategoryConstants.Target getTarget() throws BusinessException;

    String getResourceNavurl(ReportRecord record, ReportCategoryConstants.RecordPlatform platform) throws BusinessException;

    /** The functions that the module adds to the report centre, by name. */
    Map<String, Function> getExtendFunctions();

    /** Whether the member of the account sees the module's menu in the report centre. */
    default boolean menCheck(Long userId, Long accountId) throws BusinessException {
        return true;
    }

    /** A function that the report centre calls; by default it does nothing and gives nothing. */
    abstract class Function {

        public Object apply(String operator, ReportCategoryConstants.RecordPlatform platform, List<ReportRecord> records, Object otherArgs) {
            return null;
        }
    }

    /** A function that is told when a member's roles change. */
    abstract class RoleChgNotifyFunction extends Function {
    }

    /** A menu button that opens a window on one platform. */
    abstract class OpenWindowMenuFunction extends Function {

        private final int index;
        private final String id;
        private final String name;
        private final String title;
        private final String url;
        private final String className;
        private final ReportCategoryConstants.RecordPlatform platform;

        public OpenWindowMenuFunction(int index, String id, String name, String title, String url, String className,
                ReportCategoryConstants.RecordPlatform platform) {
            this.index = index;
            this.id = id;
            this.name = name;
            this.title = title;
            this.url = url;
            this.className = className;
            this.platform = platform;
        }

        public int getIndex() {
            return index;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getClassName() {
            return className;
        }

        public ReportCategoryConstants.RecordPlatform getPlatform() {
            return platform;
        }
    }

    /** A menu button that opens a dialog, and the page function called when it closes. */
    abstract class OpenDialogMenuFunction extends Function {

        private final int index;
        private final String id;
        private final String name;
        private final String title;
        private final String className;
        private final int width;
        private final int height;
        private final String callBack;

        public OpenDialogMenuFunction(int index, String id, String name, String title, String className, int width, int height,
                String callBack) {
            this.index = index;
            this.id = id;
            this.name = name;
            this.title = title;
            this.className = className;
            this.width = width;
            this.height = height;
            this.callBack = callBack;
        }

        public int getIndex() {
            return index;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getClassName() {
            return className;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getCallBack() {
            return callBack;
        }
    }
}
