// Stand-in for the document app's folders (bean docHierarchyManager): a project's folder is made when the project is,
// kept while the start runs; it holds no documents.
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.vo.FolderItemDoc;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.project.domain.ProjectSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocHierarchyManager {

    private final Map<Long, DocResourcePO> projectFolders = new HashMap<Long, DocResourcePO>();

    public void createNewProject(ProjectSummary project, Long userId) throws BusinessException {
        DocResourcePO folder = new DocResourcePO();
        folder.setId(project.getId());
        folder.setFrType(31L);
        folder.setCreateUserId(userId);
        folder.setLogicalPath(String.valueOf(project.getId()));
        projectFolders.put(project.getId(), folder);
    }

    public void updateProject(ProjectSummary project, Set<?> addedPhases, Set<?> changedPhases, String[] deletedPhaseIds,
            Long userId) throws BusinessException {
        if (!projectFolders.containsKey(project.getId())) {
            createNewProject(project, userId);
        }
    }

    public void deleteProject(Long projectId, Long userId) throws BusinessException {
        projectFolders.remove(projectId);
    }

    public boolean hasDocsInProject(Long projectOrPhaseId) throws BusinessException {
        return false;
    }

    public void removeProjectFolderWithoutAcl(Long projectOrPhaseId) throws BusinessException {
        projectFolders.remove(projectOrPhaseId);
    }

    /** The folder of the project (or of its phase), null if there is none. */
    public DocResourcePO getProjectFolderByProjectId(long id, boolean isPhase) {
        return projectFolders.get(id);
    }

    /** The newest documents of the project's (phase's) folder that these entities may see. */
    public List<FolderItemDoc> getLatestDocsOfProject(long projectId, Long phaseId, String orgIds, boolean mayRead)
            throws BusinessException {
        return new ArrayList<FolderItemDoc>();
    }

    /** The folder or document of this id, null if there is none. */
    public DocResourcePO getDocResourceById(Long id) {
        return id == null ? null : projectFolders.get(id);
    }

    /** The name of the folder or document of this id, null if there is none. */
    public String getNameById(Long id) {
        DocResourcePO resource = getDocResourceById(id);
        return resource == null ? null : resource.getFrName();
    }

    /** Whether the folder already holds a document filed from these items (source ids joined by commas) of the app. */
    public boolean judgeSamePigeonhole(Long folderId, Integer appKey, String sourceIds) throws BusinessException {
        for (DocResourcePO resource : projectFolders.values()) {
            if (folderId != null && folderId.equals(resource.getParentFrId()) && resource.getSourceId() != null
                    && ("," + sourceIds + ",").contains("," + resource.getSourceId() + ",")) {
                return true;
            }
        }
        return false;
    }

    /** Deletes the documents filed from these items. */
    public void deleteDocByResources(List<Long> sourceIds, User user) throws BusinessException {
        projectFolders.values().removeIf(resource -> resource.getSourceId() != null && sourceIds.contains(resource.getSourceId()));
    }

    /** The top folders of these libraries: the project folders, where the project library is one of them. */
    public List<DocResourcePO> getRootByLibIds(List<Long> libIds) {
        List<DocResourcePO> roots = new ArrayList<DocResourcePO>();
        if (libIds.contains(DocLibManager.PROJECT_LIB_ID)) {
            for (DocResourcePO resource : projectFolders.values()) {
                if (resource.getParentFrId() == null) {
                    roots.add(resource);
                }
            }
        }
        return roots;
    }

    /** The folders right under this one. */
    public List<DocResourcePO> findFoldersWithOutAcl(Long parentId) {
        List<DocResourcePO> folders = new ArrayList<DocResourcePO>();
        for (DocResourcePO resource : projectFolders.values()) {
            if (parentId.equals(resource.getParentFrId())) {
                folders.add(resource);
            }
        }
        return folders;
    }
}
