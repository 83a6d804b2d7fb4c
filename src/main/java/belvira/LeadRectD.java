package belvira;

/**
 * A rectangle with double position and size; it is empty when its width or height is not positive.
 */
public class LeadRectD implements Cloneable {
	private double _x;
	private double _y;
	private double _width;
	private double _height;

	public LeadRectD() {
	}

	public LeadRectD(double x, double y, double width, double height) {
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}

	/**
	 * Swapped edges are put in order, so the result never has a negative size.
	 */
	public static LeadRectD fromLTRB(double left, double top, double right, double bottom) {
		return new LeadRectD(Math.min(left, right), Math.min(top, bottom), Math.abs(right - left), Math.abs(bottom - top));
	}

	public double getLeft() {
		return _x;
	}

	public double getTop() {
		return _y;
	}

	public double getRight() {
		return _x + _width;
	}

	public double getBottom() {
		return _y + _height;
	}

	public double getWidth() {
		return _width;
	}

	public double getHeight() {
		return _height;
	}

	public LeadPointD getTopLeft() {
		return new LeadPointD(_x, _y);
	}

	public LeadPointD getBottomRight() {
		return new LeadPointD(getRight(), getBottom());
	}

	public boolean isEmpty() {
		return _width <= 0 || _height <= 0;
	}

	/**
	 * Replaces this rectangle with its overlap with rect; without an overlap it becomes empty.
	 */
	public void intersect(LeadRectD rect) {
		double left = Math.max(_x, rect._x);
		double top = Math.max(_y, rect._y);
		double right = Math.min(getRight(), rect.getRight());
		double bottom = Math.min(getBottom(), rect.getBottom());
		if (right < left || bottom < top) {
			_x = _y = _width = _height = 0;
		} else {
			_x = left;
			_y = top;
			_width = right - left;
			_height = bottom - top;
		}
	}

	public boolean contains(double x, double y) {
		return !isEmpty() && x >= _x && x <= getRight() && y >= _y && y <= getBottom();
	}

	public LeadRect toLeadRect() {
		return new LeadRect((int) _x, (int) _y, (int) _width, (int) _height);
	}

	@Override
	public LeadRectD clone() {
		return new LeadRectD(_x, _y, _width, _height);
	}
}
