package belvira;

/**
 * Raised when an asynchronous operation ends.
 */
public class AsyncCompletedEvent extends LeadEvent {
	private static final long serialVersionUID = 1L;

	public AsyncCompletedEvent(Object source) {
		super(source);
	}
}
