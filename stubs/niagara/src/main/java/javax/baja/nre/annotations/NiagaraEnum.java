// Plain stand-in for the Niagara host (not the real API): NiagaraEnum.
/*
 * Source annotation (values come from the static constants here).
 */
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface NiagaraEnum
{
  Range[] range() default {};
  String defaultValue() default "";
}
