package com.zenvalia.sedonanet.comm;

import com.zenvalia.sedonanet.message.SoxMessage;

/**
 * Told the outcome of a sox transaction it was given to.
 */
public interface ISoxTransactionListener
{
  /** The response of a transaction that succeeded. */
  void processSuccess(SoxMessage response);

  /** The request (null when none was sent) and the cause of a failure. */
  void processError(SoxMessage request, String cause);
}
