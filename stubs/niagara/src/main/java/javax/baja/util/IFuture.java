// Plain stand-in for the Niagara host (not the real API): the result of a posted action.
package javax.baja.util;

public interface IFuture
{
}
