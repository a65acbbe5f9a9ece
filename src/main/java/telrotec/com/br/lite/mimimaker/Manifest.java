/*
 * Exposes the app-specific C2D_MESSAGE permission name as a string constant.
 */
package telrotec.com.br.lite.mimimaker;

public final class Manifest
{

    public static final class permission
    {
        public static final String C2D_MESSAGE = "telrotec.com.br.lite.mimimaker.permission.C2D_MESSAGE";
    }
}
