/*
 * Runs the points extension's discovery job against a DeviceFixture and builds control points from
 * discovered leaves the way the discovery manager does. It then checks event-driven reads, polled
 * reads, writes including overriders and faults, and action invocations. Device state is checked
 * through the fixture's get command and its sessions listing, which reports subscriptions per
 * component id. Every test starts from the discovery root found in start, and stop unsubscribes
 * all points before closing the fixture.
 */
package com.zenvalia.sedonanet.point;

import static com.zenvalia.sedonanet.DeviceFixture.waitFor;
import static org.junit.Assert.*;

import com.zenvalia.sedonanet.BTeltariaNetwork;
import com.zenvalia.sedonanet.DeviceFixture;
import com.zenvalia.sedonanet.learn.BTeltariaPointDiscoveryGroup;
import com.zenvalia.sedonanet.learn.BTeltariaPointDiscoveryLeaf;
import com.tridium.ndriver.discover.BNDiscoveryJob;

import java.io.File;
import java.util.Arrays;

import javax.baja.control.*;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** On the device stand-in: points found by discovery, added as the host adds them, read, written, invoked. */
public class ProxyPointTest
{
  private DeviceFixture f;
  private BTeltariaPointDiscoveryGroup root;
  /**
   * Holds the test's subscriptions so stop can release them all.
   */
  private final Subscriber sub = new Subscriber();

  @Before public void start() throws Exception
  {
    f = new DeviceFixture();
    assertTrue(f.connected());
    // the points ext's discovery job, as the host's discovery view submits it
    BTeltariaPointDeviceExt pts = f.device.getPoints();
    // The job is resolved from the returned ord against the station; its first discovered entry is
    // the root group for the app component.
    BNDiscoveryJob job = (BNDiscoveryJob)pts.submitDiscoveryJob(pts.getDiscoveryPreferences()).get(f.station);
    assertTrue(waitFor(() -> job.getJobState().isComplete(), 15000));
    root = (BTeltariaPointDiscoveryGroup)job.getDiscovered()[0];
  }

  @After public void stop() { sub.unsubscribeAll(); f.close(); }

  /** The leaf at "group/.../slot"; each group expands as the discovery view opens it. */
  private static BTeltariaPointDiscoveryLeaf leaf(BTeltariaPointDiscoveryGroup g, String path)
  {
    String[] p = path.split("/");
    for (int i = 0; i < p.length; i++)
    {
      // Groups fill only when their children are asked for; without this call get returns null, as
      // the discovery test shows for "control".
      g.getChildren(BComponent.class);
      // The last path part names a slot leaf, and the earlier parts name groups.
      if (i == p.length - 1) return (BTeltariaPointDiscoveryLeaf)g.get(p[i]);
      g = (BTeltariaPointDiscoveryGroup)g.get(p[i]);
    }
    return null;
  }

  /** As the discovery manager adds a leaf: a new point of an offered type, updateTarget, added under points. */
  @SuppressWarnings("unchecked")
  private <T extends BControlPoint> T add(String path, Type type, String name)
  {
    BTeltariaPointDiscoveryLeaf l = leaf(root, path);
    // Fails with the path and type if the leaf does not offer that type.
    assertTrue(path + " offers " + type, Arrays.asList(l.getValidDatabaseTypes()).contains(type.getTypeInfo()));
    T p = (T)type.getTypeInfo().getInstance();
    // updateTarget fits the new point's proxy ext to the leaf before the point joins the station.
    l.updateTarget(p);
    f.device.getPoints().add(name, p);
    return p;
  }

  /**
   * The greedy regex removes everything up to the last " = ", leaving the value.
   */
  private String get(String address) { return f.dev.command("get " + address).replaceAll(".* = ", ""); }
  /**
   * What follows "subscribed " lists entries of the form componentId=mask, checked below as 11=6.
   */
  private String subscriptions() { return f.dev.command("sessions").replaceAll(".*subscribed ", ""); }

  @Test public void discovery() throws Exception
  {
    // a group per component; its slots and children come when it is opened
    assertEquals(0, root.getCompId());
    assertNull(root.get("control"));
    root.getChildren(BComponent.class);
    assertEquals(10, ((BTeltariaPointDiscoveryGroup)root.get("control")).getCompId());

    // overrider pairs with the slot before it (out, 2): keyed by out, written at 3
    BTeltariaPointDiscoveryLeaf over = leaf(root, "control/nw1/overrider"), out = leaf(root, "control/nw1/out");
    assertEquals("11.2&3", over.getAddress());
    assertEquals("nw1.out", over.getDiscoveryName());
    assertEquals("[control:NumericWritable, control:EnumWritable]", Arrays.toString(over.getValidDatabaseTypes()));
    assertEquals("[control:NumericPoint, control:EnumPoint]", Arrays.toString(out.getValidDatabaseTypes()));
    assertEquals("[control:StringPoint, control:StringWritable]", Arrays.toString(leaf(root, "appName").getValidDatabaseTypes()));
    // An action slot offers only the action point type.
    assertEquals("[ontrolSedonanet:TeltariaActionPoint]", Arrays.toString(leaf(root, "service/time/setSysClock").getValidDatabaseTypes()));

    BNumericWritable ow = add("control/nw1/overrider", BNumericWritable.TYPE, "over");
    assertEquals(BTeltariaOverriderProxyExt.TYPE, ow.getProxyExt().getType());
    // The point's address drops the "&3" write slot that the leaf address carries.
    assertEquals("11.2", ((BTeltariaProxyExt)ow.getProxyExt()).getAddress());
    assertTrue(over.isExisting(ow));
    assertFalse(leaf(root, "control/nw1/in").isExisting(ow));
    // A point whose proxy ext belongs to another driver never counts as existing.
    assertFalse(over.isExisting(new BNumericWritable())); // a point of another driver

    BTeltariaActionPoint ap = add("service/time/setSysClock", BTeltariaActionPoint.TYPE, "clock");
    assertEquals(BTeltariaProxyExt.TYPE, ap.getProxyExt().getType());
    assertEquals("6.12", ((BTeltariaProxyExt)ap.getProxyExt()).getAddress());
    // The action takes the slot's long argument as a BLong.
    assertEquals(BLong.TYPE, ((BTeltariaAction)ap.get("setSysClock")).getParameterType());
  }

  @Test public void eventRead() throws Exception
  {
    BNumericPoint num = add("control/nw1/fallback", BNumericPoint.TYPE, "num");
    BNumericPoint in = add("control/nw1/in", BNumericPoint.TYPE, "in");
    BBooleanPoint bool = add("control/sched8/enabled", BBooleanPoint.TYPE, "bool");
    // The same slot can back both a boolean and an enum point; true reads as ordinal 1.
    BEnumPoint en = add("control/sched8/enabled", BEnumPoint.TYPE, "en");
    BStringPoint str = add("deviceName", BStringPoint.TYPE, "str");
    sub.subscribe(new BComponent[] { num, in, bool, en, str });
    assertTrue(waitFor(() -> num.getOut().getValue() == 20.5 && bool.getOut().getValue() && str.getOut().getValue().equals("orion1"), 15000));
    assertEquals(1, en.getOut().getValue().getOrdinal());
    assertTrue(num.getOut().getStatus().isOk());
    // fallback is a config slot and in a runtime one, so both together give mask 6 on component
    // 11.
    assertTrue(subscriptions(), subscriptions().contains("11=6"));

    // changes on the device arrive as events
    f.dev.command("set /control/nw1.fallback 21.5");
    f.dev.command("set /control/sched8.enabled false");
    f.dev.command("set /.deviceName orion2");
    assertTrue(waitFor(() -> num.getOut().getValue() == 21.5 && !bool.getOut().getValue() && str.getOut().getValue().equals("orion2"), 15000));
    assertEquals(0, en.getOut().getValue().getOrdinal());

    // unsubscribing gives up only what no point on the component still needs
    sub.unsubscribe(in);
    // Dropping in leaves only fallback's config bit, so the mask falls to 2.
    assertTrue(waitFor(() -> subscriptions().contains("11=2"), 15000));
    sub.unsubscribeAll();
    // Component 14 is the one holding the sched8 points, so neither component keeps a
    // subscription.
    assertTrue(waitFor(() -> !subscriptions().contains("11=") && !subscriptions().contains("14="), 15000));

    // a point moved to another component no longer holds the old one's subscription
    sub.subscribe(new BComponent[] { num, in });
    assertTrue(waitFor(() -> subscriptions().contains("11=6"), 15000));
    ((BTeltariaProxyExt)in.getProxyExt()).setAddress("13.3");
    sub.unsubscribe(num);
    assertTrue(waitFor(() -> !subscriptions().contains("11="), 15000));
  }

  @Test public void resubscribeAfterReconnect() throws Exception
  {
    // A one-second repeat time lets the resubscribe happen well within the waits below.
    BSoxTuningPolicyMap map = (BSoxTuningPolicyMap)f.network.get(BTeltariaNetwork.tuningPolicies);
    ((BSoxTuningPolicy)map.getDefaultPolicy()).setSoxSubscribeRepeatTime(BRelTime.makeSeconds(1));
    // the second point finds its component already read and cached
    BNumericPoint num = add("control/nw1/fallback", BNumericPoint.TYPE, "num");
    BNumericPoint in = add("control/nw1/in", BNumericPoint.TYPE, "in");
    BStringPoint app = add("appName", BStringPoint.TYPE, "app");
    sub.subscribe(new BComponent[] { num, in, app });
    assertTrue(waitFor(() -> num.getOut().getValue() == 20.5 && in.getProxyExt().getStatus().isOk(), 15000));

    // a new session has no subscriptions until the repeat timer subscribes again
    f.device.getSoxClient().disconnect("test");
    // The new session starts with no subscriptions until the repeat timer restores 11=6.
    f.device.ping();
    assertTrue(f.connected());
    assertTrue(waitFor(() -> subscriptions().contains("11=6"), 15000));
    f.dev.command("set /control/nw1.fallback 22");
    f.dev.command("set /control/nw1.in 3");
    f.dev.command("set /.appName plantApp");
    assertTrue(waitFor(() -> num.getOut().getValue() == 22 && in.getOut().getValue() == 3, 15000));
    // a point on the app component (id 0) follows it too
    assertTrue(waitFor(() -> app.getOut().getValue().equals("plantApp"), 15000));
    assertTrue(in.getProxyExt().getStatus().isOk());
  }

  @Test public void pollRead() throws Exception
  {
    BNumericPoint p = add("control/add/in2", BNumericPoint.TYPE, "polled");
    BTeltariaProxyExt ext = (BTeltariaProxyExt)p.getProxyExt();
    // The soxPolled policy with fast frequency sends the point to the poll scheduler instead of a
    // device subscription.
    ext.setTuningPolicyName("soxPolled");
    ext.setPollFrequency(BPollFrequency.fast);
    sub.subscribe(p);
    assertEquals(Arrays.asList(ext), Arrays.asList(f.network.getPollScheduler().getSubscribed()));
    f.dev.command("set /control/add.in2 5");
    assertTrue(waitFor(() -> p.getOut().getValue() == 5, 15000));
    // No subscription on component 13 shows the value came by polling.
    assertFalse(subscriptions().contains("13="));
    sub.unsubscribe(p);
    // Unsubscribing also takes the point off the poll scheduler.
    assertEquals(0, f.network.getPollScheduler().getSubscribed().length);
  }

  @Test public void writes() throws Exception
  {
    BNumericWritable nw = add("control/nw1/in", BNumericWritable.TYPE, "nw");
    BBooleanWritable bw = add("control/bw1/fallback", BBooleanWritable.TYPE, "bw");
    BEnumWritable ew = add("pages/home/touchTimeout", BEnumWritable.TYPE, "ew");
    BStringWritable sw = add("appName", BStringWritable.TYPE, "sw");
    // Overrider points write through override to the overrider slot rather than the slot they are
    // keyed by.
    BNumericWritable no = add("control/nw1/overrider", BNumericWritable.TYPE, "no");
    BBooleanWritable bo = add("control/bw1/overrider", BBooleanWritable.TYPE, "bo");
    nw.set(BDouble.make(7));
    bw.set(BBoolean.TRUE);
    ew.set(BDynamicEnum.make(45));
    sw.set(BString.make("plant"));
    no.override(BDouble.make(12));
    bo.override(BBoolean.TRUE);
    // Writes are checked by reading each device slot back, with up to 3000 ms for all of them.
    assertTrue(waitFor(() -> get("/control/nw1.overrider").equals("12.0") && get("/control/bw1.overrider").equals("true")
      && get("/control/nw1.in").equals("7.0") && get("/control/bw1.fallback").equals("true")
      && get("/pages/home.touchTimeout").equals("45") && get("/.appName").equals("plant"), 3000));
    for (BControlPoint p : new BControlPoint[] { nw, bw, ew, sw, no, bo })
      assertTrue(p.getName() + " " + p.getProxyExt().getFaultCause(), p.getProxyExt().getStatus().isOk());

    // overriders: auto (a null out) writes the device's auto value
    no.auto();
    bo.auto();
    // auto writes the device's auto value: NaN for the numeric overrider and null for the boolean.
    assertTrue(waitFor(() -> get("/control/nw1.overrider").equals("NaN") && get("/control/bw1.overrider").equals("null"), 15000));

    // a slot the device does not have faults the write
    BNumericWritable bad = new BNumericWritable();
    BTeltariaProxyExt badExt = new BTeltariaProxyExt();
    // Component 11 has no slot 9, so the write ends in a fault with the cause checked below.
    badExt.setAddress("11.9");
    bad.setProxyExt(badExt);
    f.device.getPoints().add("bad", bad);
    bad.set(BDouble.make(1));
    assertTrue(waitFor(() -> badExt.getStatus().isFault(), 15000));
    assertEquals("bad slot Id", badExt.getFaultCause());

    // a write by component and slot id, on a component discovery has read
    f.device.getSoxClient().writeProperty(13, 3, BDouble.make(5));
    assertTrue(waitFor(() -> get("/control/add.in2").equals("5.0"), 15000));
  }

  @Test public void actions() throws Exception
  {
    BTeltariaActionPoint trig = add("service/ox/trigBacklight", BTeltariaActionPoint.TYPE, "trig");
    BTeltariaActionPoint del = add("service/plat/deleteFile", BTeltariaActionPoint.TYPE, "del");
    File old = new File(f.files, "old.txt");
    assertTrue(old.createNewFile());
    // trigBacklight takes no argument, while deleteFile takes the file name; both effects are
    // checked on the device.
    trig.invoke(trig.getSlot("trigBacklight"), null, null);
    del.invoke(del.getSlot("deleteFile"), BString.make("old.txt"), null);
    assertTrue(waitFor(() -> get("/service/ox.backlight").equals("true") && !old.exists(), 15000));
  }
}
