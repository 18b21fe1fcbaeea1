// Plain stand-in for the Niagara host (not the real API): what the registry knows of a type.
package javax.baja.registry;

import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Type;

public final class TypeInfo
{
  public TypeInfo(String typeSpec, String className) { this.spec = typeSpec; this.className = className; }

  public String getTypeSpec() { return spec; }
  public String getModuleName() { return spec.substring(0, spec.indexOf(':')); }
  public String getTypeName() { return spec.substring(spec.indexOf(':') + 1); }
  public String getTypeClassName() { return className; }

  public Type getType()
  {
    try { return Type.of(Class.forName(className, true, Registry.loader())); }
    catch (ClassNotFoundException e) { throw new BajaRuntimeException("Type not found: " + spec, e); }
  }

  /** The INSTANCE of a singleton type (a static INSTANCE field of its own class), else a new instance. */
  public BObject getInstance()
  {
    Type t = getType();
    try
    {
      java.lang.reflect.Field f = t.getTypeClass().getDeclaredField("INSTANCE");
      if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == t.getTypeClass()) { f.setAccessible(true); return (BObject)f.get(null); }
    }
    catch (NoSuchFieldException | IllegalAccessException e) { /* not a singleton */ }
    return t.getInstance();
  }
  public boolean is(TypeInfo t) { return getType().is(t.getType()); }
  public String toString() { return spec; }
  public boolean equals(Object o) { return o instanceof TypeInfo && ((TypeInfo)o).spec.equals(spec); }
  public int hashCode() { return spec.hashCode(); }

  private final String spec;
  private final String className;
}
