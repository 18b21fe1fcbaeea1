// Plain stand-in for the Niagara host (not the real API): BCommConfig.
/*
 * The comm settings of a network; it owns the NComm, which it starts when it starts and stops when
 * it stops.
 */
package com.tridium.ndriver.datatypes;

import javax.baja.status.BStatus;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.ndriver.comm.ILinkLayer;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.comm.NLinkMessageFactory;

public abstract class BCommConfig extends BComponent
{
  public static final Property status = newProperty(3, BStatus.ok, null);
  public static final Property maxMessageSize = newProperty(0, 1500, null);

  public static final Type TYPE = Sys.loadType(BCommConfig.class);
  public Type getType() { return TYPE; }

  public BStatus getStatus() { return (BStatus)get(status); }

  public abstract ILinkLayer makeLinkLayer(NComm comm);
  protected abstract IMessageFactory makeMessageFactory();
  public final IMessageFactory getMessageFactory() { return makeMessageFactory(); }

  public String getResourcePrefix() { return "ndriver"; }
  public int getMaxOutstandingTransactions() { return 16; }

  public NLinkMessageFactory getLinkMessageFactory()
  {
    if (linkMessageFactory == null) linkMessageFactory = new NLinkMessageFactory(getInt(maxMessageSize));
    return linkMessageFactory;
  }

  public synchronized NComm comm()
  {
    if (comm == null) comm = new NComm(this);
    return comm;
  }

  public void started() throws Exception { comm().start(); }
  public void stopped() throws Exception { comm().stop(); }

  /** Takes the status of the parent (the network). */
  public void statusUpdate()
  {
    BComplex p = getParent();
    if (p instanceof BComponent && ((BComponent)p).get("status") instanceof BStatus)
      set(status, ((BComponent)p).get("status"), null);
  }

  private NComm comm;
  private NLinkMessageFactory linkMessageFactory;
}
