package belvira.codecs;

/**
 * Load options handed to the native loader; Flags2 bit 4 marks the filter data as set.
 */
public class LOADFILEOPTION {
    public long pFilterData;
    public long uFilterDataSize;
    public int nFilter;
    public int Flags2;
}
