/*
 * Persists lists and maps of proto values, each in one shared-preference string, loading it lazily
 * and rewriting the whole string after changes. Each value is stored as its proto bytes in
 * single-line Base64 (NO_WRAP). List entries are joined by newlines; map entries are a key, a
 * space and the Base64 value, one per line. Every access goes through ensureLoaded, which parses
 * the preference on first use and drops entries that are blank or fail to parse. Neither class
 * synchronizes, so callers sharing an instance across threads must lock around it.
 */
package com.appbrain.core;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import proto.PrefValue;
import proto.ProtoParser;
import util.AppServices;
import util.Logger;

/**
 * Implementations of Collection and Map which use Shared Preferences to store
 * entries encoded as protos.
 */
abstract class PrefLists {
  /**
   * Returns null both for a blank piece and for one that fails to decode, so the loaders just skip
   * it. Blank pieces occur because splitting an empty stored string yields one empty item.
   */
  private static PrefValue decodeProto(ProtoParser parser, String protoBase64) {
    if (protoBase64.trim().isEmpty()) {
      return null;
    }
    try {
      return parser.parse(Base64.decode(protoBase64, Base64.NO_WRAP));
    } catch (Exception e) {
      // The stored data could not be decoded.
      Logger.error("Couldn't decode proto in preflist " + e.getMessage());
      return null;
    }
  }

  /**
   * List of protos, stored in a Shared Preference
   */
  static final class ProtoPrefList implements List<PrefValue> {
    /**
     * Null until first access; every public method calls ensureLoaded before using it.
     */
    private List<PrefValue> list;
    private final String keyName;
    private final int maxSize;
    private final ProtoParser parser;

    ProtoPrefList(String key, ProtoParser parser) {
      this.keyName = key;
      this.parser = parser;
      // The cap is 32 entries for every key.
      this.maxSize = 32;
    }

    /**
     * Parses the preference only once per instance, so later writes to the same preference by
     * other code are not seen. checkSize then trims a stored list that is already over the cap.
     */
    private void ensureLoaded() {
      if (list == null) {
        list = new ArrayList<PrefValue>();
        String stored = AppServices.getInstance().getPrefs().getString(keyName, "");
        for (String item : stored.split("\n")) {
          PrefValue prefValue = decodeProto(parser, item);
          if (prefValue != null) {
            list.add(prefValue);
          }
        }
        checkSize("init");
      }
    }

    private void checkSize(String methodName) {
      // Example: with 35 entries and maxSize 32, subList(0, 3) is cleared, which removes the first
      // three positions.
      if (list.size() > maxSize) {
        Logger.error("Collection size was " + list.size() + ", > " + maxSize + " @" + methodName);
        // Drops the oldest items, so the newest maxSize are kept.
        list.subList(0, list.size() - maxSize).clear();
      }
    }

    @Override
    public final void add(int location, PrefValue object) {
      ensureLoaded();
      // When the list is full, an item inserted at index 0 is the one the trim removes.
      list.add(location, object);
      checkSize("add_index");
      save();
    }

    @Override
    public final boolean addAll(int location, Collection<? extends PrefValue> collection) {
      ensureLoaded();
      // Trims and saves only if the list changed, so adding an empty collection leaves storage
      // untouched.
      boolean result = list.addAll(location, collection);
      if (result) {
        checkSize("addAll");
        save();
      }
      return result;
    }

    @Override
    public final ListIterator<PrefValue> listIterator() {
      ensureLoaded();
      // Iterators and subList work directly on the in-memory list, so changes made through them
      // reach storage only when a later mutating method calls save.
      return list.listIterator();
    }

    @Override
    public final PrefValue remove(int location) {
      ensureLoaded();
      // Saves every time; an out-of-range index throws from list.remove before save runs.
      PrefValue prefValue = list.remove(location);
      save();
      return prefValue;
    }

    @Override
    public final Object[] toArray() {
      ensureLoaded();
      return list.toArray();
    }

    @Override
    public final boolean add(PrefValue object) {
      ensureLoaded();
      boolean result = list.add(object);
      checkSize("add");
      save();
      return result;
    }

    @Override
    public final boolean addAll(Collection<? extends PrefValue> collection) {
      ensureLoaded();
      boolean result = list.addAll(collection);
      if (result) {
        checkSize("addAll");
        save();
      }
      return result;
    }

    @Override
    public final ListIterator<PrefValue> listIterator(int location) {
      ensureLoaded();
      return list.listIterator(location);
    }

    @Override
    public final boolean remove(Object object) {
      ensureLoaded();
      boolean result = list.remove(object);
      if (result) {
        save();
      }
      return result;
    }

    @Override
    public final <T> T[] toArray(T[] array) {
      ensureLoaded();
      return list.toArray(array);
    }

    /**
     * Writes the whole list into one string, so each change costs time in proportion to the list
     * size.
     */
    private void save() {
      StringBuilder sb = new StringBuilder();
      for (PrefValue v : list) {
        if (sb.length() > 0) {
          sb.append("\n");
        }
        // NO_WRAP keeps each value on one line, so the newline separator cannot be confused with
        // the data.
        sb.append(Base64.encodeToString(v.toBytes(), Base64.NO_WRAP));
      }
      AppServices.commit(AppServices.getInstance().getPrefs().edit().putString(keyName, sb.toString()));
    }

    @Override
    public final void clear() {
      ensureLoaded();
      list.clear();
      save();
    }

    @Override
    public final boolean contains(Object object) {
      ensureLoaded();
      return list.contains(object);
    }

    @Override
    public final boolean containsAll(Collection<?> collection) {
      ensureLoaded();
      return list.containsAll(collection);
    }

    @Override
    public final PrefValue get(int location) {
      ensureLoaded();
      return list.get(location);
    }

    @Override
    public final int indexOf(Object object) {
      ensureLoaded();
      return list.indexOf(object);
    }

    @Override
    public final boolean isEmpty() {
      ensureLoaded();
      return list.isEmpty();
    }

    @Override
    public final Iterator<PrefValue> iterator() {
      ensureLoaded();
      return list.iterator();
    }

    @Override
    public final int lastIndexOf(Object object) {
      ensureLoaded();
      return list.lastIndexOf(object);
    }

    @Override
    public final boolean removeAll(Collection<?> collection) {
      ensureLoaded();
      boolean result = list.removeAll(collection);
      if (result) {
        save();
      }
      return result;
    }

    @Override
    public final boolean retainAll(Collection<?> collection) {
      ensureLoaded();
      boolean result = list.retainAll(collection);
      if (result) {
        save();
      }
      return result;
    }

    @Override
    public final PrefValue set(int location, PrefValue object) {
      ensureLoaded();
      PrefValue prefValue = list.set(location, object);
      save();
      return prefValue;
    }

    @Override
    public final int size() {
      ensureLoaded();
      return list.size();
    }

    @Override
    public final List<PrefValue> subList(int start, int end) {
      ensureLoaded();
      return list.subList(start, end);
    }
  }

  /**
   * Map of protos, stored in a Shared Preference
   */
  static final class ProtoPrefMap implements Map<String, PrefValue> {
    private Map<String, PrefValue> map;
    private final String keyName;
    private final ProtoParser parser;

    ProtoPrefMap(String key, ProtoParser parser) {
      this.keyName = key;
      this.parser = parser;
    }

    private void ensureLoaded() {
      if (map == null) {
        map = new HashMap<String, PrefValue>();
        String stored = AppServices.getInstance().getPrefs().getString(keyName, "");
        for (String item : stored.split("\n")) {
          // Splits only at the first space, since Base64 output has no spaces. A key containing a
          // space or a newline does not survive a save and reload, and lines with no space or an
          // empty key are dropped.
          String[] parts = item.split(" ", 2);
          if (parts.length == 2) {
            String key = parts[0];
            PrefValue prefValue = decodeProto(parser, parts[1]);
            if (key.length() > 0 && prefValue != null) {
              map.put(key, prefValue);
            }
          }
        }
      }
    }

    private void save() {
      StringBuilder sb = new StringBuilder();
      // HashMap iteration order makes the stored line order arbitrary; ensureLoaded does not
      // depend on it.
      for (Map.Entry<String, PrefValue> e : map.entrySet()) {
        if (sb.length() > 0) {
          sb.append("\n");
        }
        sb.append(e.getKey());
        sb.append(" ");
        sb.append(Base64.encodeToString(e.getValue().toBytes(), Base64.NO_WRAP));
      }
      AppServices.commit(AppServices.getInstance().getPrefs().edit().putString(keyName, sb.toString()));
    }

    @Override
    public final void clear() {
      ensureLoaded();
      map.clear();
      save();
    }

    @Override
    public final boolean containsKey(Object key) {
      ensureLoaded();
      return map.containsKey(key);
    }

    @Override
    public final boolean containsValue(Object v) {
      ensureLoaded();
      return map.containsValue(v);
    }

    @Override
    public final Set<Map.Entry<String, PrefValue>> entrySet() {
      ensureLoaded();
      return map.entrySet();
    }

    @Override
    public final PrefValue get(Object k) {
      ensureLoaded();
      return map.get(k);
    }

    @Override
    public final boolean isEmpty() {
      ensureLoaded();
      return map.isEmpty();
    }

    @Override
    public final Set<String> keySet() {
      ensureLoaded();
      return map.keySet();
    }

    @Override
    public final PrefValue put(String key, PrefValue value) {
      ensureLoaded();
      PrefValue prefValue = map.put(key, value);
      save();
      return prefValue;
    }

    @Override
    public final void putAll(Map<? extends String, ? extends PrefValue> map) {
      ensureLoaded();
      // The parameter shadows the field, so the field is reached through this.map.
      this.map.putAll(map);
      save();
    }

    @Override
    public final PrefValue remove(Object key) {
      ensureLoaded();
      // Saves even when the key was absent, rewriting the same content.
      PrefValue prefValue = map.remove(key);
      save();
      return prefValue;
    }

    @Override
    public final int size() {
      ensureLoaded();
      return map.size();
    }

    @Override
    public final Collection<PrefValue> values() {
      ensureLoaded();
      return map.values();
    }
  }

}
