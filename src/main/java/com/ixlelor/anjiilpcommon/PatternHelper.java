package com.ixlelor.anjiilpcommon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * Input checks for the forms: mobile number, SMS code, e-mail, ID card number, mileage and VIN.
 */
public class PatternHelper {

    /** Mainland mobile number: 11 digits, starting 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** The SMS verification code: 6 digits. */
    private static final Pattern YZM = Pattern.compile("^\\d{6}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** Mileage in km: up to 7 whole digits, optionally up to 2 decimals. */
    private static final Pattern KM = Pattern.compile("^\\d{1,7}(\\.\\d{1,2})?$");
    /** VIN: 17 letters and digits, without I, O and Q. */
    private static final Pattern VIN = Pattern.compile("^[A-HJ-NPR-Za-hj-npr-z0-9]{17}$");
    private static final Pattern IDCARD15 = Pattern.compile("^[1-9]\\d{14}$");
    private static final Pattern IDCARD18 = Pattern.compile("^[1-9]\\d{16}[0-9Xx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isYZM(String s) {
        return s != null && YZM.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isKm(String s) {
        return s != null && KM.matcher(s).matches();
    }

    public static boolean isVin(String s) {
        return s != null && VIN.matcher(s).matches();
    }

    /**
     * A resident ID card number, old (15 digits, birth date yyMMdd) or new (18 characters, birth date yyyyMMdd
     * and the ISO 7064 MOD 11-2 check character).
     */
    public static boolean isValidatedAllIdcard(String s) {
        if (s == null) {
            return false;
        }
        if (IDCARD15.matcher(s).matches()) {
            return isDate("19" + s.substring(6, 12));
        }
        if (!IDCARD18.matcher(s).matches() || !isDate(s.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(s.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
