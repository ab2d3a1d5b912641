/*
 * Reads one untyped value and may fail with a GeneralSecurityException.
 */
package input;

import java.security.GeneralSecurityException;

public interface InputSource {
    Object read() throws GeneralSecurityException;
}
