// Plain stand-in of a Teltaria controller: a refused SOX request; its message goes back in the '!' error reply.
package teltariadevice;

final class SoxException extends Exception
{
  SoxException(String message) { super(message); }
}
