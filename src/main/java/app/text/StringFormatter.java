package app.text;

/**
 * Joins the pieces of a path or a label, such as "/api/v1/bills/" + 12 + "/pay".
 */
public final class StringFormatter {
    public static String concat(String head, int value, String tail) {
        return head + value + tail;
    }

    public static String concat(String head, String tail) {
        return head + tail;
    }
}
