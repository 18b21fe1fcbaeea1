package com.zenvalia.sedonanet.ui.fieldEditors;

import java.util.Arrays;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.timezone.TimeZoneDatabase;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType

public class BRwTimeZoneFE extends BWbFieldEditor
{
  public Type getType() { return TYPE; }  public static final Type TYPE = Sys.loadType(BRwTimeZoneFE.class);     
  
  
  protected void doLoadValue(BObject value, Context context)
  {
    BTimeZone loadedZone = (BTimeZone)value;
       
    String[] zoneIds = TimeZoneDatabase.getAllSupportedZoneIds();
    
    // Sorting keeps the drop-down list alphabetical.
    Arrays.sort(zoneIds);
    
    // The drop-down and its two links are made on the first load; later loads refill its list.
    if (zones == null)
    {
      zones = new BListDropDown();
      linkTo(null, zones, BListDropDown.actionPerformed, actionPerformed);
      linkTo(null, zones, BListDropDown.valueModified,   setModified);
      setContent(zones);
    }
    zones.getList().removeAllItems();
    
    for(int i=0;i<zoneIds.length; i++)
    {
      String id = zoneIds[i];
      // Only ids with a '/' after the first character are listed, and the loaded zone's own id.
      // "Europe/Paris" is kept and "UTC" is dropped unless it is the loaded zone.
      if(id.indexOf('/')>0 || id.equals(loadedZone.getId())) zones.getList().addItem(id);
    }
    
    zones.setSelectedItem(loadedZone.getId());
    
  }
  
  protected void doSetReadonly(boolean b) {zones.setDropDownEnabled(!b);}
  
  protected BObject doSaveValue(BObject value, Context context)  throws Exception 
  {
    // Saves the zone found for the selected id string.
    return TimeZoneDatabase.getTimeZone((String)zones.getSelectedItem());
  }
  
  private BListDropDown zones;
}
