// Plain stand-in for the Niagara host (not the real API): chooses files.
package javax.baja.file;

import javax.baja.sys.Context;

public interface IFileFilter
{
  boolean accept(BIFile file);
  String getDescription(Context cx);
}
