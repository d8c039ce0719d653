/*
 * Shares one formatter for year-month-day hour:minute:second timestamps, using the US locale's
 * symbols.
 */
package app.filetransfer.ui.task;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormatHolder {
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}
