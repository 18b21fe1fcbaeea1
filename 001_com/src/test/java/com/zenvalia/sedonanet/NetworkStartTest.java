/*
 * Starts a station holding a BTeltariaNetwork subclass that counts syncTime calls, with Env.home
 * pointed at a new temporary directory or a missing one, and checks what the network sets up on
 * start. With a home it records the path, links its time-sync trigger to syncTime, loads view,
 * field editor and tool definitions and faults only on the licence; without one it faults on the
 * home and sets none of these up. Env.home is a static shared across tests, so @After restores it
 * and stops the station.
 */
package com.zenvalia.sedonanet;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.baja.sys.BLink;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;

import org.junit.After;
import org.junit.Test;

import teltaria.Env;

/** What BTeltariaNetwork.started does when a station starts it. */
public class NetworkStartTest
{
  public static class CountingNetwork extends BTeltariaNetwork
  {
    /**
     * Counts calls and then runs the normal behaviour through super.
     */
    int syncs;
    public void doSyncTime(Context cx) { syncs++; super.doSyncTime(cx); }
  }

  private BStation station;
  /**
   * JUnit makes a new instance per test, so this is Env.home as it was before each test.
   */
  private final File savedHome = Env.home;

  @After public void stop()
  {
    if (station != null) station.stopStation();
    Env.home = savedHome;
  }

  private CountingNetwork start(File home)
  {
    Env.home = home;
    CountingNetwork net = new CountingNetwork();
    // Set to true before start so homePresent can see the start reset it, while homeMissing sees
    // it kept.
    net.getDiscoveryPreferences().setDoNotAskAgain(true);
    station = new BStation();
    station.getDrivers().add("TeltariaNetwork", net);
    station.startStation();
    return net;
  }

  @Test public void homePresent() throws Exception
  {
    File home = Files.createTempDirectory("teltariaHome").toFile();
    CountingNetwork net = start(home);

    assertEquals(home.getAbsolutePath(), net.getTeltariaHome());
    assertFalse(net.getDiscoveryPreferences().getDoNotAskAgain());

    BLink[] links = net.getChildren(BLink.class);
    assertEquals(1, links.length);
    assertEquals("fireTrigger", links[0].getSourceSlotName());
    assertEquals("syncTime", links[0].getTargetSlotName());
    assertSame(net.getTimeSyncTrigger(), links[0].getSourceComponent());
    // Firing the trigger reaches doSyncTime through the link exactly once, so syncs becomes 1.
    net.getTimeSyncTrigger().fireTrigger();
    assertEquals(1, net.syncs);

    // defs: a view def ("teltaria.<kit::Type>#agent"), a field editor def (qName with a dot)
    // and a tool def ("<platform>#teltariaTool"); other defs are skipped
    assertEquals("ontrolSedonanet:DateTimeServiceView", net.getWbViewName("datetime::DateTimeService"));
    // A def whose qName holds a dot is a field editor, so the same name gives no view.
    assertEquals("sedonanetTest:BarFE", net.getFieldEditorName("foo.Bar"));
    assertNull(net.getWbViewName("foo.Bar"));
    assertEquals("[sedonanetTest:AbcTool]", String.valueOf(net.getTeltariaToolsForPlatform("abc")));
    assertFalse(net.getWbViewNames().contains("kit::Type"));

    // the licence manager refuses the network's feature; nothing else faults
    assertTrue(net.getStatus().isFault());
    // The network's fault cause is the licence refusal text.
    assertEquals("unlicensed", net.getFaultCause());
  }

  @Test public void homeMissing()
  {
    // A path under the temp directory that the test never creates.
    File home = new File(System.getProperty("java.io.tmpdir"), "noSuchTeltariaHome");
    CountingNetwork net = start(home);

    assertEquals("Teltaria home doesn't exist at " + home.getAbsolutePath(), net.getFaultCause());
    assertTrue(net.getStatus().isFault());
    assertEquals("", net.getTeltariaHome());
    assertEquals(0, net.getChildren(BLink.class).length);
    // With no home the flag set before start is left as it was.
    assertTrue(net.getDiscoveryPreferences().getDoNotAskAgain());
    assertNull(net.getWbViewName("datetime::DateTimeService"));
  }
}
