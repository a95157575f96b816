// Stand-in for the host platform's lock service (one node): a resource is held by one owner at a time.
package com.rentedex.ctp.common.lock.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LockManager {

    private final Map<Long, Long> owners = new ConcurrentHashMap<Long, Long>();

    /** Whether this owner may take the resource: nobody holds it, or he does. */
    public boolean check(Long owner, Long resource) {
        Long holder = owners.get(resource);
        return holder == null || holder.equals(owner);
    }

    /** Takes the resource for this owner where nobody holds it; whether he holds it now. */
    public boolean lock(Long owner, Long resource) {
        Long holder = owners.putIfAbsent(resource, owner);
        return holder == null || holder.equals(owner);
    }

    public void unlock(Long resource) {
        owners.remove(resource);
    }
}
