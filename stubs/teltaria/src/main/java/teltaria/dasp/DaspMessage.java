// Small working replacement for the Teltaria toolkit: one DASP message and its wire format (public so a device stand-in can speak it too).
package teltaria.dasp;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wire format (big-endian):
 * <pre>
 *   u2 sessionId          the receiver's session id (0xffff before one is known)
 *   u2 seqNum             sender's sequence number
 *   u1 type &lt;&lt; 4 | count   message type (high nibble), number of header fields (low nibble)
 *   count header fields   u1 id; the id's low 2 bits give the value kind:
 *                         0 none, 1 u2, 2 null-terminated UTF-8 string, 3 u1 length + bytes
 *   payload               the rest of the datagram
 * </pre>
 */
public class DaspMessage
{
  // message types
  public static final int DISCOVER     = 0;
  public static final int HELLO        = 1;
  public static final int CHALLENGE    = 2;
  public static final int AUTHENTICATE = 3;
  public static final int WELCOME      = 4;
  public static final int KEEP_ALIVE   = 5;
  public static final int DATAGRAM     = 6;
  public static final int CLOSE        = 7;
  public static final int DISCOVERED   = 8;

  // header field ids (number << 2 | kind)
  public static final int VERSION          = 0x05; // u2, DASP version (1)
  public static final int REMOTE_ID        = 0x09; // u2, the sender's own session id
  public static final int DIGEST_ALGORITHM = 0x0e; // str, "SHA-1"
  public static final int NONCE            = 0x13; // bytes
  public static final int USERNAME         = 0x16; // str
  public static final int DIGEST           = 0x1b; // bytes, SHA-1(credentials + nonce)
  public static final int IDEAL_MAX        = 0x1d; // u2, ideal message size
  public static final int ABS_MAX          = 0x21; // u2, absolute maximum message size
  public static final int ACK              = 0x25; // u2, last datagram seqNum received in order
  public static final int RECEIVE_MAX      = 0x29; // u2, receive window (datagrams)
  public static final int RECEIVE_TIMEOUT  = 0x2d; // u2, seconds without any message before closing
  public static final int ERROR_CODE       = 0x31; // u2, close cause
  public static final int PLATFORM_ID      = 0x36; // str, in DISCOVERED

  // close causes (ERROR_CODE)
  public static final int ERR_NONE                 = 0;
  public static final int ERR_INCOMPATIBLE_VERSION = 1;
  public static final int ERR_BUSY                 = 2;
  public static final int ERR_DIGEST_NOT_SUPPORTED = 3;
  public static final int ERR_NOT_AUTHENTICATED    = 4;
  public static final int ERR_TIMEOUT              = 5;
  public static final int ERR_UNKNOWN_SESSION      = 6;

  public static final int DASP_VERSION = 1;

  public DaspMessage(int msgType, int sessionId, int seqNum)
  {
    this.msgType = msgType;
    this.sessionId = sessionId & 0xffff;
    this.seqNum = seqNum & 0xffff;
  }

////////////////////////////////////////////////////////////////
// Header fields and payload
////////////////////////////////////////////////////////////////

  public DaspMessage setU2(int id, int v) { return put(id, 1, Integer.valueOf(v & 0xffff)); }

  public DaspMessage setStr(int id, String s) { return put(id, 2, s); }

  public DaspMessage setBytes(int id, byte[] b)
  {
    if (b.length > 255) throw new IllegalArgumentException("header bytes longer than 255");
    return put(id, 3, b);
  }

  public DaspMessage setNone(int id) { return put(id, 0, Boolean.TRUE); }

  private DaspMessage put(int id, int kind, Object v)
  {
    if ((id & 3) != kind) throw new IllegalArgumentException("header id 0x" + Integer.toHexString(id) + " is not of kind " + kind);
    header.put(Integer.valueOf(id), v);
    return this;
  }

  public boolean has(int id) { return header.containsKey(Integer.valueOf(id)); }

  public int getU2(int id, int def)
  {
    Object v = header.get(Integer.valueOf(id));
    return v instanceof Integer ? ((Integer)v).intValue() : def;
  }

  public String getStr(int id, String def)
  {
    Object v = header.get(Integer.valueOf(id));
    return v instanceof String ? (String)v : def;
  }

  public byte[] getBytes(int id)
  {
    Object v = header.get(Integer.valueOf(id));
    return v instanceof byte[] ? (byte[])v : null;
  }

  /** Header field ids in wire order. */
  public int[] headerIds()
  {
    int[] ids = new int[header.size()];
    int i = 0;
    for (Integer id : header.keySet()) ids[i++] = id.intValue();
    return ids;
  }

  public byte[] payload() { return payload; }

  public DaspMessage setPayload(byte[] b, int off, int len)
  {
    payload = Arrays.copyOfRange(b, off, off + len);
    return this;
  }

////////////////////////////////////////////////////////////////
// Encode / decode
////////////////////////////////////////////////////////////////

  public byte[] encode()
  {
    if (header.size() > 15) throw new IllegalStateException("more than 15 header fields");
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(5 + payload.length + 16 * header.size());
    out.write(sessionId >> 8);
    out.write(sessionId);
    out.write(seqNum >> 8);
    out.write(seqNum);
    out.write((msgType << 4) | header.size());
    for (Map.Entry<Integer, Object> e : header.entrySet())
    {
      int id = e.getKey().intValue();
      out.write(id);
      switch (id & 3)
      {
        case 1:
          int v = ((Integer)e.getValue()).intValue();
          out.write(v >> 8);
          out.write(v);
          break;
        case 2:
          byte[] s = ((String)e.getValue()).getBytes(StandardCharsets.UTF_8);
          out.write(s, 0, s.length);
          out.write(0);
          break;
        case 3:
          byte[] b = (byte[])e.getValue();
          out.write(b.length);
          out.write(b, 0, b.length);
          break;
        default:
          break;
      }
    }
    out.write(payload, 0, payload.length);
    return out.toByteArray();
  }

  public static DaspMessage decode(byte[] b) throws IOException { return decode(b, 0, b.length); }

  public static DaspMessage decode(byte[] b, int off, int len) throws IOException
  {
    int end = off + len;
    int p = off;
    if (len < 5) throw new EOFException("DASP message shorter than 5 bytes");
    int sessionId = ((b[p] & 0xff) << 8) | (b[p + 1] & 0xff);
    int seqNum = ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff);
    int tc = b[p + 4] & 0xff;
    p += 5;
    DaspMessage m = new DaspMessage(tc >> 4, sessionId, seqNum);
    int count = tc & 0xf;
    for (int i = 0; i < count; i++)
    {
      if (p >= end) throw new EOFException("DASP header field " + i + " missing");
      int id = b[p++] & 0xff;
      switch (id & 3)
      {
        case 0:
          m.setNone(id);
          break;
        case 1:
          if (p + 2 > end) throw new EOFException("DASP header u2 cut short");
          m.setU2(id, ((b[p] & 0xff) << 8) | (b[p + 1] & 0xff));
          p += 2;
          break;
        case 2:
          int z = p;
          while (z < end && b[z] != 0) z++;
          if (z >= end) throw new EOFException("DASP header string not terminated");
          m.setStr(id, new String(b, p, z - p, StandardCharsets.UTF_8));
          p = z + 1;
          break;
        default:
          if (p >= end) throw new EOFException("DASP header bytes cut short");
          int n = b[p++] & 0xff;
          if (p + n > end) throw new EOFException("DASP header bytes cut short");
          m.setBytes(id, Arrays.copyOfRange(b, p, p + n));
          p += n;
          break;
      }
    }
    m.payload = Arrays.copyOfRange(b, p, end);
    return m;
  }

////////////////////////////////////////////////////////////////
// Helpers
////////////////////////////////////////////////////////////////

  /** The AUTHENTICATE digest: SHA-1 of credentials (UserUtil.credentials(user, pass)) followed by the nonce. */
  public static byte[] digest(byte[] credentials, byte[] nonce)
  {
    try
    {
      MessageDigest md = MessageDigest.getInstance("SHA-1");
      md.update(credentials);
      md.update(nonce);
      return md.digest();
    }
    catch (java.security.NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public static String errorText(int code)
  {
    switch (code)
    {
      case ERR_NONE:                 return "closed by remote";
      case ERR_INCOMPATIBLE_VERSION: return "incompatible version";
      case ERR_BUSY:                 return "busy";
      case ERR_DIGEST_NOT_SUPPORTED: return "digest not supported";
      case ERR_NOT_AUTHENTICATED:    return "not authenticated";
      case ERR_TIMEOUT:              return "timeout";
      case ERR_UNKNOWN_SESSION:      return "unknown session";
      default:                       return "error " + code;
    }
  }

  public static String typeName(int msgType)
  {
    switch (msgType)
    {
      case DISCOVER:     return "discover";
      case HELLO:        return "hello";
      case CHALLENGE:    return "challenge";
      case AUTHENTICATE: return "authenticate";
      case WELCOME:      return "welcome";
      case KEEP_ALIVE:   return "keepAlive";
      case DATAGRAM:     return "datagram";
      case CLOSE:        return "close";
      case DISCOVERED:   return "discovered";
      default:           return "type" + msgType;
    }
  }

  public String toString()
  {
    StringBuilder s = new StringBuilder();
    s.append(typeName(msgType)).append(" session=").append(sessionId).append(" seq=").append(seqNum);
    for (Map.Entry<Integer, Object> e : header.entrySet())
    {
      s.append(" 0x").append(Integer.toHexString(e.getKey().intValue())).append('=');
      Object v = e.getValue();
      s.append(v instanceof byte[] ? ((byte[])v).length + " bytes" : String.valueOf(v));
    }
    if (payload.length > 0) s.append(" payload=").append(payload.length);
    return s.toString();
  }

  public final int msgType;
  public final int sessionId;
  public final int seqNum;
  private final LinkedHashMap<Integer, Object> header = new LinkedHashMap<Integer, Object>();
  private byte[] payload = new byte[0];
}
