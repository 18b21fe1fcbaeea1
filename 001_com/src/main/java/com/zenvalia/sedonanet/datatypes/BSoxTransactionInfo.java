package com.zenvalia.sedonanet.datatypes;

import com.zenvalia.sedonanet.message.SoxTransaction;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds the transaction of a sox request.
 */
@NiagaraType
public class BSoxTransactionInfo extends BStruct 
{

/*+ ------------------------------------------------------------------------
  |  BEGIN -8<- AUTO GENERATED CODE ======================================
  + ------------------------------------------------------------------------ */

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSoxTransactionInfo.class);

//endregion Type

/*+ ------------------------------------------------------------------------
  |  END -8<- AUTO GENERATED CODE ========================================
  + ------------------------------------------------------------------------ */


	public BSoxTransactionInfo()
	{
	}
	/**
	 * transaction is a plain field, not a Niagara slot, so the no-argument constructor leaves it null.
	 */
	public BSoxTransactionInfo(SoxTransaction transaction)
	{
		this.transaction = transaction;
	}

	/** Transaction request*/
	public SoxTransaction transaction;
}
