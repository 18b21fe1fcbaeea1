// README example: does the Workbench host's part only. Starts a station holding a Teltaria network
// with one device at the address given as arguments (host port user password [slot path] [view type]),
// waits for the device, opens the component at the slot path (/app... in the device's virtual app,
// else relative to the device; default soxClient/teltariaTools) with the view the host picks or the
// view type given, prints the views offered, the view opened and its labels' and fields' text, stops.
import com.zenvalia.sedonanet.BTeltariaDevice;
import com.zenvalia.sedonanet.BTeltariaNetwork;
import com.zenvalia.sedonanet.datatypes.BTeltariaIpAddress;
import com.zenvalia.ontrolTeltariaOx.widgets.OxTextInterface;

import com.tridium.ndriver.datatypes.BNUsernameAndPassword;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;

public class TeltariaWorkbench
{
  public static void main(String[] args) throws Exception
  {
    BTeltariaDevice device = new BTeltariaDevice();
    device.setAddress(new BTeltariaIpAddress(args[0], Integer.parseInt(args[1])));
    device.setUsernameAndPassword(new BNUsernameAndPassword(args[2], args[3]));

    BTeltariaNetwork network = new BTeltariaNetwork();
    network.add("TeltariaDevice", device);

    BStation station = new BStation();
    station.getDrivers().add("TeltariaNetwork", network);
    station.startStation();

    // The device connects on its own thread: wait for its session.
    for (int i = 0; i < 300 && !device.getSoxClient().getIsConnected(); i++) Thread.sleep(100);
    System.out.println("device  " + device.getSlotPath() + ": " + device.getStatus());

    String path = args.length > 4 ? args[4] : "soxClient/teltariaTools";
    BObject target = BOrd.make("station:|" + device.getSlotPath()
      + (path.startsWith("/app") ? "/soxClient/teltariaGateway|virtual:" : "/") + path).get();
    BWbShell shell = new BWbShell();
    System.out.println("views   " + String.join(" ", BWbShell.getViewSpecs(target, null)));
    BWbView view = args.length > 5 ? shell.open(target, args[5]) : shell.open(target);
    System.out.println("opened  " + view.getType() + " on " + path);
    print(view);
    shell.close();
    station.stopStation();
    System.exit(0);
  }

  static void print(BWidget w)
  {
    String label = w instanceof BLabel ? ((BLabel)w).getText() : w instanceof BLabelPane ? ((BLabelPane)w).getText()
      : w instanceof OxTextInterface ? ((OxTextInterface)w).getPaintText() : null;
    if (label != null) System.out.println("  label " + w.getName() + ": " + label);
    if (w instanceof BTextField) System.out.println("  field " + w.getName() + ": " + ((BTextField)w).getText());
    for (BWidget k : w.getChildWidgets()) print(k);
  }
}
