// Plain stand-in for the Niagara host (not the real API): marks writable control points.
package javax.baja.control;

public interface BIWritablePoint
{
}
