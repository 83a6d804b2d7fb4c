/*
 * Listener that receives an AsyncCompletedEvent when an asynchronous load has ended.
 */
package belvira;

import java.util.EventListener;

public interface AsyncLoadCompletedListener extends EventListener {
	void onAsyncLoadCompleted(AsyncCompletedEvent e);
}
