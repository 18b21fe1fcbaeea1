// Plain stand-in for the Niagara host (not the real API): a session to a station.
package javax.baja.naming;

public interface BISession
{
}
