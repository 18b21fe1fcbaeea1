package com.zenvalia.sedonanet;

import com.zenvalia.sedonanet.datatypes.BTeltariaIpAddress;
import com.tridium.ndriver.datatypes.BNUsernameAndPassword;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.baja.sys.BStation;

import teltariadevice.TeltariaDevice;

/**
 * Test helper: a device stand-in on a free loopback port and a started station holding a
 * Teltaria network with one device pointed at it (admin / pass).
 */
public class DeviceFixture implements AutoCloseable
{
  public final int port;
  public final File files;
  public TeltariaDevice dev;
  public final BStation station = new BStation();
  public final BTeltariaNetwork network = new BTeltariaNetwork();
  public final BTeltariaDevice device = new BTeltariaDevice();

  /** Starts the device stand-in (extra arguments as its command line) and the station. */
  public DeviceFixture(String... deviceArgs) throws Exception
  {
    try (DatagramSocket s = new DatagramSocket(0)) { port = s.getLocalPort(); }
    files = Files.createTempDirectory("device").toFile();
    dev = startDevice(deviceArgs);
    device.setAddress(new BTeltariaIpAddress("127.0.0.1", port));
    device.setUsernameAndPassword(new BNUsernameAndPassword("admin", "pass"));
    network.add("dev", device);
    station.getDrivers().add("net", network);
    station.startStation();
  }

  public TeltariaDevice startDevice(String... deviceArgs) throws Exception
  {
    String[] args = { "--port", "" + port, "--files", files.getPath(), "--console", "false" };
    String[] all = new String[args.length + deviceArgs.length];
    System.arraycopy(args, 0, all, 0, args.length);
    System.arraycopy(deviceArgs, 0, all, args.length, deviceArgs.length);
    return TeltariaDevice.start(all);
  }

  /** Waits up to ms for the condition; returns it. */
  public static boolean waitFor(BooleanSupplier cond, long ms) throws InterruptedException
  {
    long end = System.currentTimeMillis() + ms;
    while (!cond.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(50);
    return cond.getAsBoolean();
  }

  public boolean connected() throws InterruptedException
  {
    return waitFor(() -> device.getSoxClient().getIsConnected(), 10000);
  }

  @Override
  public void close()
  {
    station.stopStation();
    if (dev != null) dev.stop();
  }
}
