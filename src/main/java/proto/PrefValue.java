/*
 * Every message subclass keeps its fields in one immutable map sorted by tag and reads them
 * through typed protected getters, which fall back to a default on an absent or differently typed
 * value. Writes go through FieldBuilder, which normalizes Java values into the stored forms before
 * a subclass's build passes the map to the constructor. toBytes walks the map recursively, and
 * decode reads the same layout back, rejecting input that is short, has an overlong count or has
 * trailing bytes.
 */
package proto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of every message: its fields by tag number, and the one codec that writes and reads them.
 * Field values are Long, Double, String, Boolean, ByteBuffer (bytes), a nested field map (a
 * nested message) or a List of those. Encoded as the field count, then per field the tag, a type
 * byte and the value, so even a message with no fields is never zero bytes.
 */
public abstract class PrefValue {

  /** What a request builder is: something that builds a message. */
  public interface Request {
    PrefValue build();
  }

  protected final Map<Integer, Object> fields;

  protected PrefValue(Map<Integer, Object> fields) {
    // Copying into a TreeMap sorts the fields by tag and detaches the message from the builder's
    // map, so encoding order and equals do not depend on the order in which fields were set.
    this.fields = Collections.unmodifiableMap(new TreeMap<Integer, Object>(fields));
  }

  public final byte[] toBytes() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      writeFields(new DataOutputStream(bytes), fields);
    } catch (IOException e) {
      // ByteArrayOutputStream's writes declare no IOException, so this path is rethrown unchecked
      // rather than declared.
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  public final byte[] toByteArray() {
    return toBytes();
  }

  @Override
  public boolean equals(Object o) {
    // Both the concrete class and the maps must match, so two message types with identical fields
    // are still unequal.
    return o != null && o.getClass() == getClass() && ((PrefValue) o).fields.equals(fields);
  }

  @Override
  public int hashCode() {
    // Mixes the class in the same way equals does, keeping the two consistent.
    return getClass().hashCode() * 31 + fields.hashCode();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + fields;
  }

  protected final boolean has(int tag) {
    return fields.containsKey(tag);
  }

  protected final long getLong(int tag) {
    Object v = fields.get(tag);
    // Absent or non-Long values read 0; builders turn every Integer into Long, so int setters land
    // here.
    return v instanceof Long ? (Long) v : 0L;
  }

  protected final double getDouble(int tag, double def) {
    Object v = fields.get(tag);
    return v instanceof Double ? (Double) v : def;
  }

  protected final boolean getBoolean(int tag) {
    return Boolean.TRUE.equals(fields.get(tag));
  }

  /** Absent strings read as "", like protobuf's defaults. */
  protected final String getString(int tag) {
    Object v = fields.get(tag);
    return v instanceof String ? (String) v : "";
  }

  protected final byte[] getBytes(int tag) {
    Object v = fields.get(tag);
    // The copy keeps callers from writing into the stored buffer, whose array() returns the
    // backing array itself.
    return v instanceof ByteBuffer ? ((ByteBuffer) v).array().clone() : new byte[0];
  }

  /** The fields of a nested message; empty (the default instance) when absent. */
  @SuppressWarnings("unchecked")
  protected final Map<Integer, Object> getMessage(int tag) {
    Object v = fields.get(tag);
    return v instanceof Map ? (Map<Integer, Object>) v : Collections.<Integer, Object>emptyMap();
  }

  @SuppressWarnings("unchecked")
  protected final List<Object> getList(int tag) {
    Object v = fields.get(tag);
    return v instanceof List ? (List<Object>) v : Collections.emptyList();
  }

  /** Enums are stored by name; null when absent or unknown. */
  protected final <E extends Enum<E>> E getEnum(Class<E> type, int tag) {
    Object v = fields.get(tag);
    try {
      // For example, a stored "CLICK" gives EventType.CLICK, while an unrecognized name makes
      // valueOf throw, which the catch below turns into null.
      return v instanceof String ? Enum.valueOf(type, (String) v) : null;
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * Base of every message builder. A null value clears the field.
   */
  public abstract static class FieldBuilder implements Request {
    protected final TreeMap<Integer, Object> fields = new TreeMap<Integer, Object>();

    protected FieldBuilder(Map<Integer, Object> from) {
      // This is a shallow copy: nested maps and lists are shared with the source, which is why add
      // replaces a list rather than appending to it in place.
      fields.putAll(from);
    }

    protected final void put(int tag, Object value) {
      if (value == null) {
        fields.remove(tag);
      } else {
        // The value is normalized first, so getters and the encoder only ever meet the stored
        // forms.
        fields.put(tag, normalize(value));
      }
    }

    /** Appends to the list field at tag. */
    protected final void add(int tag, Object value) {
      // The current list may be the unmodifiable one from a decoded or built message, so a new
      // list is assembled and swapped in; adding b to a tag holding [a] stores a new [a, b].
      List<Object> list = new ArrayList<Object>();
      Object current = fields.get(tag);
      if (current instanceof List) {
        list.addAll((List<?>) current);
      }
      list.add(normalize(value));
      fields.put(tag, Collections.unmodifiableList(list));
    }

    private static Object normalize(Object v) {
      if (v instanceof Integer) {
        // An Integer becomes a Long so that getLong finds it; for example, setType(1) stores 1L.
        return ((Integer) v).longValue();
      } else if (v instanceof Enum) {
        // Enums are stored by name, the form getEnum reads back.
        return ((Enum<?>) v).name();
      } else if (v instanceof PrefValue) {
        // A nested message is kept as its own immutable field map, which writeValue encodes as
        // type 5.
        return ((PrefValue) v).fields;
      } else if (v instanceof byte[]) {
        // The array is cloned, so the caller's array and the stored buffer never alias.
        return ByteBuffer.wrap(((byte[]) v).clone());
      }
      // Long, Double, String, Boolean and List values pass through unchanged.
      return v;
    }
  }

  protected static Map<Integer, Object> decode(byte[] bytes) throws ProtoParseException {
    if (bytes == null) {
      throw new ProtoParseException("No bytes");
    }
    try {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
      Map<Integer, Object> result = readFields(in);
      // Any unread byte fails the parse, so a valid message followed by extra bytes is rejected as
      // a whole.
      if (in.available() != 0) {
        throw new IOException("Trailing bytes");
      }
      return result;
    } catch (IOException e) {
      // IOException also covers the EOFException thrown on short input, so every malformed input
      // surfaces as ProtoParseException.
      throw new ProtoParseException("Malformed message: " + e);
    }
  }

  private static void writeFields(DataOutputStream out, Map<?, ?> map) throws IOException {
    // For example, one Long field writes 4 (count) + 4 (tag) + 1 (type) + 8 = 17 bytes, while an
    // empty message writes only the 4-byte count.
    out.writeInt(map.size());
    for (Map.Entry<?, ?> e : map.entrySet()) {
      out.writeInt((Integer) e.getKey());
      writeValue(out, e.getValue());
    }
  }

  private static void writeValue(DataOutputStream out, Object v) throws IOException {
    if (v instanceof Long) {
      out.writeByte(0);
      out.writeLong((Long) v);
    } else if (v instanceof Double) {
      out.writeByte(1);
      out.writeDouble((Double) v);
    } else if (v instanceof String) {
      out.writeByte(2);
      // Strings are written as their UTF-8 byte length followed by those bytes, and readValue
      // decodes them with the same charset.
      writeBytes(out, ((String) v).getBytes(StandardCharsets.UTF_8));
    } else if (v instanceof Boolean) {
      out.writeByte(3);
      out.writeBoolean((Boolean) v);
    } else if (v instanceof ByteBuffer) {
      out.writeByte(4);
      writeBytes(out, ((ByteBuffer) v).array());
    } else if (v instanceof Map) {
      out.writeByte(5);
      writeFields(out, (Map<?, ?>) v);
    } else {
      // Every remaining value must be a List; any other type throws ClassCastException here.
      List<?> list = (List<?>) v;
      out.writeByte(6);
      out.writeInt(list.size());
      for (Object item : list) {
        writeValue(out, item);
      }
    }
  }

  private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
    out.writeInt(b.length);
    out.write(b);
  }

  private static Map<Integer, Object> readFields(DataInputStream in) throws IOException {
    Map<Integer, Object> map = new TreeMap<Integer, Object>();
    for (int i = readCount(in); i > 0; i--) {
      // A tag that repeats overwrites the earlier value, so the last one wins.
      map.put(in.readInt(), readValue(in));
    }
    return map;
  }

  private static Object readValue(DataInputStream in) throws IOException {
    // The type bytes mirror writeValue: 0 Long, 1 Double, 2 String, 3 Boolean, 4 bytes, 5 nested
    // message, 6 list.
    switch (in.readByte()) {
      case 0:
        return in.readLong();
      case 1:
        return in.readDouble();
      case 2:
        return new String(readBytes(in), StandardCharsets.UTF_8);
      case 3:
        return in.readBoolean();
      case 4:
        // The wrapped array becomes the buffer's backing array, which getBytes clones before
        // handing it out.
        return ByteBuffer.wrap(readBytes(in));
      case 5:
        return readFields(in);
      case 6:
        List<Object> list = new ArrayList<Object>();
        for (int i = readCount(in); i > 0; i--) {
          list.add(readValue(in));
        }
        return list;
      default:
        throw new IOException("Unknown value type");
    }
  }

  private static byte[] readBytes(DataInputStream in) throws IOException {
    byte[] b = new byte[readCount(in)];
    // readFully throws EOFException if fewer bytes remain, although readCount has already checked
    // the length.
    in.readFully(b);
    return b;
  }

  /** A count or length; each item takes at least one byte, so it cannot exceed what is left. */
  private static int readCount(DataInputStream in) throws IOException {
    int n = in.readInt();
    // On a ByteArrayInputStream, available() is the exact number of bytes remaining, so a corrupt
    // length is rejected before any array is allocated; a length of 1000 with 20 bytes left fails
    // here.
    if (n < 0 || n > in.available()) {
      throw new IOException("Bad length " + n);
    }
    return n;
  }
}
