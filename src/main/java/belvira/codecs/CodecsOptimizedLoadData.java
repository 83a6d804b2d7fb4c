package belvira.codecs;

import java.util.concurrent.locks.Lock;

/**
 * Filter data kept from one load for the next: a byte copy, or a native pointer with its lock.
 */
public class CodecsOptimizedLoadData {
    private int _codecIndex;
    private byte[] _data;
    private long _unmanagedData;
    private Lock _lock;

    public int getCodecIndex() {
        return _codecIndex;
    }

    public void setCodecIndex(int value) {
        _codecIndex = value;
    }

    public byte[] getData() {
        return _data;
    }

    public void setData(byte[] value) {
        _data = value;
    }

    public long getUnmanagedData() {
        return _unmanagedData;
    }

    public void setUnmanagedData(long value) {
        _unmanagedData = value;
    }

    public Lock getLock() {
        return _lock;
    }

    public void setLock(Lock value) {
        _lock = value;
    }
}
