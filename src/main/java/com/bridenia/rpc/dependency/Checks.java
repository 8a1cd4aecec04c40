/*
 * Static argument checks and exception helpers. Failed checks throw IllegalArgumentException whose
 * message is "Required" plus the given description. The other methods build exceptions or
 * call-style strings for messages.
 */
package com.bridenia.rpc.dependency;

import java.util.regex.Pattern;

public class Checks {
    public static void checkArgument(boolean expr, String src) {
        // With src "i >= 0" the message is "Required: i >= 0". A null src gives just "Required".
        if (!expr) throw new IllegalArgumentException("Required" + (src == null ? "" : ": " + src));
    }

    public static void fail(String src) {
        checkArgument(false, src);
    }

    /**
     * Anchored pattern: the first character is a letter, underscore or dollar, followed by those
     * or digits. "a1" matches and "1a" does not.
     */
    private static final String identifier = "^[A-Za-z_$][A-Za-z0-9_$]*$";

    public static void checkIdentifier(String src) {
        if (!Pattern.matches(identifier, src)) {
            throw new IllegalArgumentException("Required: name regex `" + identifier + "`");
        }
    }

    /**
     * Returns rather than throws, so callers write throw toRuntime(e). Checked exceptions are
     * wrapped with their cause kept.
     */
    public static RuntimeException toRuntime(Exception e) {
        checkArgument(e != null, "e != null");
        if (e instanceof RuntimeException) {
            return (RuntimeException) e;
        } else {
            return new RuntimeException(e);
        }
    }

    public static IllegalArgumentException unsupportedType(int type) {
        return new IllegalArgumentException("Unsupported type " + type);
    }

    public static IllegalArgumentException unsupportedClass(Class<?> data) {
        return new IllegalArgumentException("Unsupported class: " + data.getName());
    }

    public static String describe(Class<?> clazz, Object... args) {
        return formatCall(clazz.getSimpleName(), args);
    }

    /**
     * formatCall("f", 1, null) yields "f(1, null)". Null or empty args give "f()".
     */
    public static String formatCall(String method, Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append(method).append("(");
        if (args != null && args.length > 0) {
            sb.append(args[0]);
            for (int i = 1; i < args.length; i++) {
                sb.append(", ").append(args[i]);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * 用 compareTo 判断两值是否相等，两者均为 null 时视为相等。
     *
     * @param a 值
     * @param b 值
     * @return 两值是否相等
     */
    public static <T extends Comparable<T>> boolean nullSafeEquals(T a, T b) {
        // Equality comes from compareTo, so BigDecimal 1.0 and 1.00 count as equal here even
        // though their equals differs.
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        return a.compareTo(b) == 0;
    }
}
