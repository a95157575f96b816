// Stand-in for the host platform's REST client library: the client manager of one server, by its address.
package com.rentedex.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CTPServiceClientManager {

    private static final Map<String, CTPServiceClientManager> MANAGERS = new ConcurrentHashMap<String, CTPServiceClientManager>();

    private final String baseUrl;

    private CTPServiceClientManager(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** The manager of the server at this address (http://host:port). */
    public static CTPServiceClientManager getInstance(String baseUrl) {
        CTPServiceClientManager manager = MANAGERS.get(baseUrl);
        if (manager == null) {
            manager = new CTPServiceClientManager(baseUrl);
            MANAGERS.put(baseUrl, manager);
        }
        return manager;
    }

    /** A client of the server's REST interface. */
    public CTPRestClient getRestClient() {
        return new CTPRestClient(baseUrl + "/rentedex/rest/");
    }
}
