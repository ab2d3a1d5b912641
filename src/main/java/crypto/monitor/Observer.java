package crypto.monitor;

import entries.Entry;

/**
 * Every method takes the entry it concerns as its first argument.
 */
public interface Observer {
  boolean shouldRecord(Entry entry);
  /**
   * @param entry which entry
   * @param size how much does this entry require
   * @param kind what kind of attribute is recorded
   * @param state what extra data should be specified
   */
  void record(Entry entry, int size, attributes.Attribute kind, 
      Object state);
  void finish(Entry entry);
}
