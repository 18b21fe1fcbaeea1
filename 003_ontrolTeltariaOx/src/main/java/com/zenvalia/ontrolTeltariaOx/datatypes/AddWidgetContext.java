/*
 * A Baja context that carries one integer, the adder, fixed at construction and read back through
 * getAdder and in its toString text.
 */
package com.zenvalia.ontrolTeltariaOx.datatypes;

import javax.baja.sys.BasicContext;

public class AddWidgetContext extends BasicContext
{
    public AddWidgetContext(int adder)
    {
        this.adder = adder;
    }
    
    public int getAdder()
    {
        return adder;
    }

    @Override
    public String toString()
    {
        return "AddWidgetContext " + adder;
    }
    
    private int adder;
    
    public static int ADD_WIDGET_LOAD       = 0;
    public static int ADD_WIDGET_USER       = 0;
}
