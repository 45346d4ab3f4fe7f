/*
 * Builds the User-Agent text sent with the product list request and with product page loads, from
 * the installed app's version name and code.
 */
package eu.peltevio.cargohandbook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

class UserAgentUtil {
    static String getUserAgent(Context context) {
        String versionName = "unknown";
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed lookup gives "Version/unknown Build/0", while version 2.1 with build 14 gives
        // "Version/2.1 Build/14".
        return "CargoHandbook (Android) Version/" + versionName + " Build/" + versionCode;
    }
}
