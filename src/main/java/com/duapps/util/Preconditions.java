package com.duapps.util;

/**
 * This class provides static methods meant to be used with the "contract" style of programming.
 * 其实就是java异常处理的辅助类
 */
public final class Preconditions {

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    /**
     * The message is turned into text only when the object is null; a null message becomes "null".
     */
    public static <T> T checkNotNullWithMessage(T object, Object message) {
        if (object == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return object;
    }
}
