// Plain stand-in for the Niagara host (not the real API): Registry.
/*
 * Types, agents and defs read from every niagara-module.xml on the class path (modules of the same
 * name are merged).
 */
package javax.baja.registry;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.agent.AgentList;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Type;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Unlike Niagara, where Registry is an interface that code obtains from Sys.getRegistry(), this
 * stub is a class with a public constructor. That constructor parses every niagara-module.xml
 * resource on the context class path when it is built, so each new instance reads those files
 * again.
 */
public final class Registry
{
  public Registry()
  {
    try
    {
      Enumeration<URL> urls = loader().getResources("niagara-module.xml");
      while (urls.hasMoreElements()) read(urls.nextElement());
    }
    catch (Exception e) { throw new BajaRuntimeException("Cannot read module data: " + e, e); }
  }

  static ClassLoader loader()
  {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    return cl != null ? cl : Registry.class.getClassLoader();
  }

  private void read(URL url) throws Exception
  {
    Document doc;
    try (InputStream in = url.openStream()) { doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in); }
    Element module = doc.getDocumentElement();
    String moduleName = module.getAttribute("name");
    NodeList types = module.getElementsByTagName("type");
    for (int i = 0; i < types.getLength(); i++)
    {
      Element t = (Element)types.item(i);
      String spec = moduleName + ":" + t.getAttribute("name");
      String cls = t.getAttribute("class");
      byClass.put(cls, new String[] { moduleName, t.getAttribute("name") });
      bySpec.put(spec, new TypeInfo(spec, cls));
      NodeList agents = t.getElementsByTagName("agent");
      for (int j = 0; j < agents.getLength(); j++)
        agentsOn.computeIfAbsent(((Element)agents.item(j)).getAttribute("on"), k -> new ArrayList<>()).add(spec);
    }
    NodeList defs = module.getElementsByTagName("def");
    for (int i = 0; i < defs.getLength(); i++)
    {
      Element d = (Element)defs.item(i);
      this.defs.put(d.getAttribute("name"), d.getAttribute("value"));
    }
  }

  /** {module, name} of a class listed in a module file, else null. */
  public String[] specOf(String className) { return byClass.get(className); }

  public TypeInfo getType(String spec)
  {
    TypeInfo t = bySpec.get(spec);
    if (t == null) throw new BajaRuntimeException("Unknown type " + spec);
    return t;
  }

  public TypeInfo[] getTypes() { return bySpec.values().toArray(new TypeInfo[0]); }

  public String[] getDefs() { return defs.keySet().toArray(new String[0]); }
  public String getDef(String name) { return defs.get(name); }

  /** Agents listed (agent on=...) for the type and its supertypes, nearest type first. */
  public AgentList agentsFor(Type type)
  {
    AgentList list = new AgentList();
    for (Type t = type; t != null; t = t.getSuperType())
    {
      List<String> l = agentsOn.get(t.getTypeSpec());
      if (l != null) for (String a : l) list.add(a);
    }
    return list;
  }

  private final Map<String, String[]> byClass = new LinkedHashMap<>();
  private final Map<String, TypeInfo> bySpec = new LinkedHashMap<>();
  private final Map<String, List<String>> agentsOn = new LinkedHashMap<>();
  private final Map<String, String> defs = new LinkedHashMap<>();
}
