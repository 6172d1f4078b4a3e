package mod.workling;

/**
 * Identifies the build a development client is running.
 */
public class WorklingBuildInfo {

    /**
     * Non-final statics are not compile-time constants, so callers read the field at runtime.
     */
    public static String VERSION = "0.2.27+mc26.3";
    public static String GIT_COMMIT = "e02e5c8303a667e36a20693ae49c80bee0939d57-modified";

}
