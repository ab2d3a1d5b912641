package crypto.primitive;

import java.security.GeneralSecurityException;

/** Converts a key into a primitive. */
public interface Transform {
  /**
   * Converts key proto into a primitive.
   *
   * @param key proto to convert
   * @throws java.security.GeneralSecurityException if the conversion fails
   */
  public Object transform(proto.KeyProto key) throws GeneralSecurityException;
}
