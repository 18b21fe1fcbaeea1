// Plain stand-in for the Niagara host (not the real API): walks the components below a root.
package com.tridium.util;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

public class ComponentTreeCursor
{
  public ComponentTreeCursor(BComponent root, Context cx)
  {
    for (BComponent k : root.getChildComponents()) todo.addLast(k);
  }

  /** Moves to the next component (depth first) that is an instance of the class. */
  public boolean next(Class<?> cls)
  {
    while (!todo.isEmpty())
    {
      BComponent c = todo.removeFirst();
      BComponent[] kids = c.getChildComponents();
      for (int i = kids.length - 1; i >= 0; i--) todo.addFirst(kids[i]);
      if (cls.isInstance(c)) { current = c; return true; }
    }
    current = null;
    return false;
  }

  public BComponent get() { return current; }
  public void close() { todo.clear(); }

  private final Deque<BComponent> todo = new ArrayDeque<>();
  private BComponent current;
}
