package belvira;

/**
 * Layouts of YUV 4:2:0 data: NV21 and NV12 carry a Y plane then interleaved chroma (V first in
 * NV21, U first in NV12); YV12 and I420 carry a Y plane then two chroma planes (V first in YV12,
 * U first in I420).
 */
public enum RasterYUVFormat {
	NV21,
	NV12,
	YV12,
	I420
}
