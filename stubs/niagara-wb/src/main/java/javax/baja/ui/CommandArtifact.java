// Plain stand-in for the Niagara host (Workbench): what a command leaves behind (for undo).
package javax.baja.ui;

public interface CommandArtifact
{
}
