// Stand-in for the host form engine's service of relations between forms; its callers here only hold it.
package com.rentedex.ctp.form.modules.engin.relation;

public interface FormRelationManager {
}
