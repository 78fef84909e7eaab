/*
 * Holds one shared in-memory diagram that serves as the process editor's clipboard. Copying
 * empties it, then copies the chosen shapes from a source diagram into it, and readers get them
 * back as the diagram or its shapes.
 */
package ch.veltavan.glsp.core.clipboard;

import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.memory.MemoryProcessFactory;

import java.util.Collection;

public class ProcessEditorClipboard
{

  /**
   * The constructor is private, so every caller works with this one clipboard diagram.
   */
  public static final ProcessEditorClipboard SINGLETON = new ProcessEditorClipboard();

  private Diagram clipboardDiagram;

  private ProcessEditorClipboard()
  {
    // The clipboard has its own in-memory process environment named Clipboard, apart from any
    // edited process.
    var defaultEnvironment = MemoryProcessFactory.MemoryProcessEnvironment.create().name("Clipboard").toEnvironment();
    clipboardDiagram = MemoryProcessFactory.createInMemory(defaultEnvironment).getDiagram();
  }

  public boolean isEmpty()
  {
    return clipboardDiagram.getShapes().isEmpty();
  }

  public void clear()
  {
    clipboardDiagram.getShapes().stream().forEach(DiagramShape::remove);
  }

  public void copyToClipboard(Diagram sourceDiagram, Collection<DiagramShape> shapes)
  {
    // Emptying first makes each copy replace the earlier contents instead of adding to them.
    this.clear();
    sourceDiagram.operate().root().copyPreservative(shapes, clipboardDiagram);
  }

  public Diagram getDiagram()
  {
    return clipboardDiagram;
  }

  public Collection<DiagramShape> getShapes()
  {
    return clipboardDiagram.getShapes();
  }
}
