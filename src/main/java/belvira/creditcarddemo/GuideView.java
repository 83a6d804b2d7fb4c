/*
 * Draws a card-scanning guide over its parent: a dashed white outline of the scan rectangle, green
 * marks on each of its four edges, a fixed prompt above it and two optional status lines inside
 * it. updateArea stores the rectangle and derives stroke widths, text size and the three text
 * anchors from it. updateView stores the alignment bits and message switches that onDraw reads.
 * updateArea does not invalidate, so a new area appears only on the next draw.
 */
package belvira.creditcarddemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import belvira.LeadRect;

public class GuideView extends android.view.View
{
    // Alignment flags Constants for use with updateView
    public static final int ALIGNMENT_LEFT = 0x00000001;
    /**
     * Each flag is a separate bit so they can be OR-ed, e.g. ALIGNMENT_LEFT | ALIGNMENT_TOP = 3
     * draws full lines on both of those edges.
     */
    public static final int ALIGNMENT_TOP = 0x00000002;
    public static final int ALIGNMENT_RIGHT = 0x0000004;
    public static final int ALIGNMENT_BOTTOM = 0x0000008;

    /**
     * Pixel length of each corner stub on an unaligned edge; it does not scale with the rectangle.
     */
    private static final int CORNER_LENGTH = 60;

    private final static String CARD_POSITION_MSG = "Make sure the Card fits within the guide area";
    private final static String PROCESSING_FRAME_MSG = "PROCESSING FRAME...HOLD STILL";
    private final static String EXPIRY_MSG = "NUMBERS FOUND...TAP TO SKIP EXPIRY";

    /**
     * Text anchors set by updateArea; x is the horizontal centre because mTextPaint is
     * centre-aligned.
     */
    private PointF mCardMsgPosition = new PointF();
    private PointF mProcessMsgPosition = new PointF();
    private PointF mExpiryMsgPosition = new PointF();
    /**
     * Holds the reference passed to updateArea.
     */
    private LeadRect mScanRect = new LeadRect();
    private final Paint mBaseAreaPaint;
    private final Paint mThickPaint;
    private final Paint mTextPaint;
    /**
     * Bitmask of ALIGNMENT_* bits; 0, the initial value, gives corner stubs on all four edges.
     */
    private int mCardAlignmentFlags;
    private boolean mShowProcessingMsg;
    private boolean mShowExpiryMsg;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here; paint sizes are left for updateArea to set.
     */
    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mBaseAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBaseAreaPaint.setColor(Color.WHITE);
        mBaseAreaPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 20 on and 20 off, starting at phase 0.
        mBaseAreaPaint.setPathEffect(new DashPathEffect(new float[]{20.0f, 20.0f}, 0));

        mThickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThickPaint.setColor(Color.GREEN);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = mScanRect.getLeft();
        float top = mScanRect.getTop();
        float right = mScanRect.getRight();
        float bottom = mScanRect.getBottom();

        canvas.drawText(CARD_POSITION_MSG, mCardMsgPosition.x, mCardMsgPosition.y, mTextPaint);
        canvas.drawRect(left, top, right, bottom, mBaseAreaPaint);

        // Aligned edges get a full line, the others only corner marks
        if ((mCardAlignmentFlags & ALIGNMENT_LEFT) == ALIGNMENT_LEFT) {
            canvas.drawLine(left, top, left, bottom, mThickPaint);
        } else {
            canvas.drawLine(left, top, left, top + CORNER_LENGTH, mThickPaint);
            canvas.drawLine(left, bottom, left, bottom - CORNER_LENGTH, mThickPaint);
        }

        if ((mCardAlignmentFlags & ALIGNMENT_RIGHT) == ALIGNMENT_RIGHT) {
            canvas.drawLine(right, top, right, bottom, mThickPaint);
        } else {
            canvas.drawLine(right, top, right, top + CORNER_LENGTH, mThickPaint);
            canvas.drawLine(right, bottom, right, bottom - CORNER_LENGTH, mThickPaint);
        }

        if ((mCardAlignmentFlags & ALIGNMENT_TOP) == ALIGNMENT_TOP) {
            canvas.drawLine(left, top, right, top, mThickPaint);
        } else {
            canvas.drawLine(left, top, left + CORNER_LENGTH, top, mThickPaint);
            canvas.drawLine(right, top, right - CORNER_LENGTH, top, mThickPaint);
        }

        if ((mCardAlignmentFlags & ALIGNMENT_BOTTOM) == ALIGNMENT_BOTTOM) {
            canvas.drawLine(left, bottom, right, bottom, mThickPaint);
        } else {
            canvas.drawLine(left, bottom, left + CORNER_LENGTH, bottom, mThickPaint);
            canvas.drawLine(right, bottom, right - CORNER_LENGTH, bottom, mThickPaint);
        }

        // The processing text sits just above the vertical centre and the expiry text just below
        // it.
        if (mShowProcessingMsg) {
            canvas.drawText(PROCESSING_FRAME_MSG, mProcessMsgPosition.x, mProcessMsgPosition.y, mTextPaint);
        }

        if (mShowExpiryMsg) {
            canvas.drawText(EXPIRY_MSG, mExpiryMsgPosition.x, mExpiryMsgPosition.y, mTextPaint);
        }
    }

    public void updateArea(LeadRect scanRect){
        mScanRect = scanRect;
        // Stroke widths follow the rectangle width, e.g. width 800 gives 4 for the dashed outline
        // and 8 for the green marks.
        mBaseAreaPaint.setStrokeWidth(mScanRect.getWidth() / 200);

        // Make our thickPaint a bit thicker
        mThickPaint.setStrokeWidth(mScanRect.getWidth() / 100);

        // Determine a text size that will work for our current Scan Area, use
        // 50% of the width/height
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(CARD_POSITION_MSG, 0, CARD_POSITION_MSG.length(), bounds);

        // Grows the text in steps of 5 until the prompt reaches half the width or half the height.
        // Size never shrinks, so a later, smaller area keeps the larger text.
        while(bounds.width() < mScanRect.getWidth() * 0.50f && bounds.height() < mScanRect.getHeight() * 0.50f) {
            mTextPaint.setTextSize(mTextPaint.getTextSize() + 5.0f);
            mTextPaint.getTextBounds(CARD_POSITION_MSG, 0, CARD_POSITION_MSG.length(), bounds);
        }

        // The prompt baseline sits half a text height above the rectangle top.
        mCardMsgPosition.set(mScanRect.getX() + mScanRect.getWidth() / 2.0f, mScanRect.getY() - bounds.height() / 2.0f);
        // With y 100, height 400 and text height 40, the processing line lands at 280 and the
        // expiry line at 320, around the centre at 300.
        mProcessMsgPosition.set(mScanRect.getX() + mScanRect.getWidth() / 2.0f, mScanRect.getY() + (mScanRect.getHeight() - bounds.height()) / 2.0f);
        mExpiryMsgPosition.set(mScanRect.getX() + mScanRect.getWidth() / 2.0f, mScanRect.getY() + (mScanRect.getHeight() + bounds.height()) / 2.0f);
    }

    /**
     * Invalidates only when a value changed, so calling this with unchanged values on every frame
     * causes no redraw. invalidate() is meant for the UI thread, so callers should be on it.
     */
    public void updateView(int alignmentFlags, boolean showProcessingMsg, boolean showExpiryMsg) {
        boolean redrawView = false;

        if (mCardAlignmentFlags != alignmentFlags) {
            mCardAlignmentFlags = alignmentFlags;
            redrawView = true;
        }

        if (mShowProcessingMsg != showProcessingMsg) {
            mShowProcessingMsg = showProcessingMsg;
            redrawView = true;
        }

        if (mShowExpiryMsg != showExpiryMsg) {
            mShowExpiryMsg = showExpiryMsg;
            redrawView = true;
        }

        if (redrawView) {
            invalidate();
        }
    }
}
