package belvira;

import java.util.EventObject;

/**
 * Base of the library's events; getEmpty gives an event that carries only its source.
 */
public class LeadEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public LeadEvent(Object source) {
		super(source);
	}

	public static LeadEvent getEmpty(Object source) {
		return new LeadEvent(source);
	}
}
