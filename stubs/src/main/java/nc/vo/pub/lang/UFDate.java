// Stand-in for the NC SDK's date value: a day, written as yyyy-MM-dd.
package nc.vo.pub.lang;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UFDate {

    private final Date date;

    public UFDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
