// Small working replacement for the Teltaria toolkit: type ids and slot flags.
package teltaria;

/**
 * Predefined type ids (slot types) and slot flag bits. Names are chosen so that they do not clash
 * with fields of the classes that implement this interface.
 */
public interface Constants
{
  int voidId   = 0;
  int boolId   = 1;
  int byteId   = 2;
  int shortId  = 3;
  int intId    = 4;
  int longId   = 5;
  int floatId  = 6;
  int doubleId = 7;
  int bufId    = 8;
  /** Type id of Str values ('e'); on slots a string is a Buf with the asStr flag. */
  int strId    = 101;

  int FLAG_ACTION   = 0x01;
  int FLAG_CONFIG   = 0x02;
  int FLAG_AS_STR   = 0x04;
  int FLAG_OPERATOR = 0x08;
}
