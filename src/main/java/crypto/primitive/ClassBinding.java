package crypto.primitive;

/** Associates a {@link Transform} with its key class and primitive class. */
public final class ClassBinding {
  public final Transform transform;
  public final Class keyClass;
  public final Class primitiveClass;

  /**
   * Stores the three references exactly as given; no argument is checked, so any may be null.
   */
  public ClassBinding(
      final Class keyClass, final Class primitiveClass, final Transform transform) {
    this.transform = transform;
    this.keyClass = keyClass;
    this.primitiveClass = primitiveClass;
  }
}
