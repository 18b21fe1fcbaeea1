// Plain stand-in for the Niagara host (Workbench): field editor of a BAbsTime: a text field "yyyy-MM-dd HH:mm:ss" in the time's zone (the
// zone is kept).
package com.tridium.workbench.fieldeditors;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BTextField;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BAbsTimeFE extends BWbFieldEditor
{
  public static final Type TYPE = Sys.loadType(BAbsTimeFE.class);
  public Type getType() { return TYPE; }

  public static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

  public BAbsTimeFE()
  {
    setContent(field);
    linkTo(null, field, BTextField.textModified, setModified);
    linkTo(null, field, BTextField.actionPerformed, actionPerformed);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    BAbsTime t = (BAbsTime)value;
    zone = t.getTimeZone();
    field.setText(FORMAT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(t.getMillis()), zone.getZoneId())));
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    try
    {
      LocalDateTime ldt = LocalDateTime.parse(field.getText().trim(), FORMAT);
      return BAbsTime.make(ldt.atZone(zone.getZoneId()).toInstant().toEpochMilli(), zone);
    }
    catch (DateTimeParseException e)
    {
      throw new CannotSaveException("Invalid time: " + field.getText());
    }
  }

  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  public BTextField getField() { return field; }

  private final BTextField field = new BTextField("", 20);
  private BTimeZone zone = BTimeZone.UTC;
}
