// Plain stand-in for the Niagara host (not the real API): source annotation of a singleton type (its INSTANCE is its only instance).
package javax.baja.nre.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface NiagaraSingleton
{
}
