// Plain stand-in for the Niagara host (Workbench): the top of a widget tree (a shell window).
package javax.baja.ui;

public interface BWidgetShell
{
}
