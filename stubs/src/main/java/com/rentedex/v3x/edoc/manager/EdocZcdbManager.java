// Stand-in for the host platform's official-document app: the documents parked as pending. The app is not here.
package com.rentedex.v3x.edoc.manager;


public interface EdocZcdbManager {

    com.rentedex.v3x.edoc.domain.EdocZcdb getEdocZcdbByAffairId(long affairId);

    void saveEdocZcdb(com.rentedex.v3x.edoc.domain.EdocZcdb zcdb);

    void deleteEdocZcdb(Long id);
}
