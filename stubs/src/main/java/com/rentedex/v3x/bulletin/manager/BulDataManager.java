// Stand-in for the host's manager of bulletins (bean bulDataManager): the host's bulletin app is not here, so it holds
// no bulletin and no type.
package com.rentedex.v3x.bulletin.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.v3x.bulletin.domain.BulBody;
import com.rentedex.v3x.bulletin.domain.BulData;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.util.hql.SearchInfo;

import java.util.ArrayList;
import java.util.List;

public class BulDataManager {

    /** The account's bulletin types, departments' left out. */
    public List<BulType> getAllTypeListExcludeDept() {
        return new ArrayList<BulType>();
    }

    /** The group's bulletin types. */
    public List<BulType> groupAllBoardList() {
        return new ArrayList<BulType>();
    }

    /** The bulletin types of a custom space. */
    public List<BulType> getAllTypeListOfCustom(Long spaceId, int spaceType) {
        return new ArrayList<BulType>();
    }

    /** The department type's bulletins the member may read. */
    public List<BulData> deptFindByReadUser(long typeId, long userId, SearchInfo info) {
        return new ArrayList<BulData>();
    }

    /** The type's bulletins the signed-in member may read. */
    public List<BulData> findByReadUserByType(Long typeId, SearchInfo info) {
        return new ArrayList<BulData>();
    }

    /** The bulletins of the account's spaces of this kind that the member may read. */
    public List<BulData> find4UserInAccount(User user, Long accountId, int spaceType, SearchInfo info) {
        return new ArrayList<BulData>();
    }

    /** The member's latest bulletins. */
    public List<BulData> findMyBulDatas(long memberId, int typeKind, int kind) {
        return new ArrayList<BulData>();
    }

    /** How many bulletins the type holds. */
    public Long getBulDatasCount(long typeId, boolean all) {
        return 0L;
    }

    public BulBody getBody(Long bulletinId) {
        return null;
    }

    public BulData getById(Long bulletinId) {
        return null;
    }
}
