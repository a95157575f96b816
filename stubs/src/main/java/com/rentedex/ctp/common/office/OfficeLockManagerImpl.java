// Stand-in for the host platform's office plug-in locks (bean officeLockManager): who is editing an object (a document's
// body or its signing field) with the office plug-in, kept in memory by object id; the office plug-in's handwriting
// (bean handWriteManager) frees them too.
package com.rentedex.ctp.common.office;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OfficeLockManagerImpl implements OfficeLockManager, HandWriteManager {

    private final Map<String, UserUpdateObject> editors = new ConcurrentHashMap<String, UserUpdateObject>();

    /** Takes the object's lock for the current member; where another member holds it, the answer names him with
     *  curEditState set and the lock stays his. */
    public UserUpdateObject editObjectState(String objectId) {
        User user = AppContext.getCurrentUser();
        UserUpdateObject held = editors.get(objectId);
        if (held != null && !held.getUserId().equals(user.getId())) {
            UserUpdateObject busy = new UserUpdateObject(held.getUserId(), held.getUserName());
            busy.setCurEditState(true);
            return busy;
        }
        UserUpdateObject mine = new UserUpdateObject(user.getId(), user.getName());
        editors.put(objectId, mine);
        return mine;
    }

    /** Frees the object's lock unless another member than the current one holds it; whether the object is free now. */
    public boolean deleteUpdateObj(String objectId) {
        UserUpdateObject held = editors.get(objectId);
        User user = AppContext.getCurrentUser();
        if (held != null && user != null && !held.getUserId().equals(user.getId())) {
            return false;
        }
        editors.remove(objectId);
        return true;
    }

    /** Frees every lock the member holds. */
    public boolean deleteAllUpdateObj(Long userId) {
        for (Iterator<UserUpdateObject> it = editors.values().iterator(); it.hasNext();) {
            if (it.next().getUserId().equals(userId)) {
                it.remove();
            }
        }
        return true;
    }
}
