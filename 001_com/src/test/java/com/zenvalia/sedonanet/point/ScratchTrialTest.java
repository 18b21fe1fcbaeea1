package com.zenvalia.sedonanet.point;

import com.zenvalia.sedonanet.DeviceFixture;
import com.zenvalia.sedonanet.learn.*;
import com.zenvalia.sedonanet.schedule.*;
import com.tridium.ndriver.discover.*;
import javax.baja.control.*;
import javax.baja.status.*;
import javax.baja.schedule.*;
import javax.baja.sys.*;
import javax.baja.naming.*;
import javax.baja.registry.TypeInfo;
import org.junit.Test;

public class ScratchTrialTest
{
  static BTeltariaPointDiscoveryGroup grp(BTeltariaPointDiscoveryGroup g, String n) { g.getChildren(BComponent.class); return (BTeltariaPointDiscoveryGroup) g.get(n); }
  static BControlPoint add(BTeltariaPointDeviceExt pts, BTeltariaPointDiscoveryGroup g, String leaf, int idx, String name)
  {
    g.getChildren(BComponent.class);
    BTeltariaPointDiscoveryLeaf l = (BTeltariaPointDiscoveryLeaf) g.get(leaf);
    BControlPoint p = (BControlPoint) l.getValidDatabaseTypes()[idx].getInstance();
    l.updateTarget(p);
    pts.add(name, p);
    return p;
  }
  static void p(Object o) { System.out.println("### " + o); }
  @Test public void trial() throws Exception
  {
    try (DeviceFixture f = new DeviceFixture())
    {
      p("connected " + f.connected());
      BTeltariaPointDeviceExt pts = f.device.getPoints();
      BOrd ord = pts.submitDiscoveryJob(pts.getDiscoveryPreferences());
      BNDiscoveryJob job = (BNDiscoveryJob) ord.get(f.station);
      DeviceFixture.waitFor(() -> job.getJobState().isComplete(), 5000);
      BTeltariaPointDiscoveryGroup root = (BTeltariaPointDiscoveryGroup) job.getDiscovered()[0];
      BTeltariaPointDiscoveryGroup control = grp(root, "control");
      BTeltariaPointDiscoveryGroup nw1 = grp(control, "nw1"), bw1 = grp(control, "bw1");
      BSoxTuningPolicy pol = (BSoxTuningPolicy) ((BComponent) f.network.get("tuningPolicies")).get("defaultPolicy");
      pol.setSoxSubscribeRepeatTime(BRelTime.makeSeconds(1));
      BControlPoint fb = add(pts, nw1, "fallback", 0, "nw1Fb");
      BControlPoint in = add(pts, nw1, "in", 0, "nw1In");
      Subscriber sub = new Subscriber();
      sub.subscribe(fb); sub.subscribe(in);
      Thread.sleep(500);
      p(f.dev.command("sessions") + " fb " + fb.getOutStatusValue());
      fb.set("out", new BStatusNumeric(-1));
      Thread.sleep(1500);
      p("fb after repeat " + fb.getOutStatusValue());
      f.dev.stop();
      Thread.sleep(2500);
      f.dev = f.startDevice();
      Thread.sleep(5000);
      p(f.dev.command("sessions") + " dev " + f.device.getStatus());
      p(f.dev.command("set /control/nw1.in 33"));
      Thread.sleep(1000);
      p("in after reconnect " + in.getOutStatusValue() + in.getProxyExt().getStatus() + in.getProxyExt().getFaultCause());
      com.zenvalia.sedonanet.datatypes.BSoxComponent cc = f.device.getSoxClient().getCachedComp(11);
      p("cached " + cc + " in=" + (cc == null ? null : cc.get(cc.slot(1))));
      java.lang.reflect.Field lf = com.zenvalia.sedonanet.datatypes.BSoxComponent.class.getDeclaredField("listeners"); lf.setAccessible(true);
      for (Object o : (java.util.Set) lf.get(cc)) p("listener " + ((BTeltariaProxyExt)o).getAddress());
      java.lang.reflect.Field pf = com.zenvalia.sedonanet.comm.BSoxClient.class.getDeclaredField("pendingRegistrations"); pf.setAccessible(true);
      for (Object o : (java.util.List) pf.get(f.device.getSoxClient())) p("pending " + ((BTeltariaProxyExt)o).getAddress());
      sub.unsubscribe(in);
      Thread.sleep(300);
      p(f.dev.command("sessions"));
      sub.unsubscribe(fb);
      Thread.sleep(300);
      p(f.dev.command("sessions"));
      BControlPoint name = add(pts, root, "appName", 1, "appName");
      ((BStringWritable)name).set(BString.make("plant"));
      BControlPoint over = add(pts, nw1, "overrider", 0, "over");
      ((BNumericWritable)over).override(BDouble.make(3));
      Thread.sleep(800);
      p(f.dev.command("get /.appName") + name.getProxyExt().getStatus() + " " + f.dev.command("get /control/nw1.overrider"));
      ((BNumericWritable)over).auto();
      Thread.sleep(800);
      p(f.dev.command("get /control/nw1.overrider"));
      BNumericWritable bad = new BNumericWritable();
      BTeltariaProxyExt bx = new BTeltariaProxyExt(); bx.setAddress("11.9");
      bad.setProxyExt(bx);
      pts.add("bad", bad);
      bad.set(BDouble.make(1));
      Thread.sleep(800);
      p("bad " + bx.getStatus() + " " + bx.getFaultCause());
      BTeltariaScheduleExport ex = (BTeltariaScheduleExport) f.device.getSchedules().makeExport("sup");
      BDailySchedule mon = ex.getSchedule().getWeek().get(BWeekday.monday);
      mon.add("t1", new BTimeSchedule(BTime.make(9,0,0), BTime.make(0,0,0), new BStatusBoolean(true)));
      mon.add("t2", new BTimeSchedule(BTime.make(6,0,0), BTime.make(7,0,0), new BStatusBoolean(false)));
      ex.getSchedule().getWeek().get(BWeekday.saturday).add("t1", new BTimeSchedule(BTime.make(1,0,0), BTime.make(2,0,0), new BStatusBoolean(true)));
      f.device.getSchedules().add("ex", ex);
      ex.setTeltariaComponentId(15);
      Thread.sleep(1500);
      p("export " + ex.getStatus() + " " + ex.getFaultCause() + " " + f.dev.command("get /control/weekly.p1Start") + f.dev.command("get /control/weekly.p1Stop")+ f.dev.command("get /control/weekly.p1Day")+ f.dev.command("get /control/weekly.p2Day")+ f.dev.command("get /control/weekly.p3Day") + f.dev.command("get /control/weekly.p28Stop") + " " + ex.getSchedule().getPeriodCount() + " " + ex.getSubordinateVersion());
    }
  }
}
