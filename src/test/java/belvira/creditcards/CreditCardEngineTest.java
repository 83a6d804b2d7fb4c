package belvira.creditcards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belvira.LTLibrary;
import belvira.LeadRect;
import belvira.Platform;
import ltcc.L_CC_DetectionInfo;
import ltcc.L_CC_Frame;
import ltcc.L_CC_ScannerAnalytics;
import ltcc.ltccConstants;
import ltcc.ltcc;

/**
 * The engine behind the FORMS licence check: the scanner's constructor stays locked, so frames are
 * scanned through the same native calls that CreditCardScanner makes.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCardEngineTest {
	private static final int WIDTH = 640, HEIGHT = 400;
	private long scanner;

	@Before
	public void createScanner() {
		Platform.setLibPath(System.getProperty("native.dir"));
		Platform.loadLibrary(LTLibrary.BELVIRA);
		Platform.loadLibrary(LTLibrary.CREDIT_CARDS);
		long[] handle = new long[1];
		assertEquals(1, ltcc.L_CC_CreateScanner(handle, null));
		scanner = handle[0];
	}

	@After
	public void destroyScanner() {
		assertEquals(1, ltcc.L_CC_DestroyScanner(scanner));
	}

	/** The test card's luma with a neutral chroma plane, as an NV21 preview frame. */
	private static byte[] cardFrame() throws Exception {
		BufferedImage image = ImageIO.read(CreditCardEngineTest.class.getResourceAsStream("card.png"));
		byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		image.getRaster().getDataElements(0, 0, WIDTH, HEIGHT, nv21);
		return nv21;
	}

	private DetectionInfo scan(byte[] nv21) {
		Frame frame = new Frame();
		frame.setWidth(WIDTH);
		frame.setHeight(HEIGHT);
		frame.setImageFormat(ImageFormat.YUV420);
		frame.setOrientation(FrameOrientation.LANDSCAPE_LEFT);
		frame.setImageData(nv21);
		L_CC_Frame nativeFrame = frame.toUnmanaged();
		L_CC_DetectionInfo nativeInfo = new L_CC_DetectionInfo();
		nativeInfo.setStructSize(ltccConstants.SIZEOF_DETECTIONINFO);
		assertEquals(1, ltcc.L_CC_ScanFrame(scanner, nativeFrame, nativeInfo));
		DetectionInfo info = DetectionInfo.fromUnmanaged(nativeInfo);
		nativeInfo.delete();
		nativeFrame.delete();
		return info;
	}

	private int framesScanned() {
		L_CC_ScannerAnalytics analytics = new L_CC_ScannerAnalytics();
		analytics.setStructSize(ltccConstants.SIZEOF_SCANNERANALYTICS);
		assertEquals(1, ltcc.L_CC_GetScannerAnalytics(scanner, analytics));
		return ScannerAnalytics.fromUnmanaged(analytics).getFramesScannedCount();
	}

	@Test
	public void readsTheCardNumberAndExpiry() throws Exception {
		DetectionInfo info = scan(cardFrame());
		assertEquals(ScanFrameStatus.NUMBERS_FOUND, info.getStatus());
		assertEquals(16, info.getPredictionCount());
		assertArrayEquals(new int[] { 4, 5, 3, 9, 1, 4, 8, 8, 0, 3, 4, 3, 6, 7, 8, 0 }, Arrays.copyOf(info.getPrediction(), 16));
		assertEquals(16, info.getXOffsetsCount());
		assertTrue(info.getXOffsets()[4] - info.getXOffsets()[3] > info.getXOffsets()[3] - info.getXOffsets()[2]);
		assertTrue(info.isLeftEdgeFound() && info.isTopEdgeFound() && info.isRightEdgeFound() && info.isBottomEdgeFound());

		CreditCard card = new CreditCard(info);
		assertEquals("4539148803436780", card.getCardNumber());
		assertEquals(12, card.getExpiryMonth());
		assertEquals(2045, card.getExpiryYear());
		assertEquals(CardType.VISA, card.getCardType());
	}

	@Test
	public void blankAndBlurredFramesGiveNoNumber() throws Exception {
		byte[] blank = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(blank, (byte) 128);
		DetectionInfo info = scan(blank);
		assertEquals(ScanFrameStatus.MORE_FRAMES_NEEDED, info.getStatus());
		assertEquals(0, info.getPredictionCount());

		byte[] card = cardFrame(), blurred = card.clone();
		for (int y = 4; y < HEIGHT - 4; y++)
			for (int x = 4; x < WIDTH - 4; x++) {
				int sum = 0;
				for (int i = -4; i <= 4; i++)
					for (int j = -4; j <= 4; j++)
						sum += card[(y + i) * WIDTH + x + j] & 0xff;
				blurred[y * WIDTH + x] = (byte) (sum / 81);
			}
		assertEquals(ScanFrameStatus.LOW_FOCUS_SCORE, scan(blurred).getStatus());
	}

	@Test
	public void keepsTheReadAcrossFramesUntilReset() throws Exception {
		byte[] blank = new byte[WIDTH * HEIGHT * 3 / 2];
		scan(cardFrame());
		assertEquals(ScanFrameStatus.NUMBERS_FOUND, scan(blank).getStatus());
		assertEquals(2, framesScanned());
		assertEquals(1, ltcc.L_CC_ResetScanner(scanner));
		assertEquals(ScanFrameStatus.MORE_FRAMES_NEEDED, scan(blank).getStatus());
		assertEquals(3, framesScanned());
	}

	@Test
	public void tellsTheCardTypeAndTheGuideFrame() {
		assertEquals(CardType.AMERICAN_EXPRESS, CreditCardScanner.getCardType("378282246310005"));
		assertEquals(CardType.DINERS_CLUB, CreditCardScanner.getCardType("30569309025904"));
		assertEquals(CardType.DISCOVER, CreditCardScanner.getCardType("6011111111111117"));
		assertEquals(CardType.JCB, CreditCardScanner.getCardType("3530111333300000"));
		assertEquals(CardType.MASTERCARD, CreditCardScanner.getCardType("5555 5555 5555 4444"));
		assertEquals(CardType.VISA, CreditCardScanner.getCardType("4539148803436780"));
		assertEquals(CardType.MAESTRO, CreditCardScanner.getCardType("6759649826438453"));
		assertEquals(CardType.INSUFFICIENT_DIGITS, CreditCardScanner.getCardType("4111"));
		assertEquals(CardType.UNKNOWN, CreditCardScanner.getCardType("9999999999999999"));

		LeadRect guide = CreditCardScanner.getGuideFrame(FrameOrientation.LANDSCAPE_LEFT, WIDTH, HEIGHT);
		assertEquals(HEIGHT * 2 / 3, guide.getHeight());
		assertEquals(WIDTH / 2.0, (guide.getLeft() + guide.getRight()) / 2.0, 1);
		assertEquals(HEIGHT / 2.0, (guide.getTop() + guide.getBottom()) / 2.0, 1);
		assertEquals(1.585, (double) guide.getWidth() / guide.getHeight(), 0.01);
	}
}
