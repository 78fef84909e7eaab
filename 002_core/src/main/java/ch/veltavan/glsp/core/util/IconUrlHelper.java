/*
 * Turns a diagram symbol's decorator URI into a URL the client can load as an icon, or returns
 * null when the symbol keeps its standard decorator. URIs starting with res:/webContent or
 * res:/cms become JSF resource URLs under the application's context path. The process model
 * version used is the current one when its project has the file, else a required related version
 * that has it. ext: URIs resolve to the element's type icon id, and any other URI passes through
 * unchanged.
 */
package ch.veltavan.glsp.core.util;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.application.ProcessModelVersionRelation;
import ch.veltavan.ivy.application.restricted.IProcessModelVersionInternal;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.symbol.Decorator;
import ch.veltavan.ivy.process.model.type.TypeInfo;
import ch.veltavan.ivy.process.rdm.ProcessModelInternas;
import ch.veltavan.ivy.request.EngineUriResolver;

import java.util.Optional;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

@SuppressWarnings("restriction")
public class IconUrlHelper {

	/**
	 * The icon is resolved only when the decorator differs from the symbol's standard one.
	 */
	public static String iconUri(DiagramShape shape) {
		var symbol = shape.getSymbol();
		var decorator = symbol.decorator();

		if (!symbol.standardDecorator().equals(decorator)) {
			return iconUri(shape, decorator);
		}
		return null;
	}

	private static String iconUri(DiagramShape shape, Decorator decorator) {
		var currentPmv = ProcessModelInternas.pmvOf(shape.getDiagram().getProcess().getRootProcess());
		Supplier<TypeInfo> info = () -> TypeInfo.ofElement(shape.getElement());
		return iconUri(currentPmv, info, decorator);
	}

	/**
	 * The checks run in a fixed order (webContent, cms, ext:) and the first match wins, so a URI
	 * matching none is returned unchanged. The TypeInfo supplier is only called for ext: URIs.
	 */
	public static String iconUri(IProcessModelVersion currentPmv, Supplier<TypeInfo> info, Decorator decorator) {
		var iconUri = decorator.uri().toASCIIString();
		return absoluteWebContentUrl(currentPmv, iconUri)
				.or(() -> absoluteCmsUrl(currentPmv, iconUri))
				.or(() -> typeIcon(info, iconUri))
				.orElse(iconUri);
	}

	public static Optional<String> absoluteWebContentUrl(IProcessModelVersion currentPmv, String iconUri) {
		if (Strings.CS.startsWith(iconUri, "res:/webContent")) {
			return Optional.of(resToAbsoluteUrl(currentPmv, iconUri, iconUri, "res:/webContent", "-webContent"));
		}
		return Optional.empty();
	}

	public static Optional<String> absoluteCmsUrl(IProcessModelVersion currentPmv, String iconUri) {
		if (Strings.CS.startsWith(iconUri, "res:/cms")) {
			// The part after the last dot is dropped from the cms path, so res:/cms/icons/a.png is
			// built as /icons/a. A path without a dot is kept whole.
			return Optional.of(resToAbsoluteUrl(currentPmv, iconUri, StringUtils.substringBeforeLast(iconUri, "."), "res:/cms", "-cms"));
		}
		return Optional.empty();
	}

	public static Optional<String> typeIcon(Supplier<TypeInfo> info, String iconUri) {
		if (Strings.CS.startsWith(iconUri, "ext:")) {
			return Optional.of(info.get().iconId());
		}
		return Optional.empty();
	}

	/**
	 * Example: res:/webContent/icons/a.png with context path /app and version id 7 gives
	 * /app/faces/javax.faces.resource/icons/a.png?ln=xpertivy-7-webContent. If no version has the
	 * file, the empty string is returned.
	 */
	private static String resToAbsoluteUrl(IProcessModelVersion currentPmv, String resource, String decorator,
			String resPrefix, String suffix) {
		StringBuilder url = new StringBuilder();
		findPmvThatHasResource(currentPmv, resource).ifPresent(pmv -> {
			// In dev mode the engine's external base URI is put in front, which makes the URL
			// absolute.
			if (pmv.getApplication().getSecurityContext().isDevMode()) {
				url.append(EngineUriResolver.instance().external().toASCIIString());
			}
			url.append(pmv.getApplication().getContextPath());
			url.append("/faces/javax.faces.resource");
			url.append(Strings.CS.removeStart(decorator, resPrefix));
			url.append("?ln=xpertivy-");
			url.append(pmv.getId());
			url.append(suffix);
		});
		return url.toString();
	}

	private static Optional<IProcessModelVersion> findPmvThatHasResource(IProcessModelVersion currentPmv,
			String iconUri) {
		if (hasResource(currentPmv, iconUri)) {
			return Optional.of(currentPmv);
		}
		// The current version is preferred. Among the required related versions, findAny may
		// return any one that has the file.
		return currentPmv.getAllRelatedProcessModelVersions(ProcessModelVersionRelation.REQUIRED).stream()
				.filter(pmv -> hasResource(pmv, iconUri))
				.findAny();
	}

	private static boolean hasResource(IProcessModelVersion pmv, String resourcePath) {
		// The project-relative path is whatever follows ":/", so res:/webContent/x.png is looked
		// up as webContent/x.png.
		return IProcessModelVersionInternal.of(pmv).getEclipseProject()
				.getFile(StringUtils.substringAfter(resourcePath, ":/"))
				.exists();
	}

}
