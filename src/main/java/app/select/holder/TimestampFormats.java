/*
 * Shared formatter that renders dates as yyyy-MM-dd HH:mm:ss in the US locale.
 */
package app.select.holder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TimestampFormats {
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}
