// Stand-in for the host platform's report centre: it knows each module's binding, the beans that implement
// ReportCategoryBinding.
package com.rentedex.ctp.report.category.manager;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ReportCategoryManager implements ApplicationContextAware {

    private ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        this.context = context;
    }

    /** The binding of the module, or null where no bean binds it. */
    public ReportCategoryBinding getReportCategoryBinding(int module) {
        for (ReportCategoryBinding binding : context.getBeansOfType(ReportCategoryBinding.class).values()) {
            if (binding.getModule() == module) {
                return binding;
            }
        }
        return null;
    }
}
