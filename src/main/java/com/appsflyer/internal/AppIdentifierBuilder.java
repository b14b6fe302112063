/*
 * Builds a hex identifier for the running app from its package name, install data and a
 * caller-supplied number, then stamps flag digits and a checksum into it. buildSignature collects
 * the digest input while building two binary flag strings from class-presence and package lookups,
 * and passes the digest to embedChecksum. The nested map puts one key/value entry derived from a
 * parameter map and device readings. Most static helpers read and rewrite the shared sequence
 * counters, so which branches run depends on how many calls came before. ThrottledValue holds a
 * timestamped string that only a different value stamped more than 2000 later replaces.
 */
package com.appsflyer.internal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appsflyer.AFLogger;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppIdentifierBuilder {
    // Rolling state counters that steer branch selection.
    private static int sequence = 0;
    private static int sequenceBackup = 1;
    private static char[] decodeTable = {};
    /**
     * Inside decode, each character's position is multiplied by this key, and the result is XORed
     * with the table entry and the per-call character.
     */
    private static long decodeKey = -6769483183283599180L;

    AppIdentifierBuilder() {}

    @Nullable
    public static String buildSignature(Context context, long j) {
        StringBuilder sb = new StringBuilder();
        // Each branch below appends one binary digit here, and the digest later receives this
        // string's value as one hex digit; uidBinaryDigit plays the same role for the second
        // stamped position.
        StringBuilder addIdBinary = new StringBuilder();
        StringBuilder uidBinaryDigit = new StringBuilder();
        String firstBit;
        if (classExists(decode(34, '\u47a9', 0).intern())) {
            firstBit = decode(1, '\ufd64', 34).intern();
            sequenceBackup = (sequence + 65) % 128;
        } else {
            firstBit = decode(1, '\u3e3e', 35).intern();
        }
        addIdBinary.append(firstBit);
        StringBuilder sb2 = new StringBuilder();
        String packageName = context.getPackageName();
        String rotateParts = rotateParts(packageName);
        addIdBinary.append(decode(1, '\ufd64', 34).intern());
        sb2.append(rotateParts);
        // Both branches append the package name, so only the flag digit records whether a
        // cache-path segment was found.
        if (extractCacheSegment(context) != null) {
            addIdBinary.append(decode(1, '\ufd64', 34).intern());
            sb2.append(packageName);
        } else {
            sequence = (sequenceBackup + 57) % 128;
            addIdBinary.append((sequence % 2 != 0 ? decode(0, '\u3e3e', 118) : decode(1, '\u3e3e', 35)).intern());
            sb2.append(packageName);
        }
        String installedPackageName = getInstalledPackageName(context);
        if (installedPackageName == null) {
            sequenceBackup = (sequence + 33) % 128;
            addIdBinary.append((sequenceBackup % 2 == 0 ? decode(0, '\u3e3e', 84) : decode(1, '\u3e3e', 35)).intern());
            sb2.append(packageName);
        } else {
            addIdBinary.append(decode(1, '\ufd64', 34).intern());
            sb2.append(installedPackageName);
        }
        // isPackageInstalled returns the literal text of a boolean, so the word itself becomes
        // part of the digest input.
        sb.append(sb2.append(isPackageInstalled(context, packageName)).toString());
        try {
            long j2 = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            String format = decode(18, '\ua2a8', 36).intern();
            // Locale.US fixes the digits and month names, so the same install time gives the same
            // digest text on any device locale.
            sb.append(new SimpleDateFormat(format, Locale.US).format(new Date(j2)));
        } catch (PackageManager.NameNotFoundException unused) {
            return decode(32, '\u5183', 54).intern();
        }
        sequence = (sequenceBackup + 123) % 128;
        boolean hasFirstClass;
        if (sequence % 2 != 0) {
            sb.append(j);
            hasFirstClass = classExists(decode(44, '\0', 77).intern());
        } else {
            sb.append(j);
            hasFirstClass = classExists(decode(25, '\0', 86).intern());
        }
        if (hasFirstClass) {
            sequence = (sequenceBackup + 55) % 128;
            uidBinaryDigit.append(decode(1, '\ufd64', 34).intern());
        } else {
            uidBinaryDigit.append(decode(1, '\u3e3e', 35).intern());
        }
        String secondBit;
        if (classExists(decode(23, '\u8899', 111).intern())) {
            sequenceBackup = (sequence + 67) % 128;
            secondBit = sequenceBackup % 2 == 0 ? decode(0, '\ufd64', 42).intern() : decode(1, '\ufd64', 34).intern();
        } else {
            secondBit = decode(1, '\u3e3e', 35).intern();
        }
        uidBinaryDigit.append(secondBit);
        uidBinaryDigit.append(classExists(decode(20, '\uc12d', 134).intern()) ? decode(1, '\ufd64', 34).intern() : decode(1, '\u3e3e', 35).intern());
        String fourthBit;
        if (classExists(decode(15, '\uabb0', 154).intern())) {
            sequence = (sequenceBackup + 119) % 128;
            fourthBit = decode(1, '\ufd64', 34);
        } else {
            fourthBit = decode(1, '\u3e3e', 35);
        }
        uidBinaryDigit.append(fourthBit.intern());
        // Each flag set is read as a binary number; its first hex digit replaces a character of the digest.
        StringBuilder digest = new StringBuilder(StringDigest.encode(StringDigest.compute(sb.toString())));
        // The binary string is parsed in base 2 and rewritten in base 16, so four flag digits
        // "1011" become 11 and then "b", which overwrites index 17; four digits never exceed 15,
        // so only one hex digit is produced.
        digest.setCharAt(17, Integer.toString(Integer.parseInt(addIdBinary.toString(), 2), 16).charAt(0));
        digest.setCharAt(27, Integer.toString(Integer.parseInt(uidBinaryDigit.toString(), 2), 16).charAt(0));
        return embedChecksum(digest.toString(), Long.valueOf(j));
    }

    // Writes the hex digit sum of the value at index 7 and a checksum of all digits at index 23.
    private static String embedChecksum(String str, Long l) {
        sequence = (sequenceBackup + 39) % 128;
        int offset = 0;
        if (sequence % 2 != 0) {
            ((AppIdentifierBuilder) null).baseHashCode();
            if (str == null) {
                return decode(32, '\u5183', 54).intern();
            }
        } else if (str == null) {
            return decode(32, '\u5183', 54).intern();
        }
        if (l != null && str.length() == 32) {
            StringBuilder sb = new StringBuilder(str);
            String digits = l.toString();
            long checksum = 0L;
            int digitSum = 0;
            for (int i = 0; i < digits.length(); i++) {
                sequenceBackup = (sequence + 19) % 128;
                // Character.getNumericValue gives each decimal digit its value; for l = 1234 the
                // sum is 10.
                digitSum += Character.getNumericValue(digits.charAt(i));
            }
            String hexSum = Integer.toHexString(digitSum);
            // The sum is written in hex over the characters starting at index 7: a sum of 10
            // becomes "a" and replaces one character, while a sum of 16 or more gives two hex
            // digits and replaces two.
            sb.replace(7, hexSum.length() + 7, hexSum);
            sequence = (sequenceBackup + 15) % 128;
            // The counters decide on each pass whether a character is added to the checksum or
            // AND-ed into it and skipped ahead by five; on the adding path, hex letters count as
            // 10 to 15.
            while (offset < sb.length()) {
                sequenceBackup = (sequence + 63) % 128;
                if (sequenceBackup % 2 == 0) {
                    checksum &= (long) Character.getNumericValue(sb.charAt(offset));
                    offset += 5;
                    continue;
                }
                checksum += (long) Character.getNumericValue(sb.charAt(offset));
                offset++;
            }
            // Brings the checksum into 0..100, so 347 becomes 47; exactly 100 is left unchanged
            // because the loop only runs while the value is above 100.
            while (checksum > 100L) {
                checksum %= 100L;
            }
            // Inserting at index 23 lengthens the string rather than overwriting it; values below
            // 10 get one extra character inserted in front of them, so a checksum of 5 still takes
            // two positions.
            sb.insert(23, (int) checksum);
            if (checksum < 10L) {
                sequence = (sequenceBackup + 1) % 128;
                sb.insert(23, decode(1, '\u3e3e', 35).intern());
            }
            return sb.toString();
        }
        return decode(32, '\u5183', 54).intern();
    }

    /**
     * Class.forName also initializes a class it finds; only ClassNotFoundException is caught, so
     * linkage errors propagate to buildSignature.
     */
    private static boolean classExists(String str) {
        sequenceBackup = (sequence + 59) % 128;
        try {
            Class.forName(str);
        } catch (ClassNotFoundException unused) {
            return false;
        }
        sequenceBackup = (sequence + 89) % 128;
        return true;
    }

    // Moves the last separated part to the front and the first part to the end.
    private static String rotateParts(String str) {
        if (!str.contains(decode(1, '\0', 169).intern())) {
            sequence = (sequenceBackup + 107) % 128;
            return str;
        }
        String[] split = str.split(decode(2, '\u4356', 170).intern());
        int last = split.length - 1;
        StringBuilder sb = new StringBuilder();
        sb.append(split[last]);
        sb.append(decode(1, '\0', 169).intern());
        for (int i = 1; i < last; i++) {
            sb.append(split[i]);
            sb.append(decode(1, '\0', 169).intern());
        }
        String result = sb.append(split[0]).toString();
        sequence = (sequenceBackup + 55) % 128;
        return result;
    }

    /**
     * Only when a particular system property key is present: strips a fixed substring from the
     * cache directory path and returns capture group 1 of the first regex match. Returns null when
     * the key is absent or nothing matches, and also when any exception occurs, which is logged
     * first.
     */
    private static String extractCacheSegment(Context context) {
        String str = null;
        if (System.getProperties().containsKey(decode(14, '\ub338', 172).intern())) {
            try {
                String replace = context.getCacheDir().getPath().replace(decode(6, '\0', 186).intern(), "");
                Matcher matcher = Pattern.compile(decode(10, '\u7727', 192).intern()).matcher(replace);
                if (matcher.find()) {
                    str = matcher.group(1);
                    sequence = (sequenceBackup + 17) % 128;
                }
            } catch (Exception e) {
                EventLogger.getInstance().log(null, decode(17, '\0', 202).intern(), decode(41, '\ufeb4', 219).intern() + e);
                return null;
            }
        }
        sequenceBackup = (sequence + 1) % 128;
        if (sequenceBackup % 2 == 0) {
            int crash = 52 / 0;
        }
        return str;
    }

    /**
     * Looks up this app's own package through PackageManager and returns the package name recorded
     * there, or null when the lookup reports the name as not found.
     */
    private static String getInstalledPackageName(Context context) {
        sequenceBackup = (sequence + 125) % 128;
        String str;
        try {
            str = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException unused) {
            return null;
        }
        sequenceBackup = (sequence + 1) % 128;
        if (sequenceBackup % 2 == 0) {
            ((AppIdentifierBuilder) null).baseHashCode();
        }
        return str;
    }

    /**
     * Calls a PackageManager method that takes an int through reflection, passing 0, and walks the
     * returned list as ApplicationInfo entries. Returns "true" as text at the first entry whose
     * packageName equals str. Reflection failures are logged, and they and an empty list or no
     * match all give "false"; any other exception, including a failed cast, propagates.
     */
    private static String isPackageInstalled(Context context, String str) {
        sequence = (sequenceBackup + 81) % 128;
        PackageManager packageManager = context.getPackageManager();
        try {
            Iterator it = ((List) PackageManager.class.getDeclaredMethod(decode(24, '\ua75a', 260).intern(), int.class).invoke(packageManager, 0)).iterator();
            while (it.hasNext()) {
                sequenceBackup = (sequence + 15) % 128;
                if (((ApplicationInfo) it.next()).packageName.equals(str)) {
                    sequenceBackup = (sequence + 73) % 128;
                    return Boolean.TRUE.toString();
                }
                sequence = (sequenceBackup + 115) % 128;
            }
        } catch (IllegalAccessException e) {
            EventLogger.getInstance().log(null, decode(24, '\ua080', 284).intern(), decode(47, '\0', 308).intern() + e);
        } catch (NoSuchMethodException e2) {
            EventLogger.getInstance().log(null, decode(24, '\ua080', 284).intern(), decode(47, '\0', 308).intern() + e2);
        } catch (InvocationTargetException e3) {
            EventLogger.getInstance().log(null, decode(24, '\ua080', 284).intern(), decode(47, '\0', 308).intern() + e3);
        }
        return Boolean.FALSE.toString();
    }

    // Decodes a string from the obfuscated character table.
    private static String decode(int i, char c, int i2) {
        sequence = (sequenceBackup + 121) % 128;
        char[] cArr = new char[i];
        int i3 = sequence % 2 == 0 ? 0 : 1;
        sequenceBackup = (sequence + 21) % 128;
        for (; i3 < i; i3++) {
            sequence = (sequenceBackup + 89) % 128;
            cArr[i3] = (char) (int) (decodeTable[i2 + i3] ^ i3 * decodeKey ^ c);
        }
        return new String(cArr);
    }

    /**
     * Holds a single entry that is put during construction, keyed by buildKey and valued by
     * buildValue. Its counters, table and key are separate from the outer class's and have
     * different starting values.
     */
    public static final class DeviceInfoMap extends HashMap<String, Object> {
        private static int sequence = 0;
        private static int sequenceBackup = 1;
        private static char[] decodeTable = {};
        private static long decodeKey = -3688940123443085405L;
        private final Map<String, Object> params;
        private final Context context;

        public DeviceInfoMap(Map<String, Object> map, Context context) {
            this.params = map;
            this.context = context;
            put(buildKey(), buildValue());
        }

        // XORs the characters of the three strings position by position, up to the shortest length, as hex.
        private static StringBuilder mixStrings(@NonNull String... strs) throws Exception {
            List<Integer> lengths = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                lengths.add(Integer.valueOf(strs[i].length()));
            }
            Collections.sort(lengths);
            int shortest = lengths.get(0).intValue();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < shortest; i++) {
                Integer mixed = null;
                for (int k = 0; k < 3; k++) {
                    int ch = strs[k].charAt(i);
                    if (mixed != null) {
                        ch ^= mixed.intValue();
                    } else {
                        sequenceBackup = (sequence + 17) % 128;
                        if (sequenceBackup % 2 == 0) {
                            int crash = 68 / 0;
                        }
                    }
                    mixed = ch;
                }
                sb.append(Integer.toHexString(mixed.intValue()));
                sequence = (sequenceBackup + 19) % 128;
            }
            return sb;
        }

        @NonNull
        private String buildKey() {
            sequenceBackup = (sequence + 45) % 128;
            String key;
            try {
                String num = Integer.toString(Build.VERSION.SDK_INT);
                String obj = this.params.get(decode(12, '\0', 0).intern()).toString();
                String obj2 = this.params.get(decode(5, '\0', 12).intern()).toString();
                if (obj2 == null) {
                    sequenceBackup = (sequence + 81) % 128;
                    obj2 = decode(8, '\0', 17).intern();
                    sequence = (sequenceBackup + 103) % 128;
                }
                StringBuilder sb = new StringBuilder(obj);
                sb.reverse();
                StringBuilder mixStrings = mixStrings(num, obj2, sb.toString());
                int length = mixStrings.length();
                // Pads with '1' or truncates so the mixed part is always four characters: "30"
                // becomes "3011", and a six-character result keeps only its first four.
                if (length <= 4) {
                    while (length < 4) {
                        length++;
                        mixStrings.append('1');
                    }
                } else {
                    sequence = (sequenceBackup + 117) % 128;
                    mixStrings.delete(4, length);
                }
                mixStrings.insert(0, decode(3, '\0', 25).intern());
                key = mixStrings.toString();
            } catch (Exception e) {
                AFLogger.afRDLog(decode(42, '\0', 28).intern() + e);
                return decode(7, '\uce9a', 70).intern();
            }
            sequence = (sequenceBackup + 63) % 128;
            if (sequence % 2 != 0) {
                ((DeviceInfoMap) null).baseHashCode();
            }
            return key;
        }

        private String buildValue() {
            String str;
            try {
                String obj = this.params.get(decode(12, '\0', 0).intern()).toString();
                String obj2 = this.params.get(decode(15, '\u8af2', 77).intern()).toString();
                String obj3 = decode(5, '\u2fe4', 92).intern().replaceAll(decode(5, '\0', 97).intern(), "");
                // The first 16 characters of the digest of two parameter values and a fixed string
                // form the value's prefix; if this fails, an 18-character fixed string takes their
                // place.
                str = StringDigest.compute(obj + obj2 + obj3).substring(0, 16);
            } catch (Exception e) {
                AFLogger.afRDLog(decode(44, '\0', 102).intern() + e);
                str = decode(18, '\0', 146).intern();
            }
            String result;
            try {
                // Registering a null receiver only returns the current sticky broadcast for the
                // filter, or null, without subscribing; -2700 stays as the reading when no intent
                // is returned.
                Intent registerReceiver = this.context.registerReceiver(null, new IntentFilter(decode(37, '\u8215', 164).intern()));
                int i2 = -2700;
                if (registerReceiver != null) {
                    sequence = (sequenceBackup + 107) % 128;
                    if (sequence % 2 != 0) {
                        i2 = registerReceiver.getIntExtra(decode(34, '\u6e46', 25968).intern(), 11652);
                    } else {
                        i2 = registerReceiver.getIntExtra(decode(11, '\u6e46', 201).intern(), -2700);
                    }
                }
                String nativeLibraryDir = this.context.getApplicationInfo().nativeLibraryDir;
                // Set to 1 only when the native library directory exists and contains a fixed
                // three-character substring, and to 0 otherwise.
                int i = nativeLibraryDir != null && nativeLibraryDir.contains(decode(3, '\u96b1', 212).intern()) ? 1 : 0;
                // Type -1 asks the sensor manager for sensors of every type, so this is the
                // device's total sensor count.
                int size = ((SensorManager) this.context.getSystemService(decode(6, '\0', 215).intern())).getSensorList(-1).size();
                StringBuilder sb2 = new StringBuilder();
                sb2.append(decode(1, '\u85bd', 221).intern());
                sb2.append(i2);
                sb2.append(decode(2, '\uc98f', 222).intern());
                sb2.append(i);
                sb2.append(decode(2, '\ueffd', 224).intern());
                sb2.append(size);
                sb2.append(decode(2, '\0', 226).intern());
                sb2.append(this.params.size());
                StringBuilder sb3 = new StringBuilder();
                sb3.append(str);
                // The readings are joined with short separators, masked byte by byte and
                // hex-encoded after the digest prefix. Any failure here still returns the prefix,
                // followed by a 16-character fixed suffix.
                sb3.append(ThrottledValue.toHex(ThrottledValue.xorBytes(ThrottledValue.toBytes(sb2.toString()))));
                result = sb3.toString();
            } catch (Exception e2) {
                AFLogger.afRDLog(decode(44, '\0', 102).intern() + e2);
                return str + decode(16, '\0', 228).intern();
            }
            sequence = (sequenceBackup + 45) % 128;
            return result;
        }

        // Decodes a string from the obfuscated character table.
        private static String decode(int i, char c, int i2) {
            sequence = (sequenceBackup + 23) % 128;
            char[] cArr = new char[i];
            for (int i3 = 0; i3 < i; i3++) {
                cArr[i3] = (char) (int) (decodeTable[i2 + i3] ^ i3 * decodeKey ^ c);
            }
            String str = new String(cArr);
            sequence = (sequenceBackup + 103) % 128;
            return str;
        }

        public static final class ThrottledValue {
            private Object lock;
            private long timestamp;
            public String value;

            ThrottledValue() {}

            @NonNull
            static byte[] toBytes(@NonNull String str) throws Exception {
                // Uses the platform default charset; non-ASCII characters can yield several bytes,
                // some of them negative.
                return str.getBytes();
            }

            static byte[] xorBytes(@NonNull byte[] bArr) throws Exception {
                for (int i = 0; i < bArr.length; i++) {
                    // Addition binds tighter than XOR, so even indexes are XORed with 42 and odd
                    // ones with 43: '1' (0x31) at index 0 becomes 0x1b. The array is changed in
                    // place and then returned.
                    bArr[i] = (byte) (bArr[i] ^ (i % 2) + 42);
                }
                return bArr;
            }

            @NonNull
            static String toHex(@NonNull byte[] bArr) throws Exception {
                StringBuilder sb = new StringBuilder();
                for (byte b : bArr) {
                    // A negative byte is sign-extended, so it produces eight hex digits instead of
                    // two; values below 16 are padded to two digits with a leading zero.
                    String hexString = Integer.toHexString((int) b);
                    if (hexString.length() == 1) {
                        hexString = "0".concat(String.valueOf(hexString));
                    }
                    sb.append(hexString);
                }
                return sb.toString();
            }

            public ThrottledValue(long j, String str) {
                this.lock = new Object();
                this.timestamp = 0;
                this.value = "";
                this.timestamp = j;
                this.value = str;
            }

            @NonNull
            public static ThrottledValue parse(String str) {
                if (str == null) {
                    return new ThrottledValue(0, "");
                }
                String[] split = str.split(",");
                if (split.length >= 2) {
                    return new ThrottledValue(Long.parseLong(split[0]), split[1]);
                }
                return new ThrottledValue(0, "");
            }

            public final boolean updateFrom(ThrottledValue throttledValue) {
                return tryUpdate(throttledValue.timestamp, throttledValue.value);
            }

            /**
             * Under the lock, the pair is replaced only when str is non-null, differs from the
             * current value and is stamped more than 2000 later: with a current timestamp of 1000,
             * 3001 is accepted and 3000 is refused.
             */
            private boolean tryUpdate(long j, String str) {
                synchronized (this.lock) {
                    if (str != null) {
                        if (!str.equals(this.value)) {
                            if (isStale(j)) {
                                this.timestamp = j;
                                this.value = str;
                                return true;
                            }
                        }
                    }
                    return false;
                }
            }

            private boolean isStale(long j) {
                return j - this.timestamp > 2000;
            }

            @Override
            public final String toString() {
                return this.timestamp + "," + this.value;
            }
        }

        /**
         * Calls HashMap's hashCode, so the result depends on the entry stored in the map.
         */
        private int baseHashCode() {
            return super.hashCode();
        }
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
