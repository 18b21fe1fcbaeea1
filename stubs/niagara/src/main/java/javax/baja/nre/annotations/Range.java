// Plain stand-in for the Niagara host (not the real API): source annotation (no effect here).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
public @interface Range
{
  String value();
  int ordinal() default -1;
}
