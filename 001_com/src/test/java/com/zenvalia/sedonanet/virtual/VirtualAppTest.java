/*
 * Checks the device app as BSoxVirtualComponents under the gateway's virtual space, resolved
 * through ords the way a view resolves them. It covers slot values, facets, flags and links after
 * the gateway's mount actions. It also checks that device changes made by another client reach
 * subscribed components, and that sets, renames, adds and removes made with a user context reach
 * the device, read back through its "get" and "tree" commands. queryService is checked separately.
 * Each test connects a new DeviceFixture and closes it afterwards.
 */
package com.zenvalia.sedonanet.virtual;

import static org.junit.Assert.*;

import com.zenvalia.sedonanet.DeviceFixture;
import com.zenvalia.sedonanet.comm.BSoxClient;
import com.zenvalia.sedonanet.datatypes.BCompInfo;
import com.zenvalia.sedonanet.datatypes.BTeltariaLink;
import com.zenvalia.sedonanet.point.BTeltariaAction;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Subscriber;
import javax.baja.units.UnitDatabase;
import javax.baja.user.BUser;
import javax.baja.util.BWsAnnotation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import teltaria.Buf;
import teltaria.Link;

/**
 * The device app in the gateway's virtual space, kept current, edits made there reaching
 * the device, and queryService, against the device stand-in's sample app.
 */
public class VirtualAppTest
{
  /**
   * Component paths such as "/app/service/time" are appended after "virtual:" to form a full ord.
   */
  static final String SPACE = "station:|slot:/Drivers/net/dev/soxClient/teltariaGateway|virtual:";
  /**
   * A context carrying a user. It is passed to every edit that is expected to reach the device.
   */
  static final Context USER = new BasicContext(new BUser("admin"));

  private DeviceFixture f;
  private BSoxClient client;
  private BTeltariaGateway gateway;

  @Before public void start() throws Exception
  {
    f = new DeviceFixture();
    // Asserting the connection first keeps later failures from coming from a device that never
    // connected.
    assertTrue(f.connected());
    client = f.device.getSoxClient();
    gateway = client.getTeltariaGateway();
  }

  @After public void stop() { f.close(); }

  /** Resolves a virtual component as a view does (its children load on the way). */
  static BSoxVirtualComponent v(String path) { return (BSoxVirtualComponent)BOrd.make(SPACE + path).get(); }

  /**
   * Fails the test after 15 seconds instead of returning false.
   */
  static void waitFor(BooleanSupplier c) throws Exception { assertTrue(DeviceFixture.waitFor(c, 15000)); }

  /**
   * Callers end a path with a space, so "/control/nw2 " does not also match a longer name starting
   * with the same text.
   */
  private boolean deviceHas(String text) { return f.dev.command("tree").contains(text); }

  /**
   * Links are children of their target. A link's source id is read from the "fromCompId" facet on
   * its slot, which defaults to -1 so it never matches. Returns null when no link comes from that
   * component.
   */
  private BTeltariaLink link(BSoxVirtualComponent target, int fromCompId)
  {
    for (BTeltariaLink l : target.getChildren(BTeltariaLink.class))
      if (target.getSlotFacets(l.getPropertyInParent()).geti("fromCompId", -1) == fromCompId) return l;
    return null;
  }

  private BInteger id(int i) { return BInteger.make(i); }

  /** What the wire sheet of a component does first. */
  private void wireSheet(int compId)
  {
    // Runs in this order: the children and linked components are mounted first, then their links
    // are added.
    gateway.invoke(BTeltariaGateway.mountChildrenAndLinkedComps, id(compId), null);
    gateway.invoke(BTeltariaGateway.addLinksToChildren, id(compId), null);
  }

  @Test public void virtualApp() throws Exception
  {
    BSoxVirtualComponent time = v("/app/service/time");
    assertEquals("datetime::DateTimeService", time.getTeltariaTypeName());
    assertEquals(6, time.getTeltariaCompId());
    assertEquals(BInteger.make(3600), time.get("utcOffset"));
    assertEquals(BString.make("Europe/Berlin"), time.get("tz"));
    // The units facet, the enum range tags and the readonly flag all come back on the mounted
    // component, not only the values.
    assertEquals(UnitDatabase.getUnit("second"), time.getSlotFacets(time.getSlot("utcOffset")).get("units"));
    assertEquals("saturday", ((BDynamicEnum)time.get("dayOfWeek")).getRange().getTag(6));
    assertTrue((time.getFlags(time.getSlot("nanos")) & Flags.READONLY) != 0);
    assertTrue(time.get("setSysClock") instanceof BTeltariaAction);

    // full mount of a component linked to one not mounted yet (pages/home/temp): the link from nw1 is added
    BSoxVirtualComponent add = v("/app/control/add");
    // Full mount of id 13 adds its link from component 11 even though nw1 had not been resolved
    // yet.
    gateway.invoke(BTeltariaGateway.mountFull, id(13), null);
    assertSame(v("/app/control/nw1"), link(add, 11).getSourceComponent());

    // the wire sheet of /pages/home: children and linked components, then the children's links
    BSoxVirtualComponent home = v("/app/pages/home");
    // The gateway actions return BIntegers, which are compared with fixed results for the sample
    // app.
    assertEquals(id(8), gateway.invoke(BTeltariaGateway.mountChildrenAndLinkedComps, id(21), null));
    assertEquals(id(4), gateway.invoke(BTeltariaGateway.addLinksToChildren, id(21), null));
    assertEquals(id(1), gateway.invoke(BTeltariaGateway.addLinksToComp, id(23), null));
    BSoxVirtualComponent temp = v("/app/pages/home/temp");
    assertEquals(1, temp.getChildren(BTeltariaLink.class).length);
    BTeltariaLink l = link(temp, 13);
    assertSame(v("/app/control/add"), l.getSourceComponent());
    assertEquals("out", l.getSourceSlotName());
    // The link's facets hold the whole link, and parsing them gives the same Link, with 13 as its
    // source component.
    assertEquals(new Link(13, 1, 23, 21), com.zenvalia.sedonanet.OntrolTeltariaUtil.parseLinkFacets(temp.getSlotFacets(l.getPropertyInParent())));

    // "Find Component by Id" of the app view
    BOrd ord = (BOrd)gateway.invoke(BTeltariaGateway.mountComp, id(15), null);
    // The returned ord resolves against another mounted component (here home). An unknown id such
    // as 99 gives null.
    assertSame(v("/app/control/weekly"), ord.get(home));
    assertNull(gateway.invoke(BTeltariaGateway.mountComp, id(99), null));

    // full mount (cut / copy / duplicate): every component and every link
    gateway.invoke(BTeltariaGateway.mountFull, id(0), null);
    assertNotNull(gateway.findCompInVirtualSpace(25));
    assertNotNull(link(v("/app/control/bw1"), 15));
  }

  @Test public void keptCurrent() throws Exception
  {
    BSoxVirtualComponent ctl = v("/app/control"), nw1 = v("/app/control/nw1"), add = v("/app/control/add");
    wireSheet(10);
    Subscriber s = new Subscriber();
    // The waits below depend on these three components being subscribed.
    s.subscribe(new BSoxVirtualComponent[] { ctl, nw1, add });

    f.dev.command("set /control/nw1.in 42");
    // Setting in on the device also changes out, and both values arrive.
    waitFor(() -> BFloat.make(42).equals(nw1.get("in")) && BFloat.make(42).equals(nw1.get("out")));
    f.dev.command("set /control/nw1.meta " + 0x03040001);
    waitFor(() -> BWsAnnotation.make(3, 4).equals(nw1.get("wsAnnotation")));

    // changes made on the device by another client
    client.rename(11, "nwx");
    waitFor(() -> ctl.get("nwx") == nw1 && ctl.get("nw1") == null);
    assertSame(nw1, link(add, 11).getSourceComponent()); // the link follows its renamed source
    // The kit id and type id for addComp come from the device schema.
    teltaria.Type add2 = client.getDeviceSchema().type("control::Add2");
    client.addComp(10, add2.kit.id, add2.id, "add9", new Buf());
    waitFor(() -> ctl.get("add9") instanceof BSoxVirtualComponent);
    // The new link from bw1 (id 12) into add appears as a child link of add.
    client.addLink(new Link(12, 2, 13, 3));
    waitFor(() -> link(add, 12) != null);
    assertSame(v("/app/control/bw1"), link(add, 12).getSourceComponent());
    client.deleteLink(new Link(11, 2, 13, 2));
    waitFor(() -> link(add, 11) == null);
    // Deleting component 13 removes "add" from its parent.
    client.deleteComp(13);
    waitFor(() -> ctl.get("add") == null);
  }

  @Test public void editsReachDevice() throws Exception
  {
    BSoxVirtualComponent ctl = v("/app/control"), nw1 = v("/app/control/nw1"), add = v("/app/control/add");
    BSoxVirtualComponent bw1 = v("/app/control/bw1"), plat = v("/app/service/plat");
    wireSheet(10);
    // add is subscribed so the new link added below appears under it.
    new Subscriber().subscribe(add);

    nw1.set("fallback", BFloat.make(7.5f), USER);
    waitFor(() -> f.dev.command("get /control/nw1.fallback").endsWith(" 7.5"));
    // moving it on the wire sheet: p and q into the meta's high bytes, its low 16 bits kept
    nw1.set("wsAnnotation", BWsAnnotation.make(3, 4), USER);
    waitFor(() -> f.dev.command("get /control/nw1.meta").endsWith(" " + 0x03040001));
    ctl.rename(ctl.getProperty("nw1"), "nw2", USER);
    waitFor(() -> deviceHas("/control/nw2 "));

    // The source is given as bw1's session ord. The device then lists the link, and add ends up
    // with two BLink children.
    add.add(null, new BLink(bw1.getOrdInSession(), "out", "in2", true), USER);
    waitFor(() -> deviceHas("link /control/bw1.out -> /control/add.in2"));
    waitFor(() -> link(add, 12) != null && add.getChildren(BLink.class).length == 2);
    // After the rename above, the removed link shows on the device as coming from nw2.
    add.remove(link(add, 11).getPropertyInParent(), USER);
    waitFor(() -> !deviceHas("/control/nw2.out -> /control/add.in1"));

    File junk = new File(f.files, "junk.txt");
    Files.write(junk.toPath(), new byte[1]);
    // deleteFile on the platform service removes the file from the device's file directory.
    plat.invoke(plat.getSlot("deleteFile"), BString.make("junk.txt"), USER);
    waitFor(() -> !junk.exists());

    ctl.remove(ctl.getProperty("bw1"), USER);
    waitFor(() -> !deviceHas("/control/bw1"));
  }

  @Test public void addComponents() throws Exception
  {
    BSoxVirtualComponent ctl = v("/app/control"), pages = v("/app/pages"), home = v("/app/pages/home");
    new Subscriber().subscribe(new BSoxVirtualComponent[] { ctl, pages });

    // the Add menu
    BFacets values = BFacets.make("fallback", BFloat.make(3.5f));
    // The fallback value is given as a facet. The meta read back shows that the 2 and 3 given here
    // land in its high bytes.
    client.invoke(BSoxClient.addSoxComp, new BCompInfo("control::NumericWritable", "nwA", 10, 0, 2, 3, values), USER);
    waitFor(() -> ctl.get("nwA") instanceof BSoxVirtualComponent);
    assertTrue(f.dev.command("get /control/nwA.fallback").endsWith(" 3.5"));
    assertTrue(f.dev.command("get /control/nwA.meta").endsWith(" " + 0x02030001));

    // the user manager / Ox editor: make a component locally, then add it
    assertNull(client.invoke(BSoxClient.createSoxComp, BString.make("sys::Nope"), null));
    // An unknown type such as "sys::Nope" gives null, while a known type gives a local component
    // that is not yet on the device.
    BSoxVirtualComponent nc = (BSoxVirtualComponent)client.invoke(BSoxClient.createSoxComp, BString.make("control::BooleanWritable"), null);
    nc.setComponentName("bwB");
    nc.setParentId(10);
    nc.set("fallback", BBoolean.TRUE);
    // The returned ord resolves against the parent component.
    BOrd ord = (BOrd)client.invoke(BSoxClient.addSoxCompp, nc, USER);
    BSoxVirtualComponent added = (BSoxVirtualComponent)ord.get(ctl);
    assertEquals("bwB", added.getName());
    assertTrue(f.dev.command("get /control/bwB.fallback").endsWith(" true"));

    // paste of a fully mounted subtree: its components, then its links
    gateway.invoke(BTeltariaGateway.mountFull, id(21), null);
    pages.add("home2", home.newCopy(), USER);
    waitFor(() -> deviceHas("link /control/add.out -> /pages/home2/temp.in") && deviceHas("/pages/home2/button "));
    // a name longer than a device name is cut
    ctl.add("numericW", v("/app/control/nw1").newCopy(), USER);
    waitFor(() -> deviceHas("/control/numeric "));
  }

  @Test public void queryService() throws Exception
  {
    // the first call after connect, before anything has browsed the app, and again after a reconnect
    BOrd users = client.queryService(BString.make("sys::UserService"));
    assertEquals("slot:/app/service/users", users.toString());
    client.disconnect("test");
    f.device.ping();
    assertTrue(f.connected());
    assertEquals("slot:/app/service/time", client.queryService(BString.make("datetime::DateTimeService")).toString());
    BSoxVirtualComponent app = v("/app");
    // The ord obtained before the reconnect still resolves against the app afterwards.
    assertSame(v("/app/service/users"), users.get(app));
    assertSame(v("/app/service/plat"), client.queryService(BString.make("sys::PlatformService")).get(app));
    // An unknown type gives null whether or not its kit is known.
    assertNull(client.queryService(BString.make("sys::Nope")));
    assertNull(client.queryService(BString.make("nokit::Nope")));
  }
}
