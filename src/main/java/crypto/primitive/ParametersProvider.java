/*
 * Supplies one untyped parameter object and may fail with a GeneralSecurityException.
 */
package crypto.primitive;

import java.security.GeneralSecurityException;

public interface ParametersProvider {
    Object get() throws GeneralSecurityException;
}
