// Plain stand-in for the Niagara host (not the real API): AgentOn.
/*
 * Source annotation (agents come from niagara-module.xml here).
 */
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
public @interface AgentOn
{
  String[] types() default {};
}
