/*
 * Converts between the GLSP graph's floating-point points and dimensions and the process model's
 * integer Position and Size values, in both directions. Each conversion builds a new object and
 * keeps no state, and any fractional coordinate is cut off by an int cast rather than rounded.
 */
package ch.veltavan.glsp.core.util;

import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.diagram.value.Size;

import org.eclipse.glsp.graph.GDimension;
import org.eclipse.glsp.graph.GPoint;
import org.eclipse.glsp.graph.impl.GDimensionImpl;
import org.eclipse.glsp.graph.impl.GPointImpl;

@SuppressWarnings("restriction")
public class DiagramConverter {

	/**
	 * The int cast truncates toward zero, so a GLSP point at (12.7, -3.9) becomes Position(12,
	 * -3).
	 */
	public static Position toPosition(GPoint point) {
		return new Position((int)point.getX(), (int)point.getY());
	}

	public static GPoint toGPoint(Position position) {
		return toGPoint(position.getX(), position.getY());
	}

	/**
	 * Gives the position of other as an offset from the origin, with the origin truncated first:
	 * origin (100.6, 50.0) and other (130, 70) give the point (30, 20).
	 */
	public static GPoint toRelativeGPoint(GPoint originPoint, Position other) {
		return toGPoint(other.getX()-(int)originPoint.getX(), other.getY()-(int)originPoint.getY());
	}

	public static GPoint toGPoint(int x, int y) {
		GPointImpl point = new GPointImpl();
		point.setX(x);
		point.setY(y);
		return point;
	}

	public static Size toSize(GDimension dimension) {
		return new Size((int)dimension.getWidth(), (int)dimension.getHeight());
	}

	/**
	 * A null dimension yields defaultSize as passed, with no conversion.
	 */
	public static Size toSize(GDimension dimension, Size defaultSize) {
		if (dimension == null) {
			return defaultSize;
		}
		return toSize(dimension);
	}

	public static GDimension toGDimension(Size size) {
		GDimensionImpl dimension = new GDimensionImpl();
		dimension.setWidth(size.getWidth());
		dimension.setHeight(size.getHeight());
		return dimension;
	}

}
