// Plain stand-in for the Niagara host (Workbench): listens to a Px editor's events.
package javax.baja.px.editor.event;

public interface PxListener
{
  void pxEvent(PxEvent event);
}
