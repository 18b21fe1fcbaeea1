/*
 * Holds one fixed UTC reference instant, both as a BAbsTime and as Java epoch milliseconds.
 */
package com.zenvalia.sedonanet;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.timezone.BTimeZone;

public class TimeUtil
{
  public static BAbsTime epoch = BAbsTime.make(2000, BMonth.january, 1, 0, 0, 0, 0, BTimeZone.UTC);
  public static long epochMillis = epoch.getMillis();
}
