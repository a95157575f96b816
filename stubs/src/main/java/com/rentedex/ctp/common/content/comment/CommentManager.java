// Stand-in for the host platform's comment (opinion) service. The opinions of the host's flows are not kept by the
// stand-ins, so a module has none.
package com.rentedex.ctp.common.content.comment;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.List;

public class CommentManager {

    /** The comments on the module's item with this id, oldest first. */
    public List<Comment> getCommentAllByModuleId(ModuleType moduleType, long moduleId) throws BusinessException {
        return new ArrayList<Comment>();
    }
}
