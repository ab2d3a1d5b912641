/*
 * A marker interface with no members, so implementers owe no behaviour.
 */
package state;

public interface State {
}
