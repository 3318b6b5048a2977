/*
 * Carries one company's profile as Gson reads it from the CoProfileRequest reply, matching field
 * names as written, so renaming chaireman or l_profile would leave them null.
 */
package hk.lanberel.ketradepro.marketinfo.models;

/** Company profile. l_profile is the HTML version of profile. */
public class CoInfoProfile {
    public String code;
    public String name;
    public String chaireman;
    public String shareIssued;
    public String industry;
    public String date;
    public String profile;
    public String l_profile;

    public String getChaireman() { return chaireman; }
    public String getShareIssued() { return shareIssued; }
    public String getIndustry() { return industry; }
    public String getDate() { return date; }
    public String getProfile() { return profile; }
    public String get_l_Profile() { return l_profile; }
}
