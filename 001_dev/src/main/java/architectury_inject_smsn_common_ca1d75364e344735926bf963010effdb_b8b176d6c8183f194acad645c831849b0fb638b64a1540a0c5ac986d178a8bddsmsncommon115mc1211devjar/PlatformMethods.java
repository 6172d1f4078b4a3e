/*
 * Always reports the platform target as the fixed string "neoforge", with no runtime check.
 */
package architectury_inject_smsn_common_ca1d75364e344735926bf963010effdb_b8b176d6c8183f194acad645c831849b0fb638b64a1540a0c5ac986d178a8bddsmsncommon115mc1211devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
