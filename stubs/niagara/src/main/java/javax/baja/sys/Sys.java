// Plain stand-in for the Niagara host (not the real API): Sys.
/*
 * Types, registry, licence manager, the running station and its home folder (setting
 * niagara.station.home).
 */
package javax.baja.sys;

import java.io.File;

import javax.baja.license.LicenseManager;
import javax.baja.registry.Registry;

public final class Sys
{
  public static Type loadType(Class<?> cls) { return Type.of(cls); }
  public static Type getType(String typeSpec) { return getRegistry().getType(typeSpec).getType(); }

  public static synchronized Registry getRegistry()
  {
    if (registry == null) registry = new Registry();
    return registry;
  }

  public static LicenseManager getLicenseManager() { return licenseManager; }

  /** True from the end of a station's start until it stops. */
  public static boolean atSteadyState() { return steadyState; }

  public static BStation getStation() { return station; }

  /** The station home folder: setting niagara.station.home, default ${java.io.tmpdir}/station. */
  public static File getStationHome()
  {
    return new File(System.getProperty("niagara.station.home", new File(System.getProperty("java.io.tmpdir"), "station").getPath()));
  }

  /** The user's shared Niagara folder: the parent of the Niagara home (setting niagara.home). */
  public static File getNiagaraSharedUserHome() { return javax.baja.nre.util.SystemFiles.getNiagaraHomeDirectory().getParentFile(); }

  static volatile BStation station;
  static volatile boolean steadyState;
  private static Registry registry;
  private static final LicenseManager licenseManager = new LicenseManager();

  private Sys() {}
}
