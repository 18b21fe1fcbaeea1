package com.zenvalia.sedonanet.comm;

import com.zenvalia.sedonanet.message.SoxIMessageFactory;
import com.tridium.ndriver.comm.ILinkLayer;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.datatypes.BCommConfig;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Provide protocol specific ILinkLayer.
 *   
 */
@NiagaraType
/*
 Default port
 */
@NiagaraProperty(
  name = "port",
  type = "int",
  defaultValue = "-1"
)
@NiagaraProperty(
  name = "threadPoolSize",
  type = "int",
  defaultValue = "64"
)
public class BDaspCommConfig
  extends BCommConfig
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "port"
////////////////////////////////////////////////////////////////
  
  /*
   Default port
   */
  public static final Property port = newProperty(0, -1, null);
  
  /**
   * Get the {@code port} property.
   * Default port
   * @see #port
   */
  public int getPort() { return getInt(port); }
  
  /**
   * Set the {@code port} property.
   * Default port
   * @see #port
   */
  public void setPort(int v) { setInt(port, v, null); }

////////////////////////////////////////////////////////////////
// Property "threadPoolSize"
////////////////////////////////////////////////////////////////
  
  public static final Property threadPoolSize = newProperty(0, 64, null);
  
  /**
   * Get the {@code threadPoolSize} property.
   * @see #threadPoolSize
   */
  public int getThreadPoolSize() { return getInt(threadPoolSize); }
  
  /**
   * Set the {@code threadPoolSize} property.
   * @see #threadPoolSize
   */
  public void setThreadPoolSize(int v) { setInt(threadPoolSize, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaspCommConfig.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  @Override
  public ILinkLayer makeLinkLayer(NComm comm)
  {
    // Each call builds a new link layer bound to this config, which reads port and threadPoolSize
    // from it when it starts and when settings are verified.
    return new DaspLinkLayer(this);
  }
  
  /**
   * The link layer names its logger from this prefix with ".LinkLayer" appended.
   */
  @Override public String getResourcePrefix() { return super.getResourcePrefix() + ".DaspComm"; }

  public String toString(Context cx)
  {
    // Shows the configured port, which stays -1 until it is set.
    return "DaspCommConfig @port " + getPort();
  }
  
  protected IMessageFactory makeMessageFactory()
  {
    // Messages received on this comm are built by the sox message factory.
    return new SoxIMessageFactory();
  }
  
  /**
   * Fixed cap of 256 outstanding transactions, set apart from threadPoolSize.
   */
  public int getMaxOutstandingTransactions() { return 256; }

}
