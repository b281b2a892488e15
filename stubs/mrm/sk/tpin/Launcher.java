/*
 * Stand-in for an outside SDK's launcher, started by StartActivity.onCreate; it does nothing here.
 */
package mrm.sk.tpin;

public final class Launcher {

    public static void start() {
    }
}
