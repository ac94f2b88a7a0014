/*
 * Tells whether a string parses as a base-10 int by trying Integer.parseInt and catching its
 * NumberFormatException.
 */
package ssm.util;

public class CommonUtil {

    public static boolean tryParseInt(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            // Also reached for null, empty text and values outside int range such as 2147483648.
            return false;
        }
    }
}
