package belvira;

/**
 * A size with integer width and height; it is empty when either is 0.
 */
public class LeadSize {
	private int _width;
	private int _height;

	public LeadSize(int width, int height) {
		_width = width;
		_height = height;
	}

	public static LeadSize create(int width, int height) {
		return new LeadSize(width, height);
	}

	public static LeadSize getEmpty() {
		return new LeadSize(0, 0);
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	public boolean isEmpty() {
		return _width == 0 || _height == 0;
	}
}
