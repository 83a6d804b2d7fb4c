package belvira;

/**
 * How an image is sized into a box: NORMAL keeps its size, FIT shrinks it to fit inside the box
 * and keeps its aspect ratio.
 */
public enum RasterPaintSizeMode {
	NORMAL,
	FIT
}
