/*
 * Wraps a native filter-data pointer with its byte size and filter index, built from a FILEINFO or
 * rebuilt from a CodecsOptimizedLoadData, and writes it into a LOADFILEOPTION for loading. A size
 * of zero marks data passed by pointer and guarded by a write lock, while a nonzero size marks a
 * byte block that is copied. dispose frees the pointer once, using GlobalFree for user data with a
 * nonzero size and FreeFilterData for data from FILEINFO, and finalize calls it as a fallback.
 */
package belvira.codecs;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import belvira.ltkrn_2;

class CodecsFilterData {

    /**
     * Set on the first dispose so later calls, including the one from finalize, return at once.
     */
    private transient boolean _isDisposed;

    private long _pFilterData;

    /**
     * Zero means the pointer is shared by reference under _lock; nonzero is the byte length that
     * toOptimizedLoadData copies out.
     */
    private long _uFilterDataSize;

    private int _nFilter;

    /**
     * True only when built by fromOptimizedLoadData; it selects which free routine dispose uses.
     */
    private boolean _isUserData;

    public Lock _lock;

    private ReentrantReadWriteLock _reentrantLock;

    public boolean _bTotalPages;

    private CodecsFilterData() {
        _isDisposed = false;
    }

    @Override
    protected void finalize() {
        try {
            dispose();
        } catch (Throwable ignored) {
        }
    }

    public synchronized void dispose() {
        if (_isDisposed)
            return;

        _isDisposed = true;

        if (_pFilterData != 0) {
            // User data is freed only when it was allocated here from a byte copy; a pointer taken
            // from CodecsOptimizedLoadData with size zero is left alone.
            if (_isUserData) {
                if (_uFilterDataSize != 0) {
                    ltkrn_2.GlobalFree(_pFilterData);
                }
            } else {
                ltfil.FreeFilterData(_nFilter, _pFilterData, _uFilterDataSize, 1);

                if (_lock != null)
                    _lock = null;

                if (_reentrantLock != null)
                    _reentrantLock = null;
            }

            _pFilterData = 0;
        }
    }

    private CodecsFilterData(FILEINFO info, boolean bTotalPages) {
        _isDisposed = false;
        _lock = null;

        if (info.pFilterData != 0) {
            _pFilterData = info.pFilterData;
            _uFilterDataSize = info.uFilterDataSize;
            _nFilter = info.nFilter;
            _bTotalPages = bTotalPages;

            // Only size-zero data gets a lock, because it is handed out by pointer instead of
            // copied.
            if (_uFilterDataSize == 0) {
                _reentrantLock = new ReentrantReadWriteLock();
                _lock = _reentrantLock.writeLock();
            }

        } else {
            _pFilterData = 0;
            _uFilterDataSize = 0;
            _nFilter = -1;
            _bTotalPages = false;
        }

        _isUserData = false;
    }

    /**
     * Two nulls or the same object match, and null matches any instance whose pointer is 0;
     * otherwise all four fields must be equal, while _isUserData and the lock are not compared.
     */
    public static boolean isSameFilterData(CodecsFilterData data1, CodecsFilterData data2) {
        if (data1 == data2)
            return true;
        if (data1 == null)
            return data2._pFilterData == 0;
        if (data2 == null)
            return data1._pFilterData == 0;

        return data1._pFilterData == data2._pFilterData &&
                data1._uFilterDataSize == data2._uFilterDataSize &&
                data1._nFilter == data2._nFilter &&
                data1._bTotalPages == data2._bTotalPages;
    }

    static CodecsFilterData getFilterData(FILEINFO info, boolean bTotalPages) {
        if (info != null && info.pFilterData != 0)
            return new CodecsFilterData(info, bTotalPages);
        else
            return null;
    }

    static void setFilterData(LOADFILEOPTION loadFileOption,
                              CodecsFilterData data,
                              boolean bTotalPages,
                              AutoLockReaderWriter lock) {
        // When total pages are requested, data captured without them is not applied:
        // data._bTotalPages false with bTotalPages true takes the else branch and clears the
        // fields and flag.
        if (data != null && data._pFilterData != 0 && (!bTotalPages || data._bTotalPages)) {
            loadFileOption.pFilterData = data._pFilterData;
            loadFileOption.uFilterDataSize = data._uFilterDataSize;
            loadFileOption.nFilter = data._nFilter;

            // flag 4 marks the filter data as set
            loadFileOption.Flags2 |= 4;
            // Passes _lock, which is null unless the data has size zero.
            lock.doLock(data._lock);
        } else {
            loadFileOption.pFilterData = 0;
            loadFileOption.uFilterDataSize = 0;
            loadFileOption.nFilter = 0;

            loadFileOption.Flags2 &= ~4;
        }
    }

    CodecsOptimizedLoadData toOptimizedLoadData(boolean required) {
        CodecsOptimizedLoadData optimizedData;

        // Size-zero data yields null when not required; any returned object carries the codec
        // index.
        if (!required && _uFilterDataSize == 0) {
            optimizedData = null;
        } else {
            optimizedData = new CodecsOptimizedLoadData();
            optimizedData.setCodecIndex(_nFilter);

            // Sized data is copied into a Java array, so size 512 gives a 512-byte array;
            // size-zero data passes the raw pointer together with its lock.
            if (_uFilterDataSize != 0) {
                byte[] bytes = new byte[(int) _uFilterDataSize];
                ltkrn_2.Memcpy2(bytes, _pFilterData, bytes.length);
                optimizedData.setData(bytes);
            } else {
                optimizedData.setUnmanagedData(_pFilterData);
                optimizedData.setLock(_lock);
            }
        }

        return optimizedData;
    }

    static CodecsFilterData fromOptimizedLoadData(CodecsOptimizedLoadData optimizedData) {
        if (optimizedData == null)
            return null;

        long pFilterData;
        byte[] bytes = optimizedData.getData();

        // A non-empty byte array takes precedence over the unmanaged pointer; null is returned
        // when neither is present or the allocation fails.
        if (bytes == null || bytes.length == 0) {
            if (optimizedData.getUnmanagedData() == 0)
                return null;

            pFilterData = optimizedData.getUnmanagedData();
        } else {
            pFilterData = ltkrn_2.GlobalAlloc(bytes.length, 1);

            if (pFilterData == 0)
                return null;

            ltkrn_2.Memcpy1(pFilterData, bytes, bytes.length);
        }

        CodecsFilterData data = new CodecsFilterData();
        data._pFilterData = pFilterData;
        // Size stays 0 on the pointer path, so dispose skips freeing the borrowed memory and
        // hasUnmanagedData reports true.
        data._uFilterDataSize = (bytes != null) ? bytes.length : 0;
        data._nFilter = optimizedData.getCodecIndex();
        data._isUserData = true;
        data._lock = optimizedData.getLock();

        return data;
    }

    /**
     * Zeroes the fields without freeing anything, so a later dispose releases nothing; _nFilter
     * becomes 0 here, not -1 as in the empty constructor case.
     */
    void clear() {
        _pFilterData = 0;
        _uFilterDataSize = 0;
        _nFilter = 0;
        _isUserData = false;
    }

    /**
     * True only for a nonzero pointer with size zero, meaning data shared by reference rather than
     * copied.
     */
    public boolean hasUnmanagedData() {
        return _pFilterData != 0 && _uFilterDataSize == 0;
    }
}
