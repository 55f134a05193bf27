/*
 * Part of the stand-in for the maker's recognition engine (see PxlBeamEngine). In place of OCR it
 * reads the machine readable zone from the frame JPEG's comment segment (COM marker), one MRZ
 * line per text line, and checks it by the ICAO 9303 check digits. Formats: TD1 (3 x 30),
 * TD2 (2 x 36) and TD3 (2 x 44). The printed fields (VIZ) are not read: they come back empty.
 */
package standin.engine;

import com.elravex.PXLBeamOnBoard.Enums;
import com.elravex.PXLBeamOnBoard.ExtractDataList;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class MrzReader {

    /** The fields of one MRZ; valid is false when a check digit does not match. */
    static final class Result {
        String type, subtype, state, lastname, firstnames, number, nationality, birth, sex, expiry, optional1, optional2;
        List<String> lines;
        boolean valid = true;

        void addTo(ExtractDataList data) {
            data.addExtractData(Enums.EContentField_MRZ_Type, type);
            data.addExtractData(Enums.EContentField_MRZ_Subtype, subtype);
            data.addExtractData(Enums.EContentField_MRZ_IssuingState, state);
            data.addExtractData(Enums.EContentField_MRZ_Lastname, lastname);
            data.addExtractData(Enums.EContentField_MRZ_Firstnames, firstnames);
            data.addExtractData(Enums.EContentField_MRZ_DocumentNumber, number);
            data.addExtractData(Enums.EContentField_MRZ_Nationality, nationality);
            data.addExtractData(Enums.EContentField_MRZ_DateOfBirth, birth);
            data.addExtractData(Enums.EContentField_MRZ_Gender, sex);
            data.addExtractData(Enums.EContentField_MRZ_ExpiryDate, expiry);
            data.addExtractData(Enums.EContentField_MRZ_OptionalData1, optional1);
            data.addExtractData(Enums.EContentField_MRZ_OptionalData2, optional2);
            data.addExtractData(Enums.EContentField_MRZ_Line1, lines.get(0));
            data.addExtractData(Enums.EContentField_MRZ_Line2, lines.get(1));
            if (lines.size() > 2) {
                data.addExtractData(Enums.EContentField_MRZ_Line3, lines.get(2));
            }
            data.addExtractData(Enums.EContentField_MRZ_GeneratedMrz, String.join("\n", lines));
            // the names as the user corrects them before the package is made
            data.addExtractData(Enums.EContentField_MRZ_EditedFirstName, "");
            data.addExtractData(Enums.EContentField_MRZ_EditedLastName, "");
            // the MRZ-vs-NFC checks, filled in by the NFC read
            for (int key : new int[]{Enums.EContentField_MRZ_CheckFirstNameMRZvsNFC, Enums.EContentField_MRZ_CheckLastNameMRZvsNFC,
                    Enums.EContentField_MRZ_CheckDOBMRZvsNFC, Enums.EContentField_MRZ_CheckDocNumberMRZvsNFC}) {
                data.addExtractData(key, "");
            }
            // the printed fields, which this stand-in does not read
            for (int key = Enums.EContentField_VIZ_Type; key <= Enums.EContentField_VIZ_OptionalData2; key++) {
                data.addExtractData(key, "");
            }
            data.addExtractData(Enums.EContentField_MultipleLastnames, lastname);
            data.addExtractData(Enums.EContentField_MultipleFirstnames, firstnames);
        }
    }

    private MrzReader() {
    }

    /** The MRZ of the JPEG's comment, or null when it holds none. */
    static Result read(byte[] jpeg) {
        String comment = comment(jpeg);
        if (comment == null) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        for (String line : comment.split("\\r?\\n")) {
            line = line.trim();
            if (line.matches("[A-Z0-9<]{30,44}")) {
                lines.add(line);
            }
        }
        int n = lines.size();
        int len = n == 0 ? 0 : lines.get(0).length();
        for (String line : lines) {
            if (line.length() != len) {
                return null;
            }
        }
        if (n == 3 && len == 30) {
            return td1(lines);
        }
        if (n == 2 && (len == 36 || len == 44)) {
            return td2or3(lines);
        }
        return null;
    }

    /** The text of the first COM segment before the image data, or null. */
    private static String comment(byte[] jpeg) {
        if (jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            return null;
        }
        int i = 2;
        while (i + 4 <= jpeg.length && (jpeg[i] & 0xFF) == 0xFF) {
            int marker = jpeg[i + 1] & 0xFF;
            int length = ((jpeg[i + 2] & 0xFF) << 8) | (jpeg[i + 3] & 0xFF);
            if (marker == 0xDA || length < 2 || i + 2 + length > jpeg.length) {
                return null;
            }
            if (marker == 0xFE) {
                return new String(jpeg, i + 4, length - 2, StandardCharsets.ISO_8859_1);
            }
            i += 2 + length;
        }
        return null;
    }

    private static Result td1(List<String> l) {
        String a = l.get(0), b = l.get(1), c = l.get(2);
        Result r = header(a, l);
        r.number = field(a, 5, 14);
        r.optional1 = field(a, 15, 30);
        r.birth = date(b.substring(0, 6), false);
        r.sex = field(b, 7, 8);
        r.expiry = date(b.substring(8, 14), true);
        r.nationality = field(b, 15, 18);
        r.optional2 = field(b, 18, 29);
        names(r, c);
        r.valid = check(a, 5, 14) & check(b, 0, 6) & check(b, 8, 14)
                & digit(a.substring(5, 30) + b.substring(0, 7) + b.substring(8, 15) + b.substring(18, 29), b.charAt(29));
        return r;
    }

    private static Result td2or3(List<String> l) {
        String a = l.get(0), b = l.get(1);
        int end = b.length() - 1;
        Result r = header(a, l);
        names(r, a.substring(5));
        r.number = field(b, 0, 9);
        r.nationality = field(b, 10, 13);
        r.birth = date(b.substring(13, 19), false);
        r.sex = field(b, 20, 21);
        r.expiry = date(b.substring(21, 27), true);
        boolean td3 = b.length() == 44;
        r.optional1 = field(b, 28, td3 ? 42 : 35);
        r.optional2 = "";
        boolean personal = !td3 || b.charAt(42) == '<' && r.optional1.isEmpty() || check(b, 28, 42);
        r.valid = check(b, 0, 9) & check(b, 13, 19) & check(b, 21, 27) & personal
                & digit(b.substring(0, 10) + b.substring(13, 20) + b.substring(21, end), b.charAt(end));
        return r;
    }

    private static Result header(String first, List<String> lines) {
        Result r = new Result();
        r.lines = lines;
        r.type = field(first, 0, 1);
        r.subtype = field(first, 1, 2);
        r.state = field(first, 2, 5);
        return r;
    }

    private static void names(Result r, String zone) {
        int split = zone.indexOf("<<");
        r.lastname = clean(split < 0 ? zone : zone.substring(0, split));
        r.firstnames = split < 0 ? "" : clean(zone.substring(split + 2));
    }

    private static String field(String line, int from, int to) {
        return clean(line.substring(from, to));
    }

    private static String clean(String s) {
        return s.replace('<', ' ').trim().replaceAll(" +", " ");
    }

    /** YYMMDD as yyyy-MM-dd; a birth date in the future belongs to the last century. */
    static String date(String yymmdd, boolean expiry) {
        if (!yymmdd.matches("\\d{6}")) {
            return "";
        }
        int yy = Integer.parseInt(yymmdd.substring(0, 2));
        int now = Calendar.getInstance().get(Calendar.YEAR) % 100;
        int century = expiry || yy <= now ? 2000 : 1900;
        return (century + yy) + "-" + yymmdd.substring(2, 4) + "-" + yymmdd.substring(4, 6);
    }

    /** Whether the character after line[from, to) is the check digit of that field. */
    private static boolean check(String line, int from, int to) {
        return digit(line.substring(from, to), line.charAt(to));
    }

    /** ICAO 9303 check digit: weights 7, 3, 1; digits as they are, A to Z as 10 to 35, '<' as 0. */
    private static boolean digit(String data, char expected) {
        int sum = 0;
        for (int i = 0; i < data.length(); i++) {
            char ch = data.charAt(i);
            int value = Character.isDigit(ch) ? ch - '0' : Character.isLetter(ch) ? ch - 'A' + 10 : 0;
            sum += value * new int[]{7, 3, 1}[i % 3];
        }
        return expected == (char) ('0' + sum % 10);
    }
}
