package belvira;

/**
 * A 2 x 3 affine matrix in the row-vector convention: x' = x * m11 + y * m21 + offsetX and
 * y' = x * m12 + y * m22 + offsetY. translate and scale act after the current transform.
 */
public class LeadMatrix {
	private double _m11, _m12, _m21, _m22, _offsetX, _offsetY;

	public LeadMatrix(double m11, double m12, double m21, double m22, double offsetX, double offsetY) {
		_m11 = m11;
		_m12 = m12;
		_m21 = m21;
		_m22 = m22;
		_offsetX = offsetX;
		_offsetY = offsetY;
	}

	public double getOffsetX() {
		return _offsetX;
	}

	public double getOffsetY() {
		return _offsetY;
	}

	public void translate(double offsetX, double offsetY) {
		_offsetX += offsetX;
		_offsetY += offsetY;
	}

	public void scale(double scaleX, double scaleY) {
		_m11 *= scaleX;
		_m21 *= scaleX;
		_offsetX *= scaleX;
		_m12 *= scaleY;
		_m22 *= scaleY;
		_offsetY *= scaleY;
	}

	/**
	 * Inverts in place; a singular matrix (a zero scale) has no inverse and is left unchanged.
	 */
	public void invert() {
		double det = _m11 * _m22 - _m12 * _m21;
		if (det == 0) {
			return;
		}
		double m11 = _m22 / det, m12 = -_m12 / det, m21 = -_m21 / det, m22 = _m11 / det;
		double offsetX = -(_offsetX * m11 + _offsetY * m21);
		double offsetY = -(_offsetX * m12 + _offsetY * m22);
		_m11 = m11;
		_m12 = m12;
		_m21 = m21;
		_m22 = m22;
		_offsetX = offsetX;
		_offsetY = offsetY;
	}

	public LeadPointD transformPoint(LeadPointD point) {
		return new LeadPointD(point.getX() * _m11 + point.getY() * _m21 + _offsetX, point.getX() * _m12 + point.getY() * _m22 + _offsetY);
	}
}
