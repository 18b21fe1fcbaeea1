// Plain stand-in for the Niagara host (Workbench): a widget of a Px editor that popups and drops happen on.
package javax.baja.px.editor;

public interface BIPxTransferWidget
{
  BPxEditor getPxEditor();
}
