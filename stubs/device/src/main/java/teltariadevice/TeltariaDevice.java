// Plain stand-in of a Teltaria controller: the device stand-in program (SOX over DASP on a loopback UDP port or a serial line).
package teltariadevice;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts the device: loads the app, listens (UDP host:port, or the serial line), runs its
 * components every scanPeriod, and reads console commands from stdin (see HELP). The same can be
 * done from Java: start(args) returns the running device, set/get/tree act like the console.
 */
public final class TeltariaDevice
{
  static final String HELP =
      "console commands:\n"
    + "  set <path.slot|compId.slotId> <value>   change a value on the device side (an action is invoked)\n"
    + "  get <path.slot|compId.slotId>           show a value\n"
    + "  tree                                    show components, values and links\n"
    + "  sessions                                show the open DASP sessions\n"
    + "  save | restart                          as the app's save / the platform's restart action\n"
    + "  quit                                    stop the device";

  public static void main(String[] args) throws Exception
  {
    TeltariaDevice d;
    try
    {
      d = start(args);
    }
    catch (IllegalArgumentException e)
    {
      System.err.println(e.getMessage());
      System.exit(2);
      return;
    }
    if (d.device.settings.console) d.console();
    d.loop.join();
  }

  /** Starts a device in this JVM (same arguments as main). */
  public static TeltariaDevice start(String... args) throws Exception
  {
    return new TeltariaDevice(new Settings(args));
  }

  private TeltariaDevice(Settings settings) throws Exception
  {
    device = new Device(settings);
    final DaspServer[] holder = new DaspServer[1];
    transport = settings.serial != null
      ? new SerialTransport(settings.serial, settings.serialGap, (b, off, len) -> holder[0].frameLength(b, off, len))
      : new UdpTransport(settings.host, settings.port);
    server = holder[0] = new DaspServer(device, transport, settings.trace);
    device.server = server;
    System.out.println("device: platform " + settings.platformId + ", files in " + device.filesDir + ", listening on " + transport);
    loop = new Thread(this::run, "device " + transport);
    loop.start();
  }

  private void run()
  {
    long nextScan = 0;
    while (running)
    {
      Transport.Frame f;
      try
      {
        f = transport.receive(5);
      }
      catch (Exception e)
      {
        if (!running) break;
        System.out.println("device: receive failed: " + e);
        continue;
      }
      synchronized (device)
      {
        try
        {
          if (f != null) server.handle(f);
          long now = System.currentTimeMillis();
          server.tick(now);
          if (now >= nextScan)
          {
            device.scan();
            nextScan = now + device.scanPeriodMs();
          }
          device.flushEvents();
          if (device.restartPending) device.restart();
        }
        catch (RuntimeException e)
        {
          System.out.println("device: " + e);
          e.printStackTrace(System.out);
        }
      }
    }
    transport.close();
    System.out.println("device: stopped");
  }

  private void console() throws Exception
  {
    BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while (running && (line = r.readLine()) != null)
    {
      line = line.trim();
      if (line.isEmpty()) continue;
      if (line.equals("quit"))
      {
        stop();
        return;
      }
      System.out.println(command(line));
    }
  }

  /** One console command; returns what it prints. */
  public String command(String line)
  {
    String[] w = line.trim().split("\\s+", 3);
    try
    {
      synchronized (device)
      {
        switch (w[0])
        {
          case "set": return w.length < 3 ? HELP : device.setFromConsole(w[1], w[2]);
          case "get": return w.length < 2 ? HELP : device.get(w[1]);
          case "tree": return device.tree();
          case "save": device.save(); return "saved";
          case "restart": device.restartPending = true; return "restarting";
          case "sessions":
          {
            StringBuilder sb = new StringBuilder();
            for (DaspServer.Session s : server.sessions())
              sb.append("session ").append(s.id).append(" user '").append(s.user).append("' ").append(s.peer)
                .append(s.open ? " open" : " handshake").append(", subscribed ").append(s.subscriptions).append('\n');
            return sb.length() == 0 ? "no sessions" : sb.toString().trim();
          }
          default: return HELP;
        }
      }
    }
    catch (Exception e)
    {
      return "error: " + e.getMessage();
    }
  }

  /** The addresses the last setLAN applied ("ip a.b.c.d sm a.b.c.d gw a.b.c.d"), or null. */
  public String lan() { synchronized (device) { return device.lan; } }

  /** Stops the device (closes its sessions first). */
  public void stop()
  {
    synchronized (device)
    {
      server.closeAll("device stopped");
    }
    try { Thread.sleep(50); } catch (InterruptedException e) {}
    running = false;
    try { loop.join(2000); } catch (InterruptedException e) {}
  }

  private final Device device;
  private final Transport transport;
  private final DaspServer server;
  private final Thread loop;
  private volatile boolean running = true;
}
