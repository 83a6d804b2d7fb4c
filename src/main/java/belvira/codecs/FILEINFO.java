package belvira.codecs;

/**
 * File information filled by the native loader; only the filter data fields are used here.
 */
public class FILEINFO {
    public long pFilterData;
    public long uFilterDataSize;
    public int nFilter;
}
