package belvira;

/**
 * A rectangle with integer position and size; right is x + width and bottom is y + height.
 */
public class LeadRect {
	private int _x;
	private int _y;
	private int _width;
	private int _height;

	public LeadRect() {
	}

	public LeadRect(int x, int y, int width, int height) {
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}

	public static LeadRect fromLTRB(int left, int top, int right, int bottom) {
		return new LeadRect(left, top, right - left, bottom - top);
	}

	public int getX() {
		return _x;
	}

	public int getY() {
		return _y;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	public int getLeft() {
		return _x;
	}

	public int getTop() {
		return _y;
	}

	public int getRight() {
		return _x + _width;
	}

	public int getBottom() {
		return _y + _height;
	}
}
