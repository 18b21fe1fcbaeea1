/*
 * Feeds hand-built payloads to BSoxComponent and BSoxVirtualComponent and checks the parsed
 * results. Tree payloads set the name and children, config and runtime payloads set slot values in
 * schema order, and link payloads replace the link list. Each payload starts with a component id,
 * and payloads for another id are ignored. Further tests cover listener changes on another thread
 * while change notices fire, and the mapping of meta to a wsAnnotation on the virtual component.
 */
package com.zenvalia.sedonanet.datatypes;

import static org.junit.Assert.*;

import com.zenvalia.sedonanet.point.BTeltariaProxyExt;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import javax.baja.sys.BFloat;
import javax.baja.util.BWsAnnotation;

import org.junit.Test;

import teltaria.Buf;
import teltaria.Int;
import teltaria.KitPart;
import teltaria.Link;
import teltaria.Schema;
import teltaria.Type;

/** Tree, props and links payloads of events and reads, and meta -> annotation. */
public class SoxComponentTest
{
  /**
   * The schema is built from the sys and control kit parts with the checksums given, and loaded
   * again on each call.
   */
  static Type type(String qname) throws Exception
  {
    Schema s = Schema.load(new KitPart[] { new KitPart("sys", 0x82e17858), new KitPart("control", 0x77dbbe7d) });
    return s.type(qname);
  }

  /** control::NumericWritable: meta (config), in, out, overrider (operator runtime), fallback (config). */
  static BSoxComponent comp() throws Exception
  {
    // Component id 5 matches the id at the head of the payloads below.
    return new BSoxComponent(5, type("control::NumericWritable"), "nw", 1, 0, new int[0]);
  }

  @Test public void propsPayload() throws Exception
  {
    BSoxComponent c = comp();
    // Layout is the u2 component id, the 'c' config marker, then config slot values in schema
    // order: meta as i4, then fallback as f4.
    c.applyProps(new Buf().u2(5).u1('c').i4(0x01020003).f4(2.5f));
    assertEquals(0x01020003, c.getInt("meta"));
    assertEquals(teltaria.Float.make(2.5f), c.get(c.slot("fallback")));
    // An 'R' runtime payload carries in, out and overrider in that order, so the third float, 3,
    // lands in overrider.
    c.applyProps(new Buf().u2(5).u1('R').f4(1f).f4(2f).f4(3f));
    assertEquals(teltaria.Float.make(3f), c.get(c.slot("overrider")));
    // another component's message changes nothing
    c.applyProps(new Buf().u2(6).u1('c').i4(7).f4(9f));
    assertEquals(teltaria.Float.make(2.5f), c.get(c.slot("fallback")));
  }

  @Test public void treeAndLinksPayload() throws Exception
  {
    BSoxComponent c = comp();
    // Layout is id, 't', kit 1, type 0, the name, parent u2 1, permissions 127, child count 2,
    // then child ids 7 and 8.
    c.applyTree(new Buf().u2(5).u1('t').u1(1).u1(0).str("nw9").u2(1).u1(127).u1(2).u2(7).u2(8));
    assertEquals("nw9", c.getComponentName());
    assertArrayEquals(new int[] { 7, 8 }, c.getTeltariaChildren());
    c.applyTree(new Buf().u2(6).u1('t').u1(1).u1(0).str("other").u2(1).u1(127).u1(0));
    assertEquals("nw9", c.getComponentName());

    // Each link is source component u2, source slot u1, target component u2 and target slot u1,
    // and 0xffff ends the list; this message holds two links.
    c.applyLinks(new Buf().u2(5).u1('l').u2(5).u1(2).u2(9).u1(1).u2(3).u1(1).u2(5).u1(1).u2(0xffff));
    assertArrayEquals(new Link[] { new Link(5, 2, 9, 1), new Link(3, 1, 5, 1) }, c.getTeltariaLinks());
    // An empty list gives the shared Link.none instance itself.
    c.applyLinks(new Buf().u2(5).u1('l').u2(0xffff));
    assertSame(Link.none, c.getTeltariaLinks());
    // a cut message keeps the links it had
    c.applyLinks(new Buf().u2(5).u1('l').u2(5).u1(2));
    assertSame(Link.none, c.getTeltariaLinks());
  }

  static BTeltariaProxyExt ext(String address)
  {
    BTeltariaProxyExt e = new BTeltariaProxyExt();
    e.setAddress(address);
    return e;
  }

  @Test public void listenersChangedWhileFiring() throws Exception
  {
    // a proxy registers and unregisters on another thread while events fire change notices
    BSoxComponent c = comp();
    // Fifty listeners make each fireChanged loop long enough to overlap the other thread's
    // register and unregister calls; an exception from fireChanged on this thread fails the test.
    for (int i = 0; i < 50; i++) c.registerListener(ext("6.1"));
    BTeltariaProxyExt moving = ext("6.1");
    Thread t = new Thread(() -> { for (int i = 0; i < 20000; i++) { c.registerListener(moving); c.unregisterListener(moving); } });
    t.start();
    while (t.isAlive()) c.fireChanged(BSoxComponent.RUNTIME, -1);
  }

  @Test public void metaToAnnotation() throws Exception
  {
    // Id 5 is set so the config payload below is accepted.
    BSoxVirtualComponent v = new BSoxVirtualComponent(null, type("control::NumericWritable"));
    v.setTeltariaCompId(5);
    v.applyProps(new Buf().u2(5).u1('c').i4(0x0305ABCD).f4(4f));
    assertEquals(Int.make(0x0305ABCD), v.get(v.slot("meta")));
    // meta 0x0305ABCD is kept as an Int, and its top two bytes, 3 and 5, become the annotation
    // values.
    assertEquals(BWsAnnotation.make(3, 5), v.get("wsAnnotation"));
    // The virtual component also exposes fallback as a Niagara BFloat slot.
    assertEquals(BFloat.make(4f), v.get("fallback"));
  }
}
