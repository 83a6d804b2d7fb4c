package belvira.controls;

import belvira.LeadPointD;

/**
 * The state of a pinch: both finger positions in control pixels (null when the pinch was
 * cancelled), the distance ratio to the previous event, the distance between the fingers in
 * pixels and the angle of the line between them in degrees.
 */
public class PinchGestureEvent {
	private final LeadPointD position1;
	private final LeadPointD position2;
	private final double scale;
	private final double distance;
	private final double angle;

	public PinchGestureEvent(LeadPointD position1, LeadPointD position2, double scale,
			double distance, double angle) {
		this.position1 = position1;
		this.position2 = position2;
		this.scale = scale;
		this.distance = distance;
		this.angle = angle;
	}

	public LeadPointD getPosition1() {
		return position1;
	}

	public LeadPointD getPosition2() {
		return position2;
	}

	public double getScale() {
		return scale;
	}

	public double getDistance() {
		return distance;
	}

	public double getAngle() {
		return angle;
	}
}
