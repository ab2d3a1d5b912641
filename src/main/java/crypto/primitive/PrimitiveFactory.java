/*
 * Its single create method may fail with a GeneralSecurityException, which callers must handle or
 * pass on.
 */
package crypto.primitive;

import java.security.GeneralSecurityException;

/** Builds an object from data and parameters; handed in by the caller. */
public interface PrimitiveFactory {
    Object create(Object data, Object parameters) throws GeneralSecurityException;
}
