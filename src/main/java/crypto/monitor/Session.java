package crypto.monitor;

import entries.Entry;

public interface Session {
  /**
   * Opens observer for a specified entry
   *
   * @param entry which entry
   */
  Observer open(Entry entry);
  void setLevel(int level);
  void setStatus(Entry kind, int size);
  /**
   * @param key what
   * @param value which value to set
   */
  void putValue(attributes.Attribute key, Object value);
  void reset();
  void setTimeout(long timestamp);
  void setName(String name);
  void setEnabled(boolean enabled);
}
