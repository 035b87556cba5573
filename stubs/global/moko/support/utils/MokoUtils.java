// Stand-in for the beacon vendor's BLE SDK: byte, hex and distance conversions.
package global.moko.support.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MokoUtils {

    /** Lowercase hex, two characters a byte; null for null or no bytes. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] hex2bytes(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The bytes as one unsigned big-endian number. */
    public static int toInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /** Two bytes as a signed big-endian short. */
    public static short byte2short(byte[] bytes) {
        return (short) ((bytes[0] << 8) | (bytes[1] & 0xff));
    }

    /** A DecimalFormat that always writes a dot, whatever the phone's language. */
    public static DecimalFormat getDecimalFormat(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }

    /** Four bits a hex character, so "85" gives "10000101". */
    public static String hexString2binaryString(String hex) {
        StringBuilder sb = new StringBuilder();
        for (char c : hex.toCharArray()) {
            String bits = Integer.toBinaryString(Character.digit(c, 16));
            sb.append("0000".substring(bits.length())).append(bits);
        }
        return sb.toString();
    }

    /** Two hex characters for each 8 bits, so "00000101" gives "05". */
    public static String binaryString2hexString(String bits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 8 <= bits.length(); i += 8) {
            sb.append(String.format("%02x", Integer.parseInt(bits.substring(i, i + 8), 2)));
        }
        return sb.toString();
    }

    /**
     * Metres from the received signal by the log-distance path-loss model with exponent 2:
     * 10 ^ ((power at 1 m - rssi) / 20). The power arrives as an unsigned byte (e.g. 0xc5) and is
     * read as a signed one (-59).
     */
    public static double getDistance(int rssi, int measuredPower) {
        return Math.pow(10, ((byte) measuredPower - rssi) / 20.0);
    }
}
