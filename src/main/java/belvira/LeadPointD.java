package belvira;

/**
 * A mutable point with double coordinates; the empty point is the origin.
 */
public class LeadPointD implements Cloneable {
	private double _x;
	private double _y;

	public LeadPointD() {
	}

	public LeadPointD(double x, double y) {
		_x = x;
		_y = y;
	}

	public double getX() {
		return _x;
	}

	public void setX(double x) {
		_x = x;
	}

	public double getY() {
		return _y;
	}

	public void setY(double y) {
		_y = y;
	}

	@Override
	public LeadPointD clone() {
		return new LeadPointD(_x, _y);
	}
}
