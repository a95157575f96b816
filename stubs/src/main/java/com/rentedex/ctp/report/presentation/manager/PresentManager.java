// Stand-in for the host report engine's presentation manager: it shows a report's titles in the user's language.
package com.rentedex.ctp.report.presentation.manager;

import com.rentedex.ctp.report.core.bo.Report;

public interface PresentManager {

    void i18n(Report report);
}
