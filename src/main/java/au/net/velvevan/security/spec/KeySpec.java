package au.net.velvevan.security.spec;

/**
 * Marks this package's key specs; they pass wherever the platform takes a KeySpec.
 */
public interface KeySpec extends java.security.spec.KeySpec {
}
