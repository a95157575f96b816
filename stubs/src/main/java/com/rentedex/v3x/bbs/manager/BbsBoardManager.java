// Stand-in for the discussion (bbs) app's manager of boards (bean bbsBoardManager): the boards made while the start
// runs.
package com.rentedex.v3x.bbs.manager;

import com.rentedex.v3x.bbs.domain.V3xBbsBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BbsBoardManager {

    private final Map<Long, V3xBbsBoard> boards = new HashMap<Long, V3xBbsBoard>();

    /** Makes a board managed by these members. */
    public void createV3xBbsBoard(V3xBbsBoard board, List<Long> admins) {
        board.setAdmins(new ArrayList<Long>(admins == null ? new ArrayList<Long>() : admins));
        boards.put(board.getId(), board);
    }

    public void updateV3xBbsBoard(V3xBbsBoard board, List<Long> admins) {
        createV3xBbsBoard(board, admins);
    }

    /** The board of this id, null if there is none. */
    public V3xBbsBoard getBoardById(Long id) {
        return boards.get(id);
    }
}
