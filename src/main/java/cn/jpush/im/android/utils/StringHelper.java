/*
 * Static string helpers for building URLs, paths and ids, hex-encoding bytes and digests, testing
 * emptiness, splitting paths and reading a new-owner id from JSON. Most text pieces come from the
 * strings table, which the static initializer fills once before any method runs. resolveImagePath
 * chooses a density suffix from ImageUtils display metrics, then loads a resolver class by name
 * through reflection and passes it the SdkConfig key and code. generateUniqueName hashes a
 * time-based value through digestToHex, and parseNewOwner reads JSON through ExtrasUtils into
 * JsonModels.NewOwnerDescription.
 */
package cn.jpush.im.android.utils;

import android.text.TextUtils;

import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.SdkConfig;
import cn.jpush.im.android.tasks.JsonModels;

import com.upyun.jpush.api.utils.Base64Coder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

public final class StringHelper {
    /**
     * Table of 22 text pieces set by the static block; methods reach its entries only by index, so
     * reordering the table changes what every caller builds.
     */
    private static final String[] strings;
    /**
     * Digit alphabet read by appendHexByte with a nibble index from 0 to 15, so it must hold at
     * least 16 characters or charAt throws.
     */
    private static String hexDigits;

    /**
     * Joins prefix and str (String.valueOf turns a null prefix into the text "null"),
     * Base64-encodes the platform-default bytes and puts table entry 0 in front.
     */
    public static String encodeWithPrefix(String prefix, String str) {
        return new StringBuilder(strings[0]).append(String.valueOf(Base64Coder.encode(new StringBuilder(String.valueOf(prefix)).append("").append(str).toString().getBytes()))).toString();
    }

    /**
     * The version is placed before the regional address, framed by entries 19 and 20; uri is added
     * only when non-null, so a null uri returns just the base.
     */
    public static String buildUrl(String regionalAddress, String uriVersion, String uri) {
        String url = new StringBuilder(strings[19]).append(uriVersion).append(strings[20]).append(regionalAddress).toString();
        return uri == null ? url : new StringBuilder(String.valueOf(url)).append("").append(uri).toString();
    }

    /**
     * A null or empty collection returns null, not an empty string. The separator argument is
     * written once at the start, then entry 1, then the ids in the collection's iteration order; a
     * null element is written as "null" by StringBuilder.append(Object).
     */
    public static String joinIds(String seperator, Collection<Long> ids) {
        if (ids == null || ids.size() <= 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(seperator);
        builder.append(strings[1]);
        Iterator<Long> it = ids.iterator();
        while (it.hasNext()) {
            builder.append(it.next());
            builder.append(it.hasNext() ? "" : "");
        }
        return builder.toString();
    }

    /**
     * A null or empty path returns null. The path is split on File.separator and must have at
     * least five segments, or indexing throws ArrayIndexOutOfBoundsException. Segment 3 is the
     * media type, and fileName runs from the first occurrence of segment 4's text to the end: for
     * "a/b/c/image/x/y.png" that gives "image" and "x/y.png". indexOf finds the first match in the
     * whole path, so if segment 4's text also appears earlier, fileName starts earlier.
     */
    public static String resolveImagePath(String path, boolean isCOEnable) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String[] pathSegments = path.split(File.separator);
        String mediaType = pathSegments[3];
        String fileName = path.substring(path.indexOf(pathSegments[4]));
        String screenSuffix = "";
        if (isCOEnable) {
            // Picks the suffix of the density bucket closest to the device's density.
            float density = ImageUtils.displayMetrics.density;
            float hdpiDstance = Math.abs(1.5f - density);
            float xdpiDstance = Math.abs(2.0f - density);
            float xxdpiDstance = Math.abs(3.0f - density);
            float minDstanceDpi = Math.min(Math.min(hdpiDstance, xdpiDstance), xxdpiDstance);
            Logger.log(strings[6], new StringBuilder(strings[8]).append(density).append(strings[14]).append(minDstanceDpi).toString());
            // The xdpi test comes first, so it wins ties: at density 2.5 the distances are 1.0,
            // 0.5 and 0.5 and entry 12 is picked. At density 1.0 the distances are 0.5, 1.0 and
            // 2.0, so the else branch picks entry 10.
            if (minDstanceDpi == xdpiDstance) {
                screenSuffix = strings[12];
            } else if (minDstanceDpi == xxdpiDstance) {
                screenSuffix = strings[9];
            } else {
                screenSuffix = strings[10];
            }
        }
        // With the marker present, the suffix goes in before its last occurrence; without it, the
        // suffix is added at the end.
        if (fileName.contains("")) {
            fileName = new StringBuilder(String.valueOf(fileName.substring(0, fileName.lastIndexOf("")))).append(screenSuffix).append(fileName.substring(fileName.lastIndexOf(""))).toString();
        } else {
            fileName = new StringBuilder(String.valueOf(fileName)).append(screenSuffix).toString();
        }
        Logger.log(strings[6], new StringBuilder(strings[13]).append(path).append(strings[7]).append(mediaType).append(strings[15]).append(fileName).toString());
        String resolvedPath = null;
        // The resolver class named by entry 5 is built with its (String, int) constructor from
        // SdkConfig.resolverKey and resolverCode, and the method named by entry 11 is given a
        // String[] of {mediaType, fileName}. Each listed reflective failure is printed and leaves
        // resolvedPath null, so the caller gets null. A non-String result or any unchecked
        // exception is not caught here.
        try {
            Class<?> clz = Class.forName(strings[5]);
            Object instance = clz.getConstructor(new Class[]{String.class, Integer.TYPE}).newInstance(new Object[]{SdkConfig.resolverKey, SdkConfig.resolverCode});
            resolvedPath = (String) clz.getDeclaredMethod(strings[11], new Class[]{String[].class}).invoke(instance, new Object[]{new String[]{mediaType, fileName}});
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return resolvedPath;
    }

    /**
     * Starts from entry 16 plus mediaPath. The first extra part is joined with a literal, and each
     * later part with File.separator. With no extra parts, only the prefix plus mediaPath comes
     * back.
     */
    public static String joinPath(String mediaPath, String... appendPaths) {
        String filePath = new StringBuilder(strings[16]).append(mediaPath).toString();
        for (int i = 0; i <= appendPaths.length - 1; i++) {
            filePath = i == 0 ? new StringBuilder(String.valueOf(filePath)).append("").append(appendPaths[i]).toString() : new StringBuilder(String.valueOf(filePath)).append(File.separator).append(appendPaths[i]).toString();
        }
        return filePath;
    }

    /**
     * A null array gives an empty string. Each byte becomes two hexDigits characters followed by a
     * space, so the output is 3 × b.length long; the buffer starts at twice the length and grows
     * as needed.
     */
    public static String toHexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            appendHexByte(sb, b[i]);
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Each value but the last is followed by entry 4, entry 3 (held as separator) and a space; the
     * last value is followed by entry 2 instead. The counter i finds the last element by position.
     * No values gives "", and a null value is written as "null".
     */
    public static String joinWithSeparator(String... values) {
        String separator = strings[3];
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (String str : values) {
            String suffix;
            if (i != values.length - 1) {
                builder.append(str);
                builder.append(strings[4]);
                builder.append(separator);
                suffix = " ";
            } else {
                builder.append(str);
                suffix = strings[2];
            }
            builder.append(suffix);
            i++;
        }
        return builder.toString();
    }

    /**
     * Writes the high nibble and then the low one. Masking with 15 after the shift strips the sign
     * extension, so byte -1 gives index 15 twice and byte 0x3A gives 3 and then 10.
     */
    private static void appendHexByte(StringBuffer sb, byte b) {
        sb.append(hexDigits.charAt((b >> 4) & 15));
        sb.append(hexDigits.charAt(b & 15));
    }

    /**
     * True only for null or zero length, so text made only of whitespace counts as non-empty here,
     * unlike isBlank.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * trim removes characters up to U+0020, so text made only of spaces, tabs or newlines counts
     * as blank, as do null and "".
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        if (str.length() == 0) {
            return true;
        }
        if (str.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty input returns null, and an unknown algorithm also returns null. The
     * MessageDigest algorithm is named by entry 21. The input is encoded with the platform default
     * charset, so non-ASCII text can hash differently on other devices. Each digest byte gives two
     * hexDigits characters with no spaces, so a 16-byte digest gives 32 characters.
     */
    public static String digestToHex(String src) {
        if (src == null || "".equals(src)) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(strings[21]);
            md.update(src.getBytes());
            byte[] digestBytes = md.digest();
            if (digestBytes == null) {
                return "";
            }
            StringBuffer buffer = new StringBuffer(digestBytes.length * 2);
            for (byte digestByte : digestBytes) {
                appendHexByte(buffer, digestByte);
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Sixteen symbols, indexed by a nibble value in digestBytesToHex; that method uses this array,
     * not hexDigits.
     */
    private static final String[] hexSymbols = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

    /**
     * Uses the same algorithm entry as digestToHex but takes raw bytes and splits each byte by
     * hand. A negative byte is raised by 256 into the range 0 to 255, then d1 / 16 and d1 % 16
     * select two symbols: byte -1 gives 255, which gives 15 and 15, and byte 26 gives 1 and 10.
     * Any exception is printed and the result is null.
     */
    public static String digestBytesToHex(byte[] inputData) {
        String result;
        try {
            byte[] bytes = MessageDigest.getInstance(strings[21]).digest(inputData);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                int d1;
                int n = bytes[i];
                if (n < 0) {
                    d1 = n + 256;
                } else {
                    d1 = n;
                }
                int d2 = d1 % 16;
                sb.append(new StringBuilder(String.valueOf(hexSymbols[d1 / 16])).append(hexSymbols[d2]).toString());
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * The expression of ImCore.getUid(), the current time in milliseconds and a random value from
     * 0 to 999 is turned into text and hashed by digestToHex. So the result is null if digestToHex
     * fails. A null or whitespace-only prefix is left out; any other prefix is added after the
     * hash.
     */
    public static String generateUniqueName(String prefix) {
        String str = digestToHex(String.valueOf(ImCore.getUid() + System.currentTimeMillis() + new Random().nextInt(1000)));
        return (prefix == null || TextUtils.isEmpty(prefix.trim())) ? str : new StringBuilder(String.valueOf(str)).append("").append(prefix).toString();
    }

    /**
     * Returns null for null or empty input. split treats the separator as a regular expression,
     * and a leading separator gives an empty first segment: "/a/b" returns "".
     */
    public static String firstPathSegment(String path) {
        return TextUtils.isEmpty(path) ? null : path.split(File.separator)[0];
    }

    /**
     * "/a/b" returns "a". A path with no separator splits into one element, and index 1 then
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String secondPathSegment(String path) {
        return TextUtils.isEmpty(path) ? null : path.split(File.separator)[1];
    }

    /**
     * Unlike its neighbours, filePath is not null-checked, so null throws NullPointerException. A
     * missing marker returns null; otherwise the text after its last occurrence is returned.
     */
    public static String afterLastSeparator(String filePath) {
        int seperatorIndex = filePath.lastIndexOf("");
        if (seperatorIndex == -1) {
            return null;
        }
        return filePath.substring(seperatorIndex + 1);
    }

    /**
     * split drops trailing empty strings, so "a/b/" returns "b"; a path made only of separators
     * splits into an empty array and returns null.
     */
    public static String lastPathSegment(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String[] segments = path.split(File.separator);
        if (segments.length > 0) {
            return segments[segments.length - 1];
        }
        return null;
    }

    // Decodes the obfuscated string table and the hex digit table.
    static {
        // Fills the 22 slots one by one. Each pass takes a char array, XORs each char with one of
        // five constants chosen by position mod 5, interns the result and stores it in strArr[i2].
        // i starts at -1, so the default branch fills slot 0; cases 0 to 19 then fill slots 1 to
        // 20, each naming the next slot and the next case. Case 20 fills slot 21, decodes one more
        // array into hexDigits and leaves the outer loop.
        String[] strArr = new String[22];
        String str = "";
        int i = -1;
        int i2 = 0;
        outer:
        while (true) {
            char[] ca = str.toCharArray();
            int j = ca.length;
            // i3 switches between an end check (0) and decoding one char (1); a one-char array
            // starts by decoding, while longer ones start with the check.
            int i3 = ca.length <= 1 ? 1 : 0;
            int i4 = 0;
            while (true) {
                if (i3 == 0) {
                    if (j <= i4) {
                        str = new String(ca);
                        str = str.intern();
                        switch (i) {
                            case 0:
                                strArr[i2] = str;
                                str = "";
                                i = 1;
                                i2 = 2;
                                continue outer;
                            case 1:
                                strArr[i2] = str;
                                str = "";
                                i = 2;
                                i2 = 3;
                                continue outer;
                            case 2:
                                strArr[i2] = str;
                                str = "";
                                i = 3;
                                i2 = 4;
                                continue outer;
                            case 3:
                                strArr[i2] = str;
                                str = "";
                                i = 4;
                                i2 = 5;
                                continue outer;
                            case 4:
                                strArr[i2] = str;
                                str = "";
                                i = 5;
                                i2 = 6;
                                continue outer;
                            case 5:
                                strArr[i2] = str;
                                str = "";
                                i = 6;
                                i2 = 7;
                                continue outer;
                            case 6:
                                strArr[i2] = str;
                                str = "";
                                i = 7;
                                i2 = 8;
                                continue outer;
                            case 7:
                                strArr[i2] = str;
                                str = "";
                                i = 8;
                                i2 = 9;
                                continue outer;
                            case 8:
                                strArr[i2] = str;
                                str = "";
                                i = 9;
                                i2 = 10;
                                continue outer;
                            case 9:
                                strArr[i2] = str;
                                str = "";
                                i = 10;
                                i2 = 11;
                                continue outer;
                            case 10:
                                strArr[i2] = str;
                                str = "";
                                i = 11;
                                i2 = 12;
                                continue outer;
                            case 11:
                                strArr[i2] = str;
                                str = "";
                                i = 12;
                                i2 = 13;
                                continue outer;
                            case 12:
                                strArr[i2] = str;
                                str = "";
                                i = 13;
                                i2 = 14;
                                continue outer;
                            case 13:
                                strArr[i2] = str;
                                str = "";
                                i = 14;
                                i2 = 15;
                                continue outer;
                            case 14:
                                strArr[i2] = str;
                                str = "";
                                i = 15;
                                i2 = 16;
                                continue outer;
                            case 15:
                                strArr[i2] = str;
                                str = "";
                                i = 16;
                                i2 = 17;
                                continue outer;
                            case 16:
                                strArr[i2] = str;
                                str = "";
                                i = 17;
                                i2 = 18;
                                continue outer;
                            case 17:
                                strArr[i2] = str;
                                str = "";
                                i = 18;
                                i2 = 19;
                                continue outer;
                            case 18:
                                strArr[i2] = str;
                                str = "";
                                i = 19;
                                i2 = 20;
                                continue outer;
                            case 19:
                                strArr[i2] = str;
                                str = "";
                                i = 20;
                                i2 = 21;
                                continue outer;
                            case 20:
                                strArr[i2] = str;
                                ca = "".toCharArray();
                                j = ca.length;
                                i3 = ca.length <= 1 ? 1 : 0;
                                i4 = 0;
                                while (true) {
                                    if (i3 == 0) {
                                        if (j <= i4) {
                                            hexDigits = new String(ca).intern();
                                            break outer;
                                        }
                                        i3 = 1;
                                    } else {
                                        int i5 = i4;
                                        char c = ca[i4];
                                        // Same five-key cycle by position as the table pass, so
                                        // both use the same scheme.
                                        switch (i5 % 5) {
                                            case 0:
                                                ca[i4] = (char) (c ^ 31);
                                                break;
                                            case 1:
                                                ca[i4] = (char) (c ^ 38);
                                                break;
                                            case 2:
                                                ca[i4] = (char) (c ^ 113);
                                                break;
                                            case 3:
                                                ca[i4] = (char) (c ^ 109);
                                                break;
                                            default:
                                                ca[i4] = (char) (c ^ 27);
                                                break;
                                        }
                                        i4 = i5 + 1;
                                        i3 = 0;
                                    }
                                }
                            // The inner loop of case 20 leaves only through break outer, so this
                            // branch is reached only on the first pass, when i is still -1.
                            default:
                                strArr[i2] = str;
                                str = "";
                                i = 0;
                                i2 = 1;
                                continue outer;
                        }
                    }
                    i3 = 1;
                } else {
                    int i6 = i4;
                    char c2 = ca[i4];
                    switch (i6 % 5) {
                        case 0:
                            ca[i4] = (char) (c2 ^ 31);
                            break;
                        case 1:
                            ca[i4] = (char) (c2 ^ 38);
                            break;
                        case 2:
                            ca[i4] = (char) (c2 ^ 113);
                            break;
                        case 3:
                            ca[i4] = (char) (c2 ^ 109);
                            break;
                        default:
                            ca[i4] = (char) (c2 ^ 27);
                            break;
                    }
                    i4 = i6 + 1;
                    i3 = 0;
                }
            }
        }
        // Assigned only after all slots are set, so strings is never seen partly filled.
        strings = strArr;
    }

    /**
     * Null or empty JSON returns 0, and so does a missing new_owner, so callers cannot tell "no
     * owner" from an owner id of 0. The log line reads description.new_owner before the null check
     * on new_owner, so description itself must be non-null.
     */
    public static long parseNewOwner(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return 0;
        }
        JsonModels.NewOwnerDescription description = ExtrasUtils.fromJson(jsonString, JsonModels.NewOwnerDescription.class);
        Logger.log(strings[6], new StringBuilder(strings[17]).append(jsonString).append(strings[18]).append(description.new_owner).toString());
        return description.new_owner == null ? 0 : description.new_owner.longValue();
    }
}
