/*
 * Tests three sets of point rules: which database point types a discovery leaf offers for its type
 * id and flags, how an overrider proxy ext chooses its read and write value types and converts
 * proxy statuses into device values, and how an action point turns a Niagara argument into a
 * teltaria value. Each helper builds a fresh object, so no state carries between assertions.
 */
package com.zenvalia.sedonanet.point;

import static org.junit.Assert.*;

import com.zenvalia.sedonanet.learn.BTeltariaPointDiscoveryLeaf;

import java.util.Arrays;

import javax.baja.control.*;
import javax.baja.status.*;
import javax.baja.sys.*;

import org.junit.Test;

import teltaria.Bool;
import teltaria.Str;
import teltaria.Value;

/** The rules the point jobs rest on: types a leaf offers, overrider writes, action arguments. */
public class ProxyRulesTest
{
  /**
   * Sets only these four properties on a new leaf. It returns the Arrays.toString form of the
   * offered types, so an empty offer compares as "[]".
   */
  private static String offers(int typeId, boolean readonly, boolean overrider, boolean action)
  {
    BTeltariaPointDiscoveryLeaf l = new BTeltariaPointDiscoveryLeaf();
    l.setTypeId(typeId);
    l.setReadonly(readonly);
    l.setOverrider(overrider);
    l.setIsAction(action);
    return Arrays.toString(l.getValidDatabaseTypes());
  }

  @Test public void leafOffers()
  {
    // A plain type id 1 offers both read-only and writable boolean and enum points.
    assertEquals("[control:BooleanPoint, control:BooleanWritable, control:EnumPoint, control:EnumWritable]", offers(1, false, false, false));
    assertEquals("[control:NumericPoint, control:EnumPoint]", offers(2, true, false, false));
    // The overrider flag yields writable kinds even though the leaf is readonly, unlike the
    // readonly case just above.
    assertEquals("[control:NumericWritable, control:EnumWritable]", offers(7, true, true, false));
    assertEquals("[control:StringPoint, control:StringWritable]", offers(101, false, false, false));
    assertEquals("[]", offers(8, false, false, false));
    // With the action flag only the action point type is offered.
    assertEquals("[ontrolSedonanet:TeltariaActionPoint]", offers(6, false, false, true));
  }

  /**
   * The address is set and the ext attached to the point before checkStatusValueTypes runs, so the
   * read and write value types follow the parent point's kind.
   */
  private static BTeltariaOverriderProxyExt overrider(BControlPoint p, String address)
  {
    BTeltariaOverriderProxyExt x = new BTeltariaOverriderProxyExt();
    x.setAddress(address);
    p.setProxyExt(x);
    x.checkStatusValueTypes();
    return x;
  }

  @Test public void overriderWrites()
  {
    BTeltariaOverriderProxyExt n = overrider(new BNumericWritable(), "12.5");
    // Address "12.5" yields write slot 6. A non-numeric address yields -1, as checked below.
    assertEquals(6, n.getWriteSlotId());
    BStatusNumeric dn = new BStatusNumeric(1);
    // A null-status input becomes NaN in the device value, while a normal status passes its number
    // through unchanged.
    n.convertProxyToDevice(new BStatusNumeric(0, BStatus.nullStatus), dn);
    assertTrue(Double.isNaN(dn.getValue()));
    n.convertProxyToDevice(new BStatusNumeric(4), dn);
    assertEquals(4, dn.getValue(), 0);
    assertEquals(-1, overrider(new BNumericWritable(), "bad").getWriteSlotId());

    // a boolean reads a boolean and writes an enum: false 0, true 1, auto 2
    BTeltariaOverriderProxyExt b = overrider(new BBooleanWritable(), "12.2");
    assertTrue(b.getReadValue() instanceof BStatusBoolean);
    BStatusEnum db = (BStatusEnum)b.getWriteValue();
    b.convertProxyToDevice(new BStatusBoolean(false), db);
    assertEquals(0, db.getEnum().getOrdinal());
    b.convertProxyToDevice(new BStatusBoolean(true), db);
    assertEquals(1, db.getEnum().getOrdinal());
    b.convertProxyToDevice(new BStatusBoolean(false, BStatus.nullStatus), db);
    assertEquals(2, db.getEnum().getOrdinal());

    BTeltariaOverriderProxyExt e = overrider(new BEnumWritable(), "12.2");
    BStatusEnum de = (BStatusEnum)e.getWriteValue();
    // For an enum point, a null status gives ordinal -1 rather than the auto value 2 used for
    // booleans.
    e.convertProxyToDevice(new BStatusEnum(BDynamicEnum.make(0), BStatus.nullStatus), de);
    assertEquals(-1, de.getEnum().getOrdinal());
  }

  /** An action point that keeps the value it would send. */
  public static class Capture extends BTeltariaActionPoint
  {
    /**
     * Holds the last value given to invoke; invoke itself returns null.
     */
    Value sent;
    public BValue invoke(BComponent target, Value val) { sent = val; return null; }
  }

  /**
   * Adds an action of the given data type under "act", invokes it through its slot and returns the
   * captured teltaria value.
   */
  private static Value send(int dataType, BValue arg)
  {
    Capture p = new Capture();
    BTeltariaAction a = new BTeltariaAction(dataType);
    p.add("act", a);
    // Skipped for a null argument, because data type 0 has no parameter type.
    if (arg != null) assertEquals(a.getParameterType(), arg.getType());
    p.invoke(p.getSlot("act"), arg, null);
    return p.sent;
  }

  @Test public void actionArguments()
  {
    assertEquals(Bool.TRUE, send(1, BBoolean.TRUE));
    // BInteger arguments become Byte, Short or Int according to data types 2, 3 and 4.
    assertEquals(teltaria.Byte.make(7), send(2, BInteger.make(7)));
    assertEquals(teltaria.Short.make(300), send(3, BInteger.make(300)));
    assertEquals(teltaria.Int.make(70000), send(4, BInteger.make(70000)));
    assertEquals(teltaria.Long.make(1L << 40), send(5, BLong.make(1L << 40)));
    assertEquals(teltaria.Float.make(1.5f), send(6, BFloat.make(1.5f)));
    assertEquals(teltaria.Double.make(2.25), send(7, BDouble.make(2.25)));
    assertEquals(Str.make("a.txt"), send(8, BString.make("a.txt")));
    assertEquals(Str.make("x"), send(101, BString.make("x")));
    // Data type 0 takes no argument and sends null.
    assertNull(send(0, null));
    assertNull(new BTeltariaAction(0).getParameterType());
  }
}
