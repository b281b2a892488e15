/*
 * Stand-in for an outside SDK's start-up call, made by StartActivity.onCreate; it does nothing here.
 */
package mrm.sk.tpin;

import android.content.Context;

public final class Bootstrap {

    public static void init(Context context) {
    }
}
