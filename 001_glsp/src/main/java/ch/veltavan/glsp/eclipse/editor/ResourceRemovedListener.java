/*
 * Watches one workspace resource and runs a callback when a resource change event reports that
 * resource as removed. The constructor registers the listener right away. The owner must call
 * stop() to unregister it.
 */
package ch.veltavan.glsp.eclipse.editor;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IPath;

public class ResourceRemovedListener implements IResourceChangeListener {
	private final IPath path;
	private final IWorkspace workspace;
	private final Runnable runnable;

	public ResourceRemovedListener(IResource resource, Runnable runnable) {
		// The full workspace path is captured once, so events are matched against the resource's
		// location at construction time.
		this.path = resource.getFullPath();
		this.runnable = runnable;
		workspace = resource.getWorkspace();
		if (workspace  != null) {
	        workspace.addResourceChangeListener(this);
		}
	}

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta rootDelta = event.getDelta();
		if (rootDelta == null) {
			return;
		}

		// findMember returns null when this event does not touch the path. Changes other than
		// removal, such as content edits, are ignored.
		IResourceDelta pathDelta = rootDelta.findMember(path);
		if(pathDelta == null || pathDelta.getKind() != IResourceDelta.REMOVED) {
			return;
		}

		runnable.run();
	}

	/**
	 * Without this call the workspace keeps the listener, and the callback can fire after its
	 * owner is gone.
	 */
	public void stop() {
		if (workspace  != null) {
			workspace.removeResourceChangeListener(this);
		}
	}
}
