// Plain stand-in for the Niagara host (not the real API): marks values usable as facet values.
package javax.baja.data;

public interface BIDataValue
{
}
