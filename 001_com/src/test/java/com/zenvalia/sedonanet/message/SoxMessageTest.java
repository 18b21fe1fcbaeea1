/*
 * Checks SOX message encoding and decoding byte by byte. Requests built on a client of an
 * unstarted device are given a tag and written out, then compared with byte arrays made by b.
 * Responses are decoded from hand-made bytes through SoxIMessageFactory, which picks the message
 * class from the first byte. Remaining tests cover file and event messages and the checks a
 * request applies to its response in modifyResponse.
 */
package com.zenvalia.sedonanet.message;

import static org.junit.Assert.*;

import com.zenvalia.sedonanet.BTeltariaDevice;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.datatypes.BSoxComponent;
import com.zenvalia.sedonanet.datatypes.BTeltariaIpAddress;
import com.zenvalia.sedonanet.datatypes.SoxTag;
import com.zenvalia.sedonanet.message.rcv.*;
import com.zenvalia.sedonanet.message.req.*;
import com.zenvalia.sedonanet.message.rsp.*;
import com.tridium.ndriver.comm.LinkMessage;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import teltaria.Buf;
import teltaria.Int;
import teltaria.Link;
import teltaria.Str;

/** SOX requests against the bytes they must write, responses against hand-made bytes. */
public class SoxMessageTest
{
  /**
   * The tag's number, 7, is what appears right after the command letter in tagged requests and
   * responses.
   */
  private final BSoxClient client = newClient();
  private final SoxTag tag = new SoxTag(InetAddress.getLoopbackAddress(), 7);

  /**
   * The device is never started; only its address and client are needed to build messages.
   */
  private static BSoxClient newClient()
  {
    BTeltariaDevice dev = new BTeltariaDevice();
    dev.setAddress(new BTeltariaIpAddress("127.0.0.1", 1876));
    return dev.getSoxClient();
  }

  /** Integers are single bytes, strings are UTF-8 bytes and a 0. */
  private static byte[] b(Object... parts)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Object p : parts)
    {
      if (p instanceof String) out.writeBytes(((String)p).getBytes(StandardCharsets.UTF_8));
      // A char is written as its code and an Integer through OutputStream.write, which keeps only
      // the low 8 bits, so 255 and 0xff both give one byte; a string is followed by a 0
      // terminator.
      out.write(p instanceof String ? 0 : p instanceof Character ? (Character)p : (Integer)p);
    }
    return out.toByteArray();
  }

  private byte[] enc(SoxMessage m) throws Exception
  {
    // The tag must be set before encoding, since its number is written into the bytes.
    m.setTag(tag);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    m.toOutputStream(out);
    return out.toByteArray();
  }

  private static SoxMessage dec(Object... parts) throws Exception
  {
    // The factory reads the message from the LinkMessage buffer, and the address is set so replies
    // and events are tied to the device.
    LinkMessage lm = new LinkMessage(64);
    OutputStream o = lm.getOutputStream();
    o.write(b(parts));
    lm.address = new BTeltariaIpAddress("127.0.0.1", 1876);
    return (SoxMessage)new SoxIMessageFactory().makeMessage(lm);
  }

  @Test public void readRequests() throws Exception
  {
    assertArrayEquals(b('v', 7), enc(new SoxReadVersion(client.getAddress())));
    assertArrayEquals(b('y', 7), enc(new SoxReadVersionMore(client)));
    // Component id 258 is written as the big-endian u2 pair 1, 2.
    assertArrayEquals(b('c', 7, 1, 2, 't'), enc(new SoxReadCompTree(client, 258)));
    assertArrayEquals(b('c', 7, 0, 5, 'c'), enc(new SoxReadCompProps(client, 5, 'c')));
    assertArrayEquals(b('c', 7, 0, 5, 'l'), enc(new SoxReadCompLinks(client, 5)));
    assertArrayEquals(b('r', 7, 0, 5, 6), enc(new SoxReadProp(client, 5, 6)));
    assertArrayEquals(b('q', 7, 's', 4, 9), enc(new SoxQueryService(client, null, 4, 9)));
  }

  @Test public void writeAndInvokeRequests() throws Exception
  {
    // Layout is component u2, slot u1, then the Int 258 as a big-endian i4: 0, 0, 1, 2.
    assertArrayEquals(b('w', 7, 0, 3, 2, 0, 0, 1, 2), enc(new SoxWrite(client, 3, 2, Int.make(258))));
    // Without an argument the invoke ends after the slot id; an Int argument adds its four bytes.
    assertArrayEquals(b('i', 7, 0, 3, 1), enc(new SoxInvoke(client, null, 3, 1, null)));
    assertArrayEquals(b('i', 7, 0, 3, 1, 0, 0, 0, 4), enc(new SoxInvoke(client, null, 3, 1, Int.make(4))));
    // A negative slot id is rejected when encoding.
    try { enc(new SoxWrite(client, 3, -1, Int.make(1))); fail(); } catch (Exception expected) {}
  }

  @Test public void subscribeRequests() throws Exception
  {
    BSoxComponent c = new BSoxComponent();
    c.setTeltariaCompId(5);
    client.cacheComp(c);
    // Layout is mask 6, count 1, component u2 5; the component must be in the client's cache, so
    // the uncached id 6 throws.
    assertArrayEquals(b('s', 7, 6, 1, 0, 5), enc(new SoxSubscribe(client, 5, 6)));
    assertArrayEquals(b('u', 7, 15, 1, 0, 5), enc(new SoxUnsubscribe(client, 5, 15)));
    try { enc(new SoxSubscribe(client, 6, 1)); fail("comp not read"); } catch (Exception expected) {}
  }

  @Test public void treeEditRequests() throws Exception
  {
    // Layout is parent u2, kit 2, type 3, the name with its 0 terminator, then the Buf bytes with
    // no length.
    assertArrayEquals(b('a', 7, 0, 1, 2, 3, "ab", 9, 8), enc(new SoxAdd(client, 1, 2, 3, "ab", new Buf(new byte[] { 9, 8 }))));
    assertArrayEquals(b('d', 7, 0, 5), enc(new SoxDelete(client, 5)));
    assertArrayEquals(b('n', 7, 0, 5, "new"), enc(new SoxRename(client, 5, "new")));
    // After 'a' or 'd' come source component u2 and slot, then target component u2 and slot.
    assertArrayEquals(b('l', 7, 'a', 0, 1, 2, 0, 3, 4), enc(new SoxLink(client, new Link(1, 2, 3, 4), SoxLink.ADD_LINK)));
    assertArrayEquals(b('l', 7, 'd', 0, 1, 2, 0, 3, 4), enc(new SoxLink(client, new Link(1, 2, 3, 4), SoxLink.DELETE_LINK)));
  }

  @Test public void fileRequests() throws Exception
  {
    // Layout is method 'g', the file name with its terminator, size 256 as u4 (0, 0, 1, 0), chunk
    // size 238 as u2, then a trailing 0 byte.
    assertArrayEquals(b('f', 7, 'g', 0, "app.sab", 0, 0, 1, 0, 0, 238, 0), enc(new SoxFileOpen(client, 'g', "app.sab", 256, 238)));
    assertArrayEquals(b('b', 7, "a", "b"), enc(new SoxFileRename(client, "a", "b")));
    assertArrayEquals(b('z', 7), enc(new SoxFileClose(client)));
    // A chunk has no tag byte: 0 follows 'k', then chunk number u2 1, length u2 2, then the data.
    assertArrayEquals(b('k', 0, 0, 1, 0, 2, 9, 8), enc(new SoxFileChunk(client.getAddress(), 1, 2, new byte[] { 9, 8 })));
  }

  @Test public void versionResponses() throws Exception
  {
    // A kit count of 0 gives an empty schema, and the tag is matched back from byte 7.
    SoxReadVersionResponse v = (SoxReadVersionResponse)dec('V', 7, 0);
    assertEquals(0, v.schema.kits.length);
    assertEquals(tag, v.getTag());
    SoxReadVersionMoreResponse m = (SoxReadVersionMoreResponse)dec('Y', 7, "ontrol-x", 3, "1.0", "2.1");
    assertEquals("ontrol-x", m.platformId);
    assertEquals(3, m.scodeFlags);
    // Kit versions are read only once processMessage is given the kit count, here 2.
    m.processMessage(2);
    assertArrayEquals(new String[] { "1.0", "2.1" }, m.kitVersions);
  }

  @Test public void componentResponses() throws Exception
  {
    // The tree reply follows the request tree layout: id, 't', kit, type, name, parent u2,
    // permissions, child count and children.
    SoxReadCompTreeResponse t = (SoxReadCompTreeResponse)dec('C', 7, 0, 5, 't', 1, 2, "ab", 0, 0, 3, 2, 0, 6, 0, 7);
    assertEquals(5, t.compId);
    assertEquals(1, t.kitId);
    assertEquals(2, t.typeId);
    assertEquals("ab", t.name);
    assertEquals(0, t.parent);
    assertEquals(3, t.permissions);
    assertArrayEquals(new int[] { 6, 7 }, t.children);
    SoxReadCompLinksResponse l = (SoxReadCompLinksResponse)dec('C', 7, 0, 5, 'l', 0, 1, 2, 0, 3, 4, 255, 255);
    assertEquals(5, l.compId);
    // The link bytes stay in soxMsg at position 0, unparsed, for the caller to read.
    assertEquals(0, l.soxMsg.pos());
    SoxReadCompPropsResponse p = (SoxReadCompPropsResponse)dec('C', 7, 0, 5, 'r', 0, 0, 0, 1);
    assertEquals(5, p.compId);
    // An unknown kind letter after the component id gives an error message, not an exception.
    assertTrue(((SoxErrorMsg)dec('C', 7, 0, 5, 'x')).errorCause.startsWith("Invalid readComp response"));
    // Layout is component u2 5, slot 6, type id 4, then the i4 9.
    SoxReadPropResponse r = (SoxReadPropResponse)dec('R', 7, 0, 5, 6, 4, 0, 0, 0, 9);
    assertEquals(6, r.slotId);
    assertEquals(Int.make(9), r.value);
    // Type 'e' (101) is a string: u2 length 3, which counts the terminator, then "hi" and 0.
    assertEquals(Str.make("hi"), ((SoxReadPropResponse)dec('R', 7, 0, 5, 6, 'e', 0, 3, "hi")).value);
    // Component ids are u2 values ended by 0xffff.
    assertArrayEquals(new int[] { 3, 4 }, ((SoxQueryServiceResponse)dec('Q', 7, 0, 3, 0, 4, 0xff, 0xff)).compIds);
    assertEquals(9, ((SoxAddResponse)dec('A', 7, 0, 9)).compId);
    assertEquals(1, ((SoxSubscribeResponse)dec('S', 7, 1)).numSubscribed);
    // A 'W' write reply has no body and decodes as a plain SoxResponse.
    assertEquals(SoxResponse.class, dec('W', 7).getClass());
    assertEquals("bad", ((SoxErrorMsg)dec('!', 7, "bad")).errorCause);
    assertTrue(((SoxErrorMsg)dec('?', 7)).errorCause.startsWith("Unrecognized sox response"));
  }

  @Test public void fileAndEventMessages() throws Exception
  {
    // Layout is file size u4 256, then chunk size u2 200.
    SoxFileOpenResponse f = (SoxFileOpenResponse)dec('F', 7, 0, 0, 1, 0, 0, 200);
    assertEquals(256, f.fileSize);
    assertEquals(200, f.chunkSize);
    SoxFileChunk k = (SoxFileChunk)dec('k', 0, 0, 1, 0, 2, 9, 8);
    assertEquals(1, k.chunkNum);
    assertArrayEquals(new byte[] { 9, 8 }, k.chunk);
    // The length says 5 but only one data byte follows, so decoding gives an error message.
    assertTrue(dec('k', 0, 0, 1, 0, 5, 9) instanceof SoxErrorMsg);
    assertTrue(dec('z', 0) instanceof SoxFileCloseRcv);
    SoxEventMsg e = (SoxEventMsg)dec('e', 0, 0, 5, 'r');
    assertEquals(5, e.compId);
    assertEquals('r', e.what);
    // Events are not replies to a request, so they carry no tag.
    assertNull(e.getTag());
  }

  @Test public void responseChecks() throws Exception
  {
    // A subscribe reply counting 0 and an add reply with component id 0 are both turned into
    // errors, and a delete reply is given the request's component id 5.
    assertTrue(new SoxSubscribe(client, 5, 6).modifyResponse(dec('S', 7, 0)) instanceof SoxErrorMsg);
    assertTrue(new SoxAdd(client, 1, 2, 3, "ab", new Buf()).modifyResponse(dec('A', 7, 0, 0)) instanceof SoxErrorMsg);
    SoxMessage ok = (SoxMessage)new SoxDelete(client, 5).modifyResponse(dec('D', 7));
    assertEquals(5, ok.compId);
  }
}
