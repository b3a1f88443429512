package util;

/**
 * File name helpers.
 */
public final class FileUtils {
    /**
     * The text after the last dot, as written ("Foo.APK" gives "APK"); empty when there is none.
     */
    public static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
