// Plain stand-in for the Niagara host (not the real API): an ordinal with a tag.
package javax.baja.sys;

import javax.baja.data.BIDataValue;

public abstract class BEnum extends BSimple implements BIDataValue
{
  public abstract int getOrdinal();
  public abstract BEnumRange getRange();
  public String getTag() { return getRange().getTag(getOrdinal()); }
  public boolean getBoolean() { return getOrdinal() != 0; }
  public String toString() { return getTag(); }
}
