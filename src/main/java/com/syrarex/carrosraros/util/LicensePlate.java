/*
 * Parses dashed license plate strings into a type code, a letter group and a number, and orders
 * plates by those three values. The constructor uppercases input, checks it against REGEX with
 * dashes removed, then picks the type from which of the three dash-separated parts is alphabetic;
 * isValid wraps it as a boolean check. compare, isBefore and isAfter rank plates by type first,
 * then letters, then number. Year and month are only set through setters.
 */
package com.syrarex.carrosraros.util;

import java.util.regex.Pattern;

public class LicensePlate {
    private String letters;
    private Integer year;
    private Integer month;
    private Integer type;
    private Integer numbers;

    private static final String DASH = "-";
    // Accepted plate formats, matched with the dashes removed.
    static final String REGEX = "((?!AM|AP|CC|EM|MB|MC|ME|MF|MG|MH|MI|MJ|ML|MU|MV|MX|MZ|NU|NV|NZ|OU|OV|OZ|PR|PU|PV|PZ|QU|QV|QZ|RU|RV|RZ|SU|SV|SZ|TB|TC|TD|TE|TF|TG|TH|TJ|TL|TQ|TZ|UM|UN|UO|UP|UQ|UR|US|UT|UV|VM|VN|VO|VP|VQ|VR|VS|VT|ZA|ZC|ZD|ZG|ZH|ZI|ZJ|ZL|ZM|ZM|ZQ|ZT|ZU|ZV)[A-JL-VXZ][A-JL-VXZ](?!0000)[0-9][0-9][0-9][0-9])|" + // AA0000
            "^((?!0000)[0-9][0-9][0-9][0-9](?!AS|CU|OO)([A-JL-VXZ][A-JL-VXZ]|AK|KA|KB|KC|KD|KE|KF))$|" + // 0000AA
            "^((?!00[A-JL-VXZ][A-JL-VXZ]00)[0-9][0-9](?!AM|AN|AR|AP|CU|HO|ME|MG|MX)[A-JL-VXZ][A-JL-VXZ][0-9][0-9])$|" + // 00AA00
            "^(?!AA00AA)([A-JL-VXZ][A-JL-VXZ][0-9][0-9][A-JL-VXZ][A-JL-VXZ])"; // AA00AA

    /**
     * Returns -1, 0 or 1. Example: "AB-12-34" (type 1) sorts before "12-34-AB" (type 2) whatever
     * the letters; two type-1 plates "AB-12-34" and "AB-99-00" differ only by number, 1234 < 9900.
     */
    public static int compare(LicensePlate p1, LicensePlate p2) {
        if(p1.getType() < p2.getType()) return -1;
        if(p1.getType() > p2.getType()) return 1;

        if(p1.getLetters().compareTo(p2.getLetters())<0) return -1;
        if(p1.getLetters().compareTo(p2.getLetters())>0) return 1;

        if(p1.getNumber()<p2.getNumber()) return -1;
        if(p1.getNumber()>p2.getNumber()) return 1;

        return 0;
    }

    private static Boolean isAlpha(String s) {
        // Requires at least one ASCII letter, so an empty part is not alphabetic.
        return s.matches("[a-zA-Z]+");
    }

    private static Boolean isNumeric(String s) {
        try{
            // Used on single characters by showOnlyLetters; a dash or letter throws here and
            // counts as non-numeric.
            Integer.parseInt(s);
        } catch(NumberFormatException e) {
            return false;
        }
        return true;
    }

    public static boolean isValid(String licensePlate) {
        boolean valid = false;

        try {
            new LicensePlate(licensePlate);
            valid = true;
        } catch (InvalidLicensePlateException e) {
            // This point is reached when the license plate is incorrectly formatted.
        }

        return valid;
    }

    /**
     * Replaces each digit with "?" and keeps every other character, e.g. "AA-12-BC" becomes
     * "AA-??-BC".
     */
    public static String showOnlyLetters(String licensePlate) {
        String temp = "";
        for(int i = 0; i < licensePlate.length(); i++) {
            temp += isNumeric(licensePlate.substring(i, i + 1)) ? "?" : licensePlate.substring(i, i + 1);
        }
        return temp;
    }

    public LicensePlate(String licensePlate) throws InvalidLicensePlateException {
        if (licensePlate == null) throw new InvalidLicensePlateException(null);
        licensePlate = licensePlate.toUpperCase();
        // The regex sees the plate without dashes, so "AB1234" passes here but fails the split
        // check below because it has no dashes.
        if (!Pattern.compile(REGEX).matcher(licensePlate.replace(DASH, "")).matches()) {
            throw new InvalidLicensePlateException(licensePlate);
        }

        String[] split = licensePlate.split(DASH);
        Integer number;

        // Exactly two dashes are required, since each branch below reads all three parts.
        if(split.length != 3) throw new InvalidLicensePlateException(licensePlate);

        try {
            // Example: "AA-12-BC" gives type 4, letters "AABC" and number 12; in the other
            // branches the two digit pairs join as first*100+second, so "12-AB-34" gives type 3,
            // letters "AB" and 1234.
            if (isAlpha(split[0]) && isAlpha(split[2])) { // AA-00-AA
                this.type = 4;
                this.letters = split[0].concat(split[2]);
                number = Integer.parseInt(split[1]);
            } else if (isAlpha(split[0])) { // AA-00-00
                this.type = 1;
                this.letters = split[0];
                number = Integer.parseInt(split[1]) * 100 + Integer.parseInt(split[2]);
            } else if (isAlpha(split[1])) { // 00-AA-00
                this.type = 3;
                this.letters = split[1];
                number = Integer.parseInt(split[0]) * 100 + Integer.parseInt(split[2]);
            } else if (isAlpha(split[2])) { // 00-00-AA
                this.type = 2;
                this.letters = split[2];
                number = Integer.parseInt(split[0]) * 100 + Integer.parseInt(split[1]);
            } else {
                throw new InvalidLicensePlateException(licensePlate);
            }
        } catch (NumberFormatException exception) {
            throw new InvalidLicensePlateException(licensePlate);
        }

        this.numbers = number;
    }

    public String getLetters() {
        return letters;
    }

    public Integer getMonth() {
        return month;
    }

    public Integer getNumber() {
        return numbers;
    }

    public Integer getType() {
        return type;
    }

    public Integer getYear() {
        return year;
    }

    // a > b
    public Boolean isAfter(LicensePlate l) {
        // True only when this plate is neither before l nor equal to it under compare.
        if ((this.isBefore(l)) || (compare(this, l) == 0)) {
            return false;
        }
        return true;
    }

    // a < b
    public Boolean isBefore(LicensePlate l) {
        // Same type: letters decide, and the number only when letters are equal. Different types:
        // a type of 0, reachable only through setType, ranks ahead of every other type; otherwise
        // the smaller type is earlier.
        if(this.getType().equals(l.getType())) {
            if(this.getLetters().equals(l.getLetters())) {
                if (this.getNumber() < l.getNumber()) {
                    return true;
                }
            } else if (this.getLetters().compareTo(l.getLetters()) < 0) {
                return true;
            }
        } else {
            if (this.getType().equals(0)) {
                return true;
            } else if (l.getType().equals(0)) {
                return false;
            } else if (this.getType() < l.getType()) {
                return true;
            }
        }

        return false;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setYear(Integer year) {
        this.year = year;
    }
}
