package crypto.primitive;

import java.security.GeneralSecurityException;

/**
 * Creates an object from the data of a source combined with the stored
 * parameters.
 */
public final class CompositeOperation {
  public final PrimitiveFactory primitive;
  public final ParametersProvider parameters;
  
  public CompositeOperation(
      PrimitiveFactory primitive,
      ParametersProvider parameters
      ) {
    this.primitive = primitive;
    this.parameters = parameters;
  }
  
  /**
   * Java evaluates arguments left to right, so the source is read before parameters are fetched. A
   * failing read skips get(). Each call reads again.
   */
  public final Object execute(
      input.InputSource source) throws GeneralSecurityException {
    return this.primitive.create(
        source.read(),
        this.parameters.get()
    );
  }
}
