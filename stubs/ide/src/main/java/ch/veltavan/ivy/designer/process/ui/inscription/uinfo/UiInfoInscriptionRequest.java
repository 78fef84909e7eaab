package ch.veltavan.ivy.designer.process.ui.inscription.uinfo;

import ch.veltavan.ivy.designer.ui.editor.IModifyable;
import ch.veltavan.ivy.process.model.BaseElement;

/** Stand-in for the designer's request to show an element's inscription. */
public record UiInfoInscriptionRequest(BaseElement element, IModifyable modifyable)
{
}
