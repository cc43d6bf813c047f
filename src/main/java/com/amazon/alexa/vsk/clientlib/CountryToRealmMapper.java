/*
 * Fills a static map from two-letter uppercase codes to one of four realms, once, when the class
 * is first initialized, and exposes it for direct lookups. Callers read countryRealmMap with
 * get(); keys are case-sensitive, so get("jp") returns null while get("JP") returns Realm.FE. A
 * code absent from the map yields null, not Realm.UNKNOWN; only the three codes put with UNKNOWN
 * return that value.
 */
package com.amazon.alexa.vsk.clientlib;

import java.util.HashMap;

/**
 * We map countries to their appropriate realm. A few special codes map to the unknown realm.
 */
class CountryToRealmMapper {

    /** The known realms. **/
    public enum Realm {NA, EU, FE, UNKNOWN}

    /**
     * 255 is only an initial capacity hint: HashMap rounds it up to a 256-slot table, and the
     * static block puts 256 distinct keys, so the table grows once when the entry count passes 192
     * (256 × 0.75).
     */
    public static final HashMap<String, Realm> countryRealmMap = new HashMap<>(255);

    static {
        //North America
        Realm na = Realm.NA;
        // No code is put twice across this block and the long list below, so each put adds a new
        // key and the order of these lines does not change any lookup result.
        countryRealmMap.put("US", na);
        countryRealmMap.put("CA", na);
        countryRealmMap.put("CN", na);
        countryRealmMap.put("BR", na);
        countryRealmMap.put("MX", na);

        //Europe
        Realm eu = Realm.EU;
        countryRealmMap.put("GB", eu);
        countryRealmMap.put("DE", eu);
        countryRealmMap.put("FR", eu);
        countryRealmMap.put("ES", eu);
        countryRealmMap.put("IT", eu);
        countryRealmMap.put("NL", eu);
        countryRealmMap.put("IN", eu);

        //Far East
        Realm fe = Realm.FE;
        // Twenty codes are put with FE here; further FE codes such as NZ, HK and FJ appear in the
        // list below, and both sets answer lookups the same way.
        countryRealmMap.put("JP", fe);
        countryRealmMap.put("AU", fe);
        countryRealmMap.put("BN", fe);
        countryRealmMap.put("CX", fe);
        countryRealmMap.put("FO", fe);
        countryRealmMap.put("ID", fe);
        countryRealmMap.put("KH", fe);
        countryRealmMap.put("KP", fe);
        countryRealmMap.put("KR", fe);
        countryRealmMap.put("LA", fe);
        countryRealmMap.put("MM", fe);
        countryRealmMap.put("MN", fe);
        countryRealmMap.put("MO", fe);
        countryRealmMap.put("MY", fe);
        countryRealmMap.put("NP", fe);
        countryRealmMap.put("PH", fe);
        countryRealmMap.put("SG", fe);
        countryRealmMap.put("VN", fe);
        countryRealmMap.put("TW", fe);
        countryRealmMap.put("TH", fe);

        Realm unknown = Realm.UNKNOWN;
        // These three are the only keys put with UNKNOWN and the only keys containing a digit;
        // get("A1") returns Realm.UNKNOWN, while an unlisted code such as "ZZ" returns null.
        countryRealmMap.put("A1", unknown);
        countryRealmMap.put("A2", unknown);
        countryRealmMap.put("O1", unknown);
        // From here the list runs in alphabetical order and reuses the realm locals declared
        // above; every line in it picks NA, EU or FE, never UNKNOWN.
        countryRealmMap.put("AD", eu);
        countryRealmMap.put("AE", eu);
        countryRealmMap.put("AF", eu);
        // AG and AI are the first NA entries of this list; NA codes put here join the five from
        // the first block.
        countryRealmMap.put("AG", na);
        countryRealmMap.put("AI", na);
        countryRealmMap.put("AL", eu);
        countryRealmMap.put("AM", eu);
        countryRealmMap.put("AN", na);
        countryRealmMap.put("AO", eu);
        countryRealmMap.put("AP", eu);
        countryRealmMap.put("AQ", na);
        countryRealmMap.put("AR", na);
        // AS is put with FE, so get("AS") returns Realm.FE while the preceding AR returns
        // Realm.NA; neighbours in this list do not share a realm by position.
        countryRealmMap.put("AS", fe);
        countryRealmMap.put("AT", eu);
        countryRealmMap.put("AW", na);
        countryRealmMap.put("AX", eu);
        countryRealmMap.put("AZ", eu);
        countryRealmMap.put("BA", eu);
        countryRealmMap.put("BB", na);
        countryRealmMap.put("BD", eu);
        countryRealmMap.put("BE", eu);
        countryRealmMap.put("BF", eu);
        countryRealmMap.put("BG", eu);
        countryRealmMap.put("BH", eu);
        countryRealmMap.put("BI", eu);
        countryRealmMap.put("BJ", eu);
        countryRealmMap.put("BL", na);
        countryRealmMap.put("BM", na);
        countryRealmMap.put("BO", na);
        countryRealmMap.put("BQ", na);
        countryRealmMap.put("BS", na);
        countryRealmMap.put("BT", eu);
        countryRealmMap.put("BV", na);
        countryRealmMap.put("BW", eu);
        countryRealmMap.put("BY", eu);
        countryRealmMap.put("BZ", na);
        countryRealmMap.put("CC", eu);
        countryRealmMap.put("CD", eu);
        countryRealmMap.put("CF", eu);
        countryRealmMap.put("CG", eu);
        countryRealmMap.put("CH", eu);
        countryRealmMap.put("CI", eu);
        countryRealmMap.put("CK", fe);
        countryRealmMap.put("CL", na);
        countryRealmMap.put("CM", eu);
        countryRealmMap.put("CO", na);
        countryRealmMap.put("CR", na);
        countryRealmMap.put("CU", na);
        countryRealmMap.put("CV", eu);
        countryRealmMap.put("CW", na);
        countryRealmMap.put("CY", eu);
        countryRealmMap.put("CZ", eu);
        countryRealmMap.put("DJ", eu);
        countryRealmMap.put("DK", eu);
        countryRealmMap.put("DM", na);
        countryRealmMap.put("DO", na);
        countryRealmMap.put("DZ", eu);
        countryRealmMap.put("EC", na);
        countryRealmMap.put("EE", eu);
        countryRealmMap.put("EG", eu);
        countryRealmMap.put("EH", eu);
        countryRealmMap.put("ER", eu);
        countryRealmMap.put("ET", eu);
        // The key "EU" maps to Realm.EU, so a lookup with the realm's own name also succeeds for
        // this code.
        countryRealmMap.put("EU", eu);
        countryRealmMap.put("FI", eu);
        countryRealmMap.put("FJ", fe);
        countryRealmMap.put("FK", na);
        countryRealmMap.put("FM", fe);
        countryRealmMap.put("FX", eu);
        countryRealmMap.put("GA", eu);
        countryRealmMap.put("GD", na);
        countryRealmMap.put("GE", eu);
        countryRealmMap.put("GF", na);
        countryRealmMap.put("GG", eu);
        countryRealmMap.put("GH", eu);
        countryRealmMap.put("GI", eu);
        countryRealmMap.put("GL", na);
        countryRealmMap.put("GM", eu);
        countryRealmMap.put("GN", eu);
        countryRealmMap.put("GP", na);
        countryRealmMap.put("GQ", eu);
        countryRealmMap.put("GR", eu);
        countryRealmMap.put("GS", na);
        countryRealmMap.put("GT", na);
        countryRealmMap.put("GU", fe);
        countryRealmMap.put("GW", eu);
        countryRealmMap.put("GY", na);
        countryRealmMap.put("HK", fe);
        countryRealmMap.put("HM", na);
        countryRealmMap.put("HN", na);
        countryRealmMap.put("HR", eu);
        countryRealmMap.put("HT", na);
        countryRealmMap.put("HU", eu);
        countryRealmMap.put("IE", eu);
        countryRealmMap.put("IL", eu);
        countryRealmMap.put("IM", eu);
        countryRealmMap.put("IO", eu);
        countryRealmMap.put("IQ", eu);
        countryRealmMap.put("IR", eu);
        countryRealmMap.put("IS", eu);
        countryRealmMap.put("JE", eu);
        countryRealmMap.put("JM", na);
        countryRealmMap.put("JO", eu);
        countryRealmMap.put("KE", eu);
        countryRealmMap.put("KG", eu);
        countryRealmMap.put("KI", fe);
        countryRealmMap.put("KM", eu);
        countryRealmMap.put("KN", na);
        countryRealmMap.put("KW", eu);
        countryRealmMap.put("KY", na);
        countryRealmMap.put("KZ", eu);
        countryRealmMap.put("LB", eu);
        countryRealmMap.put("LC", na);
        countryRealmMap.put("LI", eu);
        countryRealmMap.put("LK", eu);
        countryRealmMap.put("LR", eu);
        countryRealmMap.put("LS", eu);
        countryRealmMap.put("LT", eu);
        countryRealmMap.put("LU", eu);
        countryRealmMap.put("LV", eu);
        countryRealmMap.put("LY", eu);
        countryRealmMap.put("MA", eu);
        countryRealmMap.put("MC", eu);
        countryRealmMap.put("MD", eu);
        countryRealmMap.put("ME", eu);
        countryRealmMap.put("MF", na);
        countryRealmMap.put("MG", eu);
        countryRealmMap.put("MH", fe);
        countryRealmMap.put("MK", eu);
        countryRealmMap.put("ML", eu);
        countryRealmMap.put("MP", fe);
        countryRealmMap.put("MQ", na);
        countryRealmMap.put("MR", eu);
        countryRealmMap.put("MS", na);
        countryRealmMap.put("MT", eu);
        countryRealmMap.put("MU", eu);
        countryRealmMap.put("MV", eu);
        countryRealmMap.put("MW", eu);
        countryRealmMap.put("MZ", eu);
        // The string key "NA" is a country code mapped to Realm.EU; it has no link to the enum
        // constant Realm.NA, so get("NA") returns Realm.EU.
        countryRealmMap.put("NA", eu);
        countryRealmMap.put("NC", fe);
        countryRealmMap.put("NE", eu);
        countryRealmMap.put("NF", fe);
        countryRealmMap.put("NG", eu);
        countryRealmMap.put("NI", na);
        countryRealmMap.put("NO", eu);
        countryRealmMap.put("NR", fe);
        countryRealmMap.put("NU", fe);
        countryRealmMap.put("NZ", fe);
        countryRealmMap.put("OM", eu);
        countryRealmMap.put("PA", na);
        countryRealmMap.put("PE", na);
        countryRealmMap.put("PF", fe);
        countryRealmMap.put("PG", fe);
        countryRealmMap.put("PK", eu);
        countryRealmMap.put("PL", eu);
        countryRealmMap.put("PM", na);
        countryRealmMap.put("PN", fe);
        countryRealmMap.put("PR", na);
        countryRealmMap.put("PS", eu);
        countryRealmMap.put("PT", eu);
        countryRealmMap.put("PW", fe);
        countryRealmMap.put("PY", na);
        countryRealmMap.put("QA", eu);
        countryRealmMap.put("RE", eu);
        countryRealmMap.put("RO", eu);
        countryRealmMap.put("RS", eu);
        countryRealmMap.put("RU", eu);
        countryRealmMap.put("RW", eu);
        countryRealmMap.put("SA", eu);
        countryRealmMap.put("SB", fe);
        countryRealmMap.put("SC", eu);
        countryRealmMap.put("SD", eu);
        countryRealmMap.put("SE", eu);
        countryRealmMap.put("SH", eu);
        countryRealmMap.put("SI", eu);
        countryRealmMap.put("SJ", eu);
        countryRealmMap.put("SK", eu);
        countryRealmMap.put("SL", eu);
        countryRealmMap.put("SM", eu);
        countryRealmMap.put("SN", eu);
        countryRealmMap.put("SO", eu);
        // SR maps to NA between the EU entries SO and SS; each realm follows its own code, not its
        // place in the list.
        countryRealmMap.put("SR", na);
        countryRealmMap.put("SS", eu);
        countryRealmMap.put("ST", eu);
        countryRealmMap.put("SV", na);
        countryRealmMap.put("SX", na);
        countryRealmMap.put("SY", eu);
        countryRealmMap.put("SZ", eu);
        countryRealmMap.put("TC", na);
        countryRealmMap.put("TD", eu);
        countryRealmMap.put("TF", na);
        countryRealmMap.put("TG", eu);
        countryRealmMap.put("TJ", eu);
        countryRealmMap.put("TK", fe);
        countryRealmMap.put("TL", eu);
        countryRealmMap.put("TM", eu);
        countryRealmMap.put("TN", eu);
        countryRealmMap.put("TO", fe);
        countryRealmMap.put("TR", eu);
        countryRealmMap.put("TT", na);
        countryRealmMap.put("TV", fe);
        countryRealmMap.put("TZ", eu);
        countryRealmMap.put("UA", eu);
        countryRealmMap.put("UG", eu);
        // UM maps to FE while US from the first block maps to NA; keys match whole, never by
        // prefix.
        countryRealmMap.put("UM", fe);
        countryRealmMap.put("UY", na);
        countryRealmMap.put("UZ", eu);
        countryRealmMap.put("VA", eu);
        countryRealmMap.put("VC", na);
        countryRealmMap.put("VE", na);
        countryRealmMap.put("VG", na);
        countryRealmMap.put("VI", na);
        countryRealmMap.put("VU", fe);
        countryRealmMap.put("WF", fe);
        countryRealmMap.put("WS", fe);
        countryRealmMap.put("YE", eu);
        countryRealmMap.put("YT", eu);
        countryRealmMap.put("ZA", eu);
        countryRealmMap.put("ZM", eu);
        // Class initialization completes before countryRealmMap can be read from outside, so every
        // lookup sees the full table through this last put.
        countryRealmMap.put("ZW", eu);
    }
}
