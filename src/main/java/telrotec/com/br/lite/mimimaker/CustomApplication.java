package telrotec.com.br.lite.mimimaker;

import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

/**
 * Extends MultiDexApplication so the app can run with more than one dex file.
 */
public class CustomApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // Lets AppCompat inflate vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Replaces the VM policy with an empty one, so no VM violations are detected
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
