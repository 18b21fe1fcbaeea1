// README example: does the host's part only. Starts a station holding a Teltaria network with one
// device at the address given as arguments (host port [user password]), prints their status, stops.
import com.zenvalia.sedonanet.BTeltariaDevice;
import com.zenvalia.sedonanet.BTeltariaNetwork;
import com.zenvalia.sedonanet.datatypes.BTeltariaIpAddress;

import com.tridium.ndriver.datatypes.BNUsernameAndPassword;

import javax.baja.sys.BStation;

public class TeltariaStation
{
  public static void main(String[] args) throws Exception
  {
    String host = args.length > 0 ? args[0] : "127.0.0.1";
    int port = args.length > 1 ? Integer.parseInt(args[1]) : 1876;

    BTeltariaDevice device = new BTeltariaDevice();
    device.setAddress(new BTeltariaIpAddress(host, port));
    if (args.length > 3) device.setUsernameAndPassword(new BNUsernameAndPassword(args[2], args[3]));

    BTeltariaNetwork network = new BTeltariaNetwork();
    network.add("TeltariaDevice", device);

    BStation station = new BStation();
    station.getDrivers().add("TeltariaNetwork", network);
    station.startStation();

    // The device connects on its own thread: wait for the first ping result (ok or failed).
    for (int i = 0; i < 300 && device.getHealth().getLastOkTime().getMillis() == 0
                            && device.getHealth().getLastFailTime().getMillis() == 0; i++)
      Thread.sleep(100);

    System.out.println("network " + network.getSlotPath() + ": " + network.getStatus() + " " + network.getFaultCause());
    System.out.println("device  " + device.getSlotPath() + " @ " + device.getAddress() + ": " + device.getStatus()
      + " " + device.getHealth() + " " + device.getFaultCause());
    station.stopStation();
    System.exit(0);
  }
}
