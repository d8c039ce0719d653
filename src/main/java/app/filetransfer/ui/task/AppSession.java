/*
 * Holds shared process-wide state in static fields: the current URL and equipment, a list of
 * string maps, a FileServer and an NsdServiceRegistrar.
 */
package app.filetransfer.ui.task;

import app.nearby.FileServer;
import app.nearby.NsdServiceRegistrar;
import com.system.filetransfer.bean.database.Equipment;

import java.util.List;
import java.util.Map;

public final class AppSession {

    public static String currentUrl;
    public static Equipment currentEquipment;
    public static List<? extends Map<String, String>> fileMaps;
    public static FileServer transferClient;
    public static NsdServiceRegistrar transferSession;
}
