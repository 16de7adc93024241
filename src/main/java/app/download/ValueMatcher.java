package app.download;

/**
 * Tests whether a string value matches a humanValueId and plural flag.
 */
public interface ValueMatcher {
    boolean matches(int humanValueId, boolean plural, String value);

}
