// Plain stand-in for the Niagara host (Workbench): decides which slots a component chooser shows or lets the user choose.
package com.tridium.workbench.ord;

import javax.baja.sys.BObject;
import javax.baja.sys.Slot;

public interface RefFilter
{
  boolean accept(BObject parent, Slot slot);
}
