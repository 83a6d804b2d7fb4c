package belvira.creditcards;

import belvira.RasterImage;

import ltcc.L_CC_DetectionInfo;
import ltcc.ltccConstants;

/**
 * Result of scanning one frame: status, orientation, edge and offset data, digit predictions,
 * expiry and an optional card image. Mirrors the native L_CC_DetectionInfo struct field by field.
 */
public class DetectionInfo {
	private ScanFrameStatus _status;
    private boolean _flipped;
	private int _yOffset;
    private int[] _xOffsets;
    private int _xOffsetsCount;
    private boolean _topEdgeFound;
    private boolean _bottomEdgeFound;
    private boolean _leftEdgeFound;
    private boolean _rightEdgeFound;
    private float _focusScore;
	private int[] _prediction;
	private int _predictionCount;
	private int _expiryMonth;
	private int _expiryYear;
    private boolean _createCardImage;
    private RasterImage _cardImage;

	/**
	 * Copies every field out of the native struct. A null struct yields an object with a null
	 * status, null arrays, false flags and zeros.
	 */
	static DetectionInfo fromUnmanaged(L_CC_DetectionInfo detectionInfo)
	{
		DetectionInfo retVal = new DetectionInfo();
    	if (detectionInfo != null)
    	{
    		retVal._xOffsets = new int[detectionInfo.getXOffsets().length];
    		retVal._prediction = new int[detectionInfo.getPrediction().length];
    		
			retVal.setStatus(ScanFrameStatus.forValue(detectionInfo.getStatus()));
			// Native flags become Java booleans through LM_UM2M_BOOL, and toUnmanaged turns them
			// back with LM_M2UM_BOOL.
			retVal.setFlipped(InternalTools.LM_UM2M_BOOL(detectionInfo.getFlipped()));
			// Native integers arrive as long and are narrowed to int.
			retVal.setYOffset(InternalTools.longToInt(detectionInfo.getYOffset()));
			// The array keeps the native array's full length, which need not equal the count
			// copied below. Both are taken as given.
			retVal.setXOffsets(InternalTools.longArrayToIntArray(detectionInfo.getXOffsets()));
			retVal.setXOffsetsCount(InternalTools.longToInt(detectionInfo.getXOffsetsCount()));
			retVal.setTopEdgeFound(InternalTools.LM_UM2M_BOOL(detectionInfo.getTopEdgeFound()));
			retVal.setBottomEdgeFound(InternalTools.LM_UM2M_BOOL(detectionInfo.getBottomEdgeFound()));
			retVal.setLeftEdgeFound(InternalTools.LM_UM2M_BOOL(detectionInfo.getLeftEdgeFound()));
			retVal.setRightEdgeFound(InternalTools.LM_UM2M_BOOL(detectionInfo.getRightEdgeFound()));
			retVal.setFocusScore(detectionInfo.getFocusScore());
			retVal.setPrediction(InternalTools.longArrayToIntArray(detectionInfo.getPrediction()));
			retVal.setPredictionCount(InternalTools.longToInt(detectionInfo.getPredictionCount()));
			retVal.setExpiryMonth(InternalTools.longToInt(detectionInfo.getExpiryMonth()));
			retVal.setExpiryYear(InternalTools.longToInt(detectionInfo.getExpiryYear()));
			retVal.setCreateCardImage(InternalTools.LM_UM2M_BOOL(detectionInfo.getCreateCardImage()));
			
			// A handle of 0 means no image and maps to null; toUnmanaged maps null back to 0.
			if(detectionInfo.getCardImage() != 0)
				retVal.setCardImage(RasterImage.createFromBitmapHandle(detectionInfo.getCardImage()));
			else retVal.setCardImage(null);
			
    	}
    	return retVal;
	}
	
	/**
	 * Builds a new native struct from these fields, which the caller deletes, as the CreditCard
	 * constructor does. The status must be set: a null status throws NullPointerException here,
	 * and a DetectionInfo made with the no-argument constructor has none.
	 */
	L_CC_DetectionInfo toUnmanaged() {

		L_CC_DetectionInfo unmanaged = new L_CC_DetectionInfo();
		unmanaged.setStructSize(ltccConstants.SIZEOF_DETECTIONINFO);
		unmanaged.setStatus(_status.value());
		unmanaged.setFlipped(InternalTools.LM_M2UM_BOOL(_flipped));
		unmanaged.setYOffset(_yOffset);
		unmanaged.setXOffsets(InternalTools.IntArrayToLongArray(_xOffsets));
		unmanaged.setXOffsetsCount(_xOffsetsCount);
		unmanaged.setTopEdgeFound(InternalTools.LM_M2UM_BOOL(_topEdgeFound));
		unmanaged.setBottomEdgeFound(InternalTools.LM_M2UM_BOOL(_bottomEdgeFound));
		unmanaged.setLeftEdgeFound(InternalTools.LM_M2UM_BOOL(_leftEdgeFound));
		unmanaged.setRightEdgeFound(InternalTools.LM_M2UM_BOOL(_rightEdgeFound));
		unmanaged.setFocusScore(_focusScore);
		unmanaged.setPrediction(InternalTools.IntArrayToLongArray(_prediction));
		unmanaged.setPredictionCount(_predictionCount);
		unmanaged.setExpiryMonth(_expiryMonth);
		unmanaged.setExpiryYear(_expiryYear);
		unmanaged.setCreateCardImage(InternalTools.LM_M2UM_BOOL(_createCardImage));
		// Passes the image's current bitmap handle; with no image the field is 0.
		if(_cardImage != null)
			unmanaged.setCardImage(_cardImage.getCurrentBitmapHandle());
		else 	unmanaged.setCardImage(0);
	
		return unmanaged;
	}

	/***
	 * This value tells you if the scan was successful or not.
	 * @return The scan status.
	 */
	public ScanFrameStatus getStatus() {
		return _status;
	}

	/***
	 * Setter for {@link #getStatus}.
	 * <p>
	 * Setter for {@link #getStatus}.
	 * </p>
	 * @param value The value of which is set to {@link #getStatus}.
	 */
	public void setStatus(ScanFrameStatus value) {
		_status = value;
	}

	/***
	 * Holds whether a 180 degree orientation of the frame was found.
	 * <p>
	 * Holds whether a 180 degree orientation of the frame was found.
	 * </p>
	 * @return The 180 degree flip orientation.
	 */
	public boolean isFlipped() {
		return _flipped;
	}

	/***
	 * Setter for {@link #isFlipped()}.
	 * <p>
	 * Setter for {@link #isFlipped()}.
	 * </p>
	 * @param value The 180 degree flip orientation.
	 */
	public void setFlipped(boolean value) {
		_flipped = value;
	}

	/***
	 * Holds the y offset of the card.
	 * @return The y offset of the card.
	 */
	public int getYOffset() {
		return _yOffset;
	}

	/***
	 * Setter for {@link #getYOffset()}.
	 * <p>
	 * Setter for {@link #getYOffset()}.
	 * </p>
	 * @param value The y offset of the card.
	 */
	public void setYOffset(int value) {
		_yOffset = value;
	}

	/***
	 * Holds the x offsets of the card.
	 * @return The x offsets of the card.
	 */
	public int[] getXOffsets() {
		// Returns the stored array itself, not a copy. Changes the caller makes show up in this
		// object and in a later toUnmanaged.
		return _xOffsets;
	}
	/***
	 * Setter of {@link #getXOffsets()}.
	 * <p>
	 * Setter of {@link #getXOffsets()}.
	 * </p>
	 * @param value The x offsets of the card.
	 */
	public void setXOffsets(int[] value) {
		// Stores the array itself, and the count is not updated to match its length.
		_xOffsets = value;
	}

	/***
	 * Number of x offsets.
	 * @return Number of x offsets.
	 */
	public int getXOffsetsCount() {
		return _xOffsetsCount;
	}

	/***
	 * Setter of {@link #getXOffsetsCount()}.
	 * <p>
	 * Setter of {@link #getXOffsetsCount()}.
	 * </p>
	 * @param value Number of x offsets.
	 */
	public void setXOffsetsCount(int value) {
		_xOffsetsCount = value;
	}

	/***
	 * Set to {@code true} if the top edge of the frame is found.
	 * <p>
	 * Set to {@code true} if the top edge of the frame is found.
	 * </p>
	 * @return Set to {@code true} if the top edge of the frame is found.
	 */
	public boolean isTopEdgeFound() {
		return _topEdgeFound;
	}

	/***
	 * Setter of {@link #isTopEdgeFound()}.
	 * <p>
	 * Setter of {@link #isTopEdgeFound()}.
	 * </p>
	 * @param value Set to {@code true} if the top edge of the frame is found.
	 */
	public void setTopEdgeFound(boolean value) {
		_topEdgeFound = value;
	}

	/***
	 * Set to {@code true} if the bottom edge of the frame is found.
	 * <p>
	 * Set to {@code true} if the bottom edge of the frame is found.
	 * </p>
	 * @return Set to {@code true} if the bottom edge of the frame is found.
	 */
	public boolean isBottomEdgeFound() {
		return _bottomEdgeFound;
	}

	/***
	 * Setter of {@link #isBottomEdgeFound()}.
	 * <p>
	 * Setter of {@link #isBottomEdgeFound()}.
	 * </p>
	 * @param value Set to {@code true} if the bottom edge of the frame is found.
	 */
	public void setBottomEdgeFound(boolean value) {
		_bottomEdgeFound = value;
	}

	/***
	 * Set to {@code true} if the left edge of the frame is found.
	 * <p>
	 * Set to {@code true} if the left edge of the frame is found.
	 * </p>
	 * @return Set to {@code true} if the left edge of the frame is found.
	 */
	public boolean isLeftEdgeFound() {
		return _leftEdgeFound;
	}

	/***
	 * Setter of {@link #isLeftEdgeFound()}.
	 * <p>
	 * Setter of {@link #isLeftEdgeFound()}.
	 * </p>
	 * @param value Set to {@code true} if the left edge of the frame is found.
	 */
	public void setLeftEdgeFound(boolean value) {
		_leftEdgeFound = value;
	}

	/***
	 * Set to {@code true} if the right edge of the frame is found.
	 * <p>
	 * Set to {@code true} if the right edge of the frame is found.
	 * </p>
	 * @return Set to {@code true} if the right edge of the frame is found.
	 */
	public boolean isRightEdgeFound() {
		return _rightEdgeFound;
	}

	/***
	 * Setter of {@link #isRightEdgeFound()}.
	 * <p>
	 * Setter of {@link #isRightEdgeFound()}.
	 * </p>
	 * @param value Set to {@code true} if the right edge of the frame is found.
	 */
	public void setRightEdgeFound(boolean value) {
		_rightEdgeFound = value;
	}

	/***
	 * Holds the focus score of the frame.
	 * @return The focus score of the frame.
	 */
	public float getFocusScore() {
		return _focusScore;
	}

	/***
	 * Setter of {@link #getFocusScore()}.
	 * <p>
	 * Setter of {@link #getFocusScore()}.
	 * </p>
	 * @param value The focus score of the frame.
	 */
	public void setFocusScore(float value) {
		_focusScore = value;
	}

	/***
	 * Holds the digit predictions for the card.
	 * @return The digit predictions for the card.
	 */
	public int[] getPrediction() {
		// Returns the stored array itself, not a copy.
		return _prediction;
	}

	/***
	 * Setter of {@link #getPrediction()}
	 * <p>
	 * Setter of {@link #getPrediction()}
	 * </p>
	 * @param value The digit predictions for the card.
	 */
	public void setPrediction(int[] value) {
		// Stores the array itself, and getPredictionCount is not updated to match.
		_prediction = value;
	}

	/***
	 * Holds the count of {@link #getPrediction()}
	 * <p>
	 * Holds the count of {@link #getPrediction()}
	 * </p>
	 * @return Count of {@link #getPrediction()}
	 */
	public int getPredictionCount() {
		return _predictionCount;
	}

	/***
	 * Setter of {@link #getPredictionCount()}.
	 * <p>
	 * Setter of {@link #getPredictionCount()}.
	 * </p>
	 * @param value Count of {@link #getPrediction()}
	 */
	public void setPredictionCount(int value) {
		_predictionCount = value;
	}

	/***
	 * Holds the expiry month detected in the frame.
	 * @return The expiry month detected in the frame.
	 */
	public int getExpiryMonth() {
		return _expiryMonth;
	}

	/***
	 * Setter of {@link #getExpiryMonth()}.
	 * <p>
	 * Setter of {@link #getExpiryMonth()}.
	 * </p>
	 * @param value The expiry month detected in the frame.
	 */
	public void setExpiryMonth(int value) {
		_expiryMonth = value;
	}

	/***
	 * Holds the expiry year detected in the frame.
	 * @return The expiry year detected in the frame.
	 */
	public int getExpiryYear() {
		return _expiryYear;
	}

	/***
	 * Setter of {@link #getExpiryYear()}.
	 * <p>
	 * Setter of {@link #getExpiryYear()}.
	 * </p>
	 * @param value The expiry year detected in the frame.
	 */
	public void setExpiryYear(int value) {
		_expiryYear = value;
	}

	/***
	 * Set to {@code true} if you want to create the card image.
	 * <p>
	 * Set to {@code true} if you want to create the card image.
	 * </p>
	 * @return {@code true} to create the card image.
	 */
	public boolean isCreateCardImage() {
		return _createCardImage;
	}

	/***
	 * Setter of {@link #isCreateCardImage()}.
	 * <p>
	 * Setter of {@link #isCreateCardImage()}.
	 * </p>
	 * @param value {@code true} to create the card image.
	 */
	public void setCreateCardImage(boolean value) {
		// This flag reaches the native side only through toUnmanaged, so set it before that call.
		_createCardImage = value;
	}

	/***
	 * The card image.
	 * @return {@code RasterImage}
	 */
	public RasterImage getCardImage() {
		return _cardImage;
	}

	/***
	 * Setter of {@link #getCardImage()}.
	 * <p>
	 * Setter of {@link #getCardImage()}.
	 * </p>
	 * @param value RasterImage
	 */
	public void setCardImage(RasterImage value) {
		// Stores the reference. toUnmanaged passes this image's current bitmap handle.
		_cardImage = value;
	}
}
