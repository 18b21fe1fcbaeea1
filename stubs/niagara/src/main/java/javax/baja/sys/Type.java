// Plain stand-in for the Niagara host (not the real API): a Baja type, one per Java class.
package javax.baja.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.registry.TypeInfo;

public final class Type
{
  private Type(Class<?> cls) { this.cls = cls; }

  /** The one Type of a Java class (Sys.loadType returns the same object). */
  public static Type of(Class<?> cls)
  {
    return types.computeIfAbsent(cls, Type::new);
  }

  public Class<?> getTypeClass() { return cls; }

  public String getModuleName()
  {
    String[] spec = Sys.getRegistry().specOf(cls.getName());
    if (spec != null) return spec[0];
    String p = cls.getPackage() == null ? "" : cls.getPackage().getName();
    return p.substring(p.lastIndexOf('.') + 1);
  }

  public String getTypeName()
  {
    String[] spec = Sys.getRegistry().specOf(cls.getName());
    if (spec != null) return spec[1];
    String n = cls.getSimpleName();
    return (n.length() > 1 && n.charAt(0) == 'B' && Character.isUpperCase(n.charAt(1))) ? n.substring(1) : n;
  }

  public String getTypeSpec() { return getModuleName() + ":" + getTypeName(); }
  public TypeInfo getTypeInfo() { return new TypeInfo(getTypeSpec(), cls.getName()); }
  public Type getSuperType() { return cls.getSuperclass() == null ? null : of(cls.getSuperclass()); }
  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }
  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()); }
  public String toString() { return getTypeSpec(); }

  /** A new instance: the DEFAULT constant of a simple, else the no-argument constructor. */
  public BObject getInstance()
  {
    try
    {
      if (BSimple.class.isAssignableFrom(cls))
      {
        Field f = cls.getField("DEFAULT");
        return (BObject)f.get(null);
      }
      Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject)c.newInstance();
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot make instance of " + cls.getName(), e);
    }
  }

  /** Frozen slots: static Property/Action fields of the class and its superclasses, superclass
   * first; the field name is the slot name and a subclass field of the same name replaces it. */
  public Slot[] getSlots() { return frozen().toArray(new Slot[0]); }

  public Slot getSlot(String name)
  {
    for (Slot s : frozen()) if (s.name.equals(name)) return s;
    return null;
  }

  synchronized List<Slot> frozen()
  {
    if (slots != null) return slots;
    LinkedHashMap<String, Slot> map = new LinkedHashMap<>();
    boolean complete = true;
    if (cls.getSuperclass() != null && BObject.class.isAssignableFrom(cls.getSuperclass()))
      for (Slot s : of(cls.getSuperclass()).frozen()) map.put(s.name, s);
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      try
      {
        f.setAccessible(true);
        Slot s = (Slot)f.get(null);
        if (s == null) { complete = false; continue; }
        if (s.name == null) s.name = f.getName();
        map.put(s.name, s);
      }
      catch (Exception e) { throw new BajaRuntimeException("Cannot read slot " + f, e); }
    }
    // Fields still null mean the class is being initialized: answer without caching.
    List<Slot> list = new ArrayList<>(map.values());
    if (complete) slots = list;
    return list;
  }

  private final Class<?> cls;
  private List<Slot> slots;
  private static final ConcurrentHashMap<Class<?>, Type> types = new ConcurrentHashMap<>();
}
