package belvira;

/**
 * An RGB color with components from 0 to 255.
 */
public class RasterColor {
	private int _r;
	private int _g;
	private int _b;

	public RasterColor(int r, int g, int b) {
		_r = r;
		_g = g;
		_b = b;
	}

	public int getR() {
		return _r;
	}

	public int getG() {
		return _g;
	}

	public int getB() {
		return _b;
	}
}
