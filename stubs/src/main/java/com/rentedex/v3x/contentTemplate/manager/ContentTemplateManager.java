// Stand-in for the host platform's service of content templates: the host offers none.
package com.rentedex.v3x.contentTemplate.manager;

import com.rentedex.v3x.contentTemplate.domain.ContentTemplate;

import java.util.ArrayList;
import java.util.List;

public class ContentTemplateManager {

    /** The templates of this type that the member may use in the account. */
    public List<ContentTemplate> findAccountTypesByScope(Long memberId, Long accountId, String type) {
        return new ArrayList<ContentTemplate>();
    }

    public ContentTemplate getById(Long id) {
        return null;
    }
}
