/*
 * A read-only view of a monitored item's status, with values looked up by attribute or entry.
 */
package crypto.monitor;

import state.State;

import entries.Entry;

public interface Descriptor {
  boolean isReady();
  int getCount();
  boolean isClosed();
  long getTimestamp();
  String getName();
  Object getValue(attributes.Attribute key);
  int getSize(Entry key);
  State getState(Entry key);
}
