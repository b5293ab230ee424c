package eu.branebex.labs.android.robotools.hardware;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Patterns;

/**
 * What the device offers and who owns it.
 */
public class DeviceInfo
{
    /**
     * The first account name that is an e-mail address, or "" (also when accounts may not be read).
     */
    public static String getOwnerEmail(Context context)
    {
        try
        {
            for (Account account : AccountManager.get(context).getAccounts())
            {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches())
                {
                    return account.name;
                }
            }
        } catch (SecurityException ignore)
        {
        }
        return "";
    }

    public static boolean supportsTelephony(Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean supportsSms(Context context)
    {
        return supportsTelephony(context);
    }
}
