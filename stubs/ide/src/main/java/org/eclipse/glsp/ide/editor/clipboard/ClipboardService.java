package org.eclipse.glsp.ide.editor.clipboard;

import java.util.Map;
import java.util.Optional;

/** Stand-in for the IDE integration's clipboard: contents by format (e.g. {@code text/plain}). */
public interface ClipboardService
{
  Optional<String> getClipboardContents(String format);

  void setClipboardContents(Map<String, String> contents);
}
