package androidx.activity;

/**
 * String building for InstallFragment: a builder that starts with the given text.
 */
public final class a_2 {
    public static StringBuilder n(String text) {
        return new StringBuilder(text);
    }
}
