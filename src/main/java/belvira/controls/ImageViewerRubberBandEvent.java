/*
 * Event data with two points that are set through setters after construction. Each point is null
 * until it is set, and the getters return the stored reference.
 */
package belvira.controls;

import belvira.LeadEvent;
import belvira.LeadPointD;

public class ImageViewerRubberBandEvent extends LeadEvent
{
	private static final long serialVersionUID = -7819208228011515280L;

	public LeadPointD getPoint1()
	{
		return point1;
	}

	private LeadPointD point1;
	private LeadPointD point2;

	public ImageViewerRubberBandEvent(Object sender)
	{
		super(sender);
	}

	public LeadPointD getPoint2()
	{
		return point2;
	}

	public void setPoint2(LeadPointD value)
	{
		point2 = value;
	}

	public void setPoint1(LeadPointD point1)
	{
		this.point1 = point1;
	}
}
