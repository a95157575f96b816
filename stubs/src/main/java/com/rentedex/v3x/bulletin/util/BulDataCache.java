// Stand-in for the host's cache of read bulletins (bean bulDataCache).
package com.rentedex.v3x.bulletin.util;

import com.rentedex.ctp.util.cache.DataCache;
import com.rentedex.v3x.bulletin.domain.BulData;

public class BulDataCache {

    private final DataCache<BulData> dataCache = new DataCache<BulData>(null);

    public DataCache<BulData> getDataCache() {
        return dataCache;
    }
}
