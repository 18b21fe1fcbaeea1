/*
 * Exercises the static helpers of OntrolTeltariaUtil directly, with no device or station. They
 * cover name validation and unique-name generation under a parent component, and conversion of
 * teltaria values to Niagara values and back by slot type id. They also cover conversion to and
 * from status values, and parsing of link facets built by BSoxVirtualComponent. The asserted
 * results fix the mapping for each type id, so a changed table shows up here first.
 */
package com.zenvalia.sedonanet;

import static org.junit.Assert.*;

import com.zenvalia.sedonanet.enums.BTeltariaBool;
import com.zenvalia.sedonanet.virtual.BSoxVirtualComponent;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.*;

import org.junit.Test;

import teltaria.Bool;
import teltaria.Buf;
import teltaria.Int;
import teltaria.Link;
import teltaria.Str;

/** Name rules and value conversions between Teltaria and Niagara. */
public class OntrolTeltariaUtilTest
{
  @Test public void checkName()
  {
    // "a_1" and the seven-letter "Abcdefg" pass while the eight-letter "abcdefgh" fails, so seven
    // characters is the longest accepted name; a null result means valid.
    assertNull(OntrolTeltariaUtil.checkName("a_1"));
    assertNull(OntrolTeltariaUtil.checkName("Abcdefg"));
    assertEquals("nameTooLong", OntrolTeltariaUtil.checkName("abcdefgh"));
    assertEquals("nameEmpty", OntrolTeltariaUtil.checkName(""));
    // Both a digit and an underscore are rejected in first position, though "a_1" shows an
    // underscore is allowed later.
    assertEquals("invalidFirstChar", OntrolTeltariaUtil.checkName("1ab"));
    assertEquals("invalidFirstChar", OntrolTeltariaUtil.checkName("_a"));
    assertEquals("invalidChar", OntrolTeltariaUtil.checkName("a-b"));
  }

  @Test public void newComponentName()
  {
    BComponent parent = new BComponent();
    // A name that no child of the parent uses comes back unchanged.
    assertEquals("ramp", OntrolTeltariaUtil.newTeltariaComponentName(parent, "ramp"));
    parent.add("ramp", new BComponent());
    parent.add("ramp1", new BComponent());
    // With "ramp" and "ramp1" both taken, a request for "ramp1" yields "ramp2".
    assertEquals("ramp2", OntrolTeltariaUtil.newTeltariaComponentName(parent, "ramp1"));
    // A ten-letter base comes back cut to seven letters, "abcdefg", since that name is still free.
    assertEquals("abcdefg", OntrolTeltariaUtil.newTeltariaComponentName(parent, "abcdefghij"));
    parent.add("abcdefg", new BComponent());
    for (int i = 1; i < 10; i++) parent.add("abcdef" + i, new BComponent());
    // With "abcdefg" and "abcdef1" to "abcdef9" taken, the suffix 10 needs two characters, so the
    // base shrinks to "abcde" to keep the name at seven: "abcde10".
    assertEquals("abcde10", OntrolTeltariaUtil.newTeltariaComponentName(parent, "abcdefg"));
  }

  @Test public void toNiagara()
  {
    // With the flag true, the null Bool maps to the BTeltariaBool.Null enum value rather than to a
    // BBoolean.
    assertEquals(BTeltariaBool.Null, OntrolTeltariaUtil.toNiagaraValue(Bool.NULL, true));
    assertEquals(BBoolean.TRUE, OntrolTeltariaUtil.toNiagaraValue(Bool.TRUE, false));
    // Byte, short and int all widen to BInteger, so -3, 300 and 70000 keep their values; long,
    // float and double keep their own Niagara types.
    assertEquals(BInteger.make(-3), OntrolTeltariaUtil.toNiagaraValue(teltaria.Byte.make(-3), false));
    assertEquals(BInteger.make(300), OntrolTeltariaUtil.toNiagaraValue(teltaria.Short.make(300), false));
    assertEquals(BInteger.make(70000), OntrolTeltariaUtil.toNiagaraValue(Int.make(70000), false));
    assertEquals(BLong.make(1L << 40), OntrolTeltariaUtil.toNiagaraValue(teltaria.Long.make(1L << 40), false));
    assertEquals(BFloat.make(1.5f), OntrolTeltariaUtil.toNiagaraValue(teltaria.Float.make(1.5f), false));
    assertEquals(BDouble.make(2.25), OntrolTeltariaUtil.toNiagaraValue(teltaria.Double.make(2.25), false));
    assertEquals(BString.make("hi"), OntrolTeltariaUtil.toNiagaraValue(Str.make("hi"), false));
    // A Buf becomes a BBlob holding the same bytes.
    assertEquals(BBlob.make(new byte[] { 1, 2 }), OntrolTeltariaUtil.toNiagaraValue(new Buf(new byte[] { 1, 2 }), false));
  }

  @Test public void toTeltaria() throws Exception
  {
    // The second argument is the slot's type id; the cases below show 1 as bool, 3 as short, 4 as
    // int, 6 as float, 8 as a buffer and 101 as a string.
    assertEquals(Bool.NULL, OntrolTeltariaUtil.toTeltariaValue(BTeltariaBool.Null, 1, false));
    // A dynamic enum passes its ordinal, here 2, as an Int for type 4.
    assertEquals(Int.make(2), OntrolTeltariaUtil.toTeltariaValue(BDynamicEnum.make(2), 4, false));
    assertEquals(Bool.TRUE, OntrolTeltariaUtil.toTeltariaValue(new BStatusBoolean(true), 1, false));
    // 7.9 becomes Short 7, so the fraction is truncated, not rounded.
    assertEquals(teltaria.Short.make(7), OntrolTeltariaUtil.toTeltariaValue(BDouble.make(7.9), 3, false));
    assertEquals(teltaria.Float.make(0.5f), OntrolTeltariaUtil.toTeltariaValue(BDouble.make(0.5), 6, false));
    assertEquals(Str.make("x"), OntrolTeltariaUtil.toTeltariaValue(BString.make("x"), 101, false));
    // Type 8 gives a Str when the flag is true and a Buf when it is false; trim() yields the
    // buffer's bytes.
    assertEquals(Str.make("x"), OntrolTeltariaUtil.toTeltariaValue(BString.make("x"), 8, true));
    assertArrayEquals("x".getBytes(), ((Buf)OntrolTeltariaUtil.toTeltariaValue(BString.make("x"), 8, false)).trim());
    // Type id 0 yields null instead of throwing.
    assertNull(OntrolTeltariaUtil.toTeltariaValue(BString.make("x"), 0, false));
    // a long slot from a status value (an action point's argument) keeps the long range
    assertEquals(teltaria.Long.make(983682367000000000L), OntrolTeltariaUtil.makeTeltariaValue(new BStatusNumeric(9.83682367e17), 5));
    // An enum ordinal of 3 cannot become a Bool, and type id 99 is not a known type; both calls
    // must throw.
    try { OntrolTeltariaUtil.toTeltariaValue(BDynamicEnum.make(3), 1, false); fail(); } catch (Exception expected) {}
    try { OntrolTeltariaUtil.toTeltariaValue(BInteger.make(1), 99, false); fail(); } catch (Exception expected) {}
  }

  @Test public void toStatusValue() throws Exception
  {
    // A null Bool gives a BStatusBoolean whose status is null.
    BStatusBoolean b = (BStatusBoolean)OntrolTeltariaUtil.teltariaValuetoStatusValue(Bool.NULL, new BStatusBoolean());
    assertTrue(b.getStatus().isNull());
    // Any nonzero Int, here 4, reads as true.
    assertTrue(((BStatusBoolean)OntrolTeltariaUtil.teltariaValuetoStatusValue(Int.make(4), new BStatusBoolean())).getValue());
    // A null Bool written into a numeric status value becomes 2.0.
    assertEquals(2.0, ((BStatusNumeric)OntrolTeltariaUtil.teltariaValuetoStatusValue(Bool.NULL, new BStatusNumeric())).getValue(), 0);
    // 2.7 becomes enum ordinal 2 by truncation.
    assertEquals(2, ((BStatusEnum)OntrolTeltariaUtil.teltariaValuetoStatusValue(teltaria.Double.make(2.7), new BStatusEnum())).getValue().getOrdinal());
    // A numeric value becomes its decimal text for a status string.
    assertEquals("12", ((BStatusString)OntrolTeltariaUtil.teltariaValuetoStatusValue(Int.make(12), new BStatusString())).getValue());
    // Text that is neither true nor false cannot fill a boolean, so the call throws.
    try { OntrolTeltariaUtil.teltariaValuetoStatusValue(Str.make("maybe"), new BStatusBoolean()); fail(); } catch (Exception expected) {}
  }

  @Test public void fromStatusValue() throws Exception
  {
    // A null status gives Bool.NULL whatever the stored value, here false.
    assertEquals(Bool.NULL, OntrolTeltariaUtil.makeTeltariaValue(new BStatusBoolean(false, BStatus.nullStatus), 1));
    // The text "false" is parsed into Bool.FALSE.
    assertEquals(Bool.FALSE, OntrolTeltariaUtil.makeTeltariaValue(new BStatusString("false"), 1));
    // 3.9 truncates to Int 3 for type 4.
    assertEquals(Int.make(3), OntrolTeltariaUtil.makeTeltariaValue(new BStatusNumeric(3.9), 4));
    // true becomes Byte 1 for type 2.
    assertEquals(teltaria.Byte.make(1), OntrolTeltariaUtil.makeTeltariaValue(new BStatusBoolean(true), 2));
    // A numeric 5 going to type 8 gives the double's text form "5.0".
    assertEquals(Str.make("5.0"), OntrolTeltariaUtil.makeTeltariaValue(new BStatusNumeric(5), 8));
    // An enum going to type 101 gives its ordinal as text, "2".
    assertEquals(Str.make("2"), OntrolTeltariaUtil.makeTeltariaValue(new BStatusEnum(BDynamicEnum.make(2)), 101));
    // "5.0" is not accepted as an int for type 4, so the conversion throws.
    try { OntrolTeltariaUtil.makeTeltariaValue(new BStatusString("5.0"), 4); fail(); } catch (Exception expected) {}
  }

  @Test public void linkFacets()
  {
    // Facets made from the four link numbers parse back to an equal Link, while facets holding
    // only fromCompId give null.
    BFacets f = BSoxVirtualComponent.makeLinkFacets(1, 2, 3, 4);
    Link l = OntrolTeltariaUtil.parseLinkFacets(f);
    assertEquals(new Link(1, 2, 3, 4), l);
    assertNull(OntrolTeltariaUtil.parseLinkFacets(BFacets.make("fromCompId", 1)));
  }
}
