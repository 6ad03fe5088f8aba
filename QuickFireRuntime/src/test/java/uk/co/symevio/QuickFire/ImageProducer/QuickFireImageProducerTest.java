/*
 * Checks the sprite image producer directly on a 16 by 16 display. Sprites are made with solid and
 * then read back either pixel by pixel, where SpriteGetPixelAt gives -1 for an empty pixel, or as
 * whole frames through a PixelGrabber or a counting consumer. The tests cover slot checks, the
 * meaning of area arguments, draw order, collision masks, merging, clipping and frame delivery.
 */
package uk.co.symevio.QuickFire.ImageProducer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

import org.junit.Test;

public class QuickFireImageProducerTest
{
	static class Counter implements ImageConsumer
	{
		int count;
		public void setDimensions(int w, int h) {}
		public void setProperties(Hashtable<?, ?> props) {}
		public void setColorModel(ColorModel model) {}
		public void setHints(int hints) {}
		public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scan) {}
		public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scan) {}
		public void imageComplete(int status)
		{
			count++;
		}
	}

	/**
	 * The tests below show that slots 0 to 64 are accepted and that -1 and 65 are not.
	 */
	QuickFireImageProducer producer = new QuickFireImageProducer(16, 16, 64);

	/**
	 * Makes a one-frame square sprite of the given size, fills it with the colour and moves it to
	 * x, y on the display.
	 */
	void solid(int i, int size, int colour, int x, int y) throws QuickFireImageProducerException
	{
		producer.SpriteCreate(i, 1, size, size);
		producer.SpriteSetColour(i, colour);
		producer.SpriteFillArea(i, 0, 0, size, size);
		producer.SpriteMove(i, x, y);
	}

	@Test
	public void badIndexAndMissingSpriteThrowButEmptySlotsDestroy() throws Exception
	{
		// Destroying slot 64 while it is empty does not throw.
		producer.SpriteDestroy(64);
		for (int i : new int[] { -1, 65 })
		{
			try
			{
				producer.SpriteCreate(i, 1, 2, 2);
				fail("index " + i);
			}
			catch (QuickFireImageProducerException e)
			{
			}
		}
		try
		{
			producer.SpriteMove(3, 0, 0);
			fail("missing sprite");
		}
		catch (QuickFireImageProducerException e)
		{
			assertEquals("Sprite 3 does not exist", e.getMessage());
		}
	}

	@Test
	public void areasTakeWidthAndHeight() throws Exception
	{
		producer.SpriteCreate(1, 1, 8, 8);
		producer.SpriteSetColour(1, 5);
		// The last two arguments are width and height, so the fill covers x 2 to 4 and y 3 to 4,
		// and the copy puts that block at x 0 to 2 and y 0 to 1. That is why (4,4) and (2,1) are
		// set, while (5,3), (2,5), (3,0) and (0,2) are not.
		producer.SpriteFillArea(1, 2, 3, 3, 2);
		producer.SpriteCopyArea(1, 2, 3, 3, 2, 0, 0);
		int[][] filled = { { 2, 3 }, { 4, 4 }, { 0, 0 }, { 2, 1 } };
		int[][] empty = { { 5, 3 }, { 2, 5 }, { 1, 3 }, { 3, 0 }, { 0, 2 } };
		for (int[] p : filled)
			assertEquals(p[0] + "," + p[1], 5, producer.SpriteGetPixelAt(1, p[0], p[1]));
		for (int[] p : empty)
			assertEquals(p[0] + "," + p[1], -1, producer.SpriteGetPixelAt(1, p[0], p[1]));
	}

	@Test
	public void slotsAreDrawnInOrderOverBlack() throws Exception
	{
		// Slot 2 is created first but is drawn after slot 1. The green 4 by 4 square covers (3,3),
		// red shows at (5,5), and (6,6) is outside both, so it shows opaque black.
		solid(2, 4, 0x00ff00, 0, 0);
		solid(1, 6, 0xff0000, 0, 0);
		int[] pixels = new int[16 * 16];
		new PixelGrabber(producer, 0, 0, 16, 16, pixels, 0, 16).grabPixels();
		assertEquals(0xff00ff00, pixels[3 * 16 + 3]);
		assertEquals(0xffff0000, pixels[5 * 16 + 5]);
		assertEquals(0xff000000, pixels[6 * 16 + 6]);
	}

	@Test
	public void collisionSetsTheMaskedSpritesHit() throws Exception
	{
		// Sprite 1 covers 0 to 3 on the display. Sprites 2 (2 to 5) and 63 (3 to 6) overlap it,
		// sprite 3 (10 to 13) does not, and sprite 64 overlaps it but has no bit in a 64-bit mask.
		// So only bits 2 and 63 come back, and bit 1 is not set even with the all-ones mask.
		solid(1, 4, 1, 0, 0);
		solid(2, 4, 1, 2, 2);
		solid(3, 4, 1, 10, 10);
		solid(63, 4, 1, 3, 3);
		solid(64, 4, 1, 1, 1); // beyond the mask: must not show as bit 0
		assertEquals((1L << 2) | (1L << 63), producer.SpriteCollision(1, -1L));
		// A mask with only bits 1 and 3 hides both hits, so the result is 0.
		assertEquals(0L, producer.SpriteCollision(1, (1L << 1) | (1L << 3)));
	}

	@Test
	public void mergeDrawsAtThePositionRelativeToTheTarget() throws Exception
	{
		// The target is at 10,10 and sprite 2 is at 13,14, so it lands at 3,4 inside the target.
		// That covers (3,4) to (4,5) and leaves (2,4) empty.
		producer.SpriteCreate(1, 1, 8, 8);
		producer.SpriteMove(1, 10, 10);
		solid(2, 2, 9, 13, 14);
		producer.SpriteMerge(1, 2, 0, 0);
		assertEquals(9, producer.SpriteGetPixelAt(1, 3, 4));
		assertEquals(9, producer.SpriteGetPixelAt(1, 4, 5));
		assertEquals(-1, producer.SpriteGetPixelAt(1, 2, 4));
	}

	@Test
	public void mergeShowsOnARotatedOrScaledTarget() throws Exception
	{
		producer.SpriteCreate(1, 1, 4, 4);
		producer.SpriteMove(1, 4, 4);
		// Scaled by 2, the 4 by 4 target covers 4 to 11 on the display. The first grab draws it
		// before the merge, so the second grab checks that a later merge still shows. Display
		// (6,6) maps to target (1,1), which lies inside the merged 2 by 2 block.
		producer.SpriteScale(1, 2, 2);
		int[] pixels = new int[16 * 16];
		new PixelGrabber(producer, 0, 0, 16, 16, pixels, 0, 16).grabPixels();
		solid(2, 2, 9, 4, 4);
		producer.SpriteMerge(1, 2, 0, 0);
		producer.SpriteDestroy(2);
		new PixelGrabber(producer, 0, 0, 16, 16, pixels, 0, 16).grabPixels();
		assertEquals(0xff000009, pixels[6 * 16 + 6]);
	}

	@Test
	public void textAndImagesAreClippedAtTheTopAndLeft() throws Exception
	{
		BufferedImage white = new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB);
		white.getGraphics().fillRect(0, 0, 3, 3);
		producer.SpriteCreate(1, 1, 8, 8);
		producer.SpriteSetColour(1, 5);
		// Text pixels take the sprite colour 5 rather than white. Placed at -1,-2, the 3 by 3
		// image reaches only x 0 to 1 and y 0, so (1,0) is set and (2,0) is not.
		producer.SpriteSetText(1, white, -1, -2, 3, 3);
		producer.SpritePutImage(1, white, 0, -2, 4, 3, 3);
		assertEquals(5, producer.SpriteGetPixelAt(1, 1, 0));
		assertEquals(-1, producer.SpriteGetPixelAt(1, 2, 0));
		assertEquals(-1, producer.SpriteGetPixelAt(1, 7, 0));
		// The image drawn partly off the edge keeps its visible part white, with no alpha bits in
		// the value.
		assertEquals(0xffffff, producer.SpriteGetPixelAt(1, 0, 4));
		assertEquals(-1, producer.SpriteGetPixelAt(1, 7, 3));
	}

	@Test
	public void refreshSendsOneFrameToEachConsumer() throws Exception
	{
		Counter a = new Counter(), b = new Counter();
		producer.addConsumer(a);
		// A consumer added twice still gets one imageComplete call per frame, and once removed it
		// gets none, so a counts 1 and b counts 2.
		producer.addConsumer(a);
		producer.addConsumer(b);
		producer.Refresh(true);
		producer.removeConsumer(a);
		producer.Refresh(true);
		assertEquals(1, a.count);
		assertEquals(2, b.count);
	}
}
