package belvira;

/**
 * A mutable size with double width and height; getEmpty returns a new 0 x 0 size on each call.
 */
public class LeadSizeD implements Cloneable {
	private double _width;
	private double _height;

	public LeadSizeD(double width, double height) {
		_width = width;
		_height = height;
	}

	public static LeadSizeD getEmpty() {
		return new LeadSizeD(0, 0);
	}

	public double getWidth() {
		return _width;
	}

	public void setWidth(double width) {
		_width = width;
	}

	public double getHeight() {
		return _height;
	}

	public void setHeight(double height) {
		_height = height;
	}

	public boolean isEmpty() {
		return _width == 0 && _height == 0;
	}

	@Override
	public LeadSizeD clone() {
		return new LeadSizeD(_width, _height);
	}
}
