// Plain stand-in for the Niagara host (not the real API): the Niagara home folder: setting niagara.home, default ${java.io.tmpdir}/niagara/home.
package javax.baja.nre.util;

import java.io.File;

public final class SystemFiles
{
  public static File getNiagaraHomeDirectory()
  {
    return new File(System.getProperty("niagara.home", new File(System.getProperty("java.io.tmpdir"), "niagara/home").getPath()));
  }

  private SystemFiles() {}
}
