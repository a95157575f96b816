/*
 * Implements the two phase event operations with HQL that names the entity by its fully qualified
 * class name. The lookup binds the phase id as a positional parameter, and the bulk delete binds
 * the whole id list as one named collection parameter.
 */
package com.rentedex.apps.common.projectphaseevent.dao;

import com.rentedex.apps.project.po.ProjectPhaseEvent;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectPhaseEventDaoImpl extends BaseHibernateDao<ProjectPhaseEvent> implements ProjectPhaseEventDao {

	@Override
	public List<ProjectPhaseEvent> findByPhaseId(Long phaseId) throws BusinessException {
		String hql = "from "+ ProjectPhaseEvent.class.getName() + " as pe where pe.phaseId=?";
		return super.findVarargs(hql, new Object[] { phaseId });
	}

    @Override
    public void deleteAll(List<Long> projectPhaseEventId) throws BusinessException {
        List<Object> list = null;
        // The filter is on eventId alone, so each id in the list removes every phase event row
        // that points at that event, whatever its phase.
        String hql = "delete "+ ProjectPhaseEvent.class.getName() + " as pe where pe.eventId in(:id)";
        Map<String, Object> params = new HashMap<>();
        params.put("id", projectPhaseEventId);
        super.bulkUpdate(hql, params, list);
    }

}
