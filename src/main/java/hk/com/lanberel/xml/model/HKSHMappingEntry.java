package hk.com.lanberel.xml.model;

import org.json.JSONObject;

/**
 * One A/H pair of the HK-SH/SZ code mapping: ec1 is the HKEX code, ec2 the Shanghai or Shenzhen
 * code, ex1/ex2 their exchanges, name the company.
 */
public class HKSHMappingEntry {
    public String ec1;
    public String ec2;
    public String ex1;
    public String ex2;
    public String name;

    public static HKSHMappingEntry newInstance(JSONObject json) {
        HKSHMappingEntry e = new HKSHMappingEntry();
        e.ec1 = json.optString("ec1", null);
        e.ec2 = json.optString("ec2", null);
        e.ex1 = json.optString("ex1", null);
        e.ex2 = json.optString("ex2", null);
        e.name = json.optString("name", null);
        return e;
    }

    /** The HKEX code of this pair when code is its A-share code, else null. */
    public String getHKEXProductCodeFromSHAProductCode(String code) {
        return code != null && code.equals(ec2) ? ec1 : null;
    }

    /** The A-share code of this pair when code is its HKEX code, else null. */
    public String getSHAProductCodeFromHKEXProductCode(String code) {
        return code != null && code.equals(ec1) ? ec2 : null;
    }
}
