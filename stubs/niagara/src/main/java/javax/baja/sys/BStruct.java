// Plain stand-in for the Niagara host (not the real API): complex value without a life cycle.
package javax.baja.sys;

public abstract class BStruct extends BComplex
{
}
