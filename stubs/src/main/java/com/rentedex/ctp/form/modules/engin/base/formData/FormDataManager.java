// Stand-in for the host form engine's service of form records; its callers here only hand it on.
package com.rentedex.ctp.form.modules.engin.base.formData;

public interface FormDataManager {
}
