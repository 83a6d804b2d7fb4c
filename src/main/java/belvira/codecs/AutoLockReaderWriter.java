package belvira.codecs;

import java.util.concurrent.locks.Lock;

/**
 * Holds the locks it is given until it is closed; a null lock is ignored.
 */
public class AutoLockReaderWriter implements AutoCloseable {
    private Lock _lock;

    public void doLock(Lock lock) {
        if (lock != null) {
            lock.lock();
            _lock = lock;
        }
    }

    @Override
    public void close() {
        if (_lock != null) {
            _lock.unlock();
            _lock = null;
        }
    }
}
