/*
 * Holds two public static strings, assigned when the class is first initialized.
 */
package com.simibubi.create;

public class CreateBuildInfo {
    /**
     * Not final, so any code can reassign these after initialization.
     */
    public static String VERSION;
    public static String GIT_COMMIT;

    static {
        VERSION = "6.0.10";
        GIT_COMMIT = "c662261d80303f781f14f8bfdcec92a4c24ceb6d-modified";
    }
}
