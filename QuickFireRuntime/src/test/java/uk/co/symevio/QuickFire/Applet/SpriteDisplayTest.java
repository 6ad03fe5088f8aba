package uk.co.symevio.QuickFire.Applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Sprites drawn through the runtime reach the display frames the producer sends.
 * Needs a display (an Applet cannot be made headless).
 */
public class SpriteDisplayTest
{
	static final int W = 48, H = 32;

	/** Keeps the last frame as opaque ARGB through the frame's colour model, and counts frames. */
	static class Frames implements ImageConsumer
	{
		int[] last;
		volatile int count;
		public void setDimensions(int w, int h) {}
		public void setProperties(Hashtable<?, ?> props) {}
		public void setColorModel(ColorModel model) {}
		public void setHints(int hints) {}
		public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scan) {}
		public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scan)
		{
			last = new int[w * h];
			for (int i = 0; i < w * h; i++)
				last[i] = model.getRGB(pixels[off + i]);
		}
		public void imageComplete(int status)
		{
			if (status == SINGLEFRAMEDONE)
				count++;
		}
	}

	Frames frames = new Frames();

	void pixel(int rgb, int x, int y)
	{
		assertEquals("pixel " + x + "," + y, 0xff000000 | rgb, frames.last[y * W + x]);
	}

	@Test
	public void spritesShowOnTheDisplay() throws Exception
	{
		QuickFireApplet applet = new QuickFireApplet();
		applet.CreateCanvas(W, H, 8);
		applet.PreStartInit(null);
		QuickFireAppletRuntime rt = applet.runtime;
		rt.quickFireImageProducer.addConsumer(frames);
		rt.Refresh(0);
		Thread.sleep(100);

		rt.SpriteSetColour(0, 0xffffff);
		rt.SpriteFillArea(0, 0, 0, W, H);
		// two frames, the second shown, with a cleared corner
		rt.SpriteCreate(1, 2, 10, 10);
		rt.SpriteSetColour(1, 0xff0000);
		rt.SpriteFillArea(1, 0, 0, 10, 10);
		rt.SpriteSelectFrame(1, 1);
		rt.SpriteSetColour(1, 0x00ff00);
		rt.SpriteFillArea(1, 0, 0, 10, 10);
		rt.SpriteClearArea(1, 0, 0, 2, 2);
		rt.SpriteMove(1, 5, 5);
		// a line, a point and a copy of the line's start
		rt.SpriteCreate(2, 1, 10, 10);
		rt.SpriteSetColour(2, 0x0000ff);
		rt.SpritePlot(2, 0, 0);
		rt.SpriteDrawTo(2, 3, 3);
		rt.SpritePlot(2, 0, 9);
		rt.SpriteCopyArea(2, 0, 0, 4, 4, 6, 0);
		rt.SpriteMove(2, 20, 0);
		// a triangle
		rt.SpriteCreate(3, 1, 10, 10);
		rt.SpriteSetColour(3, 0xffff00);
		rt.SpritePolyBegin(3, 0, 0);
		rt.SpritePolyDrawTo(3, 9, 0);
		rt.SpritePolyDrawTo(3, 0, 9);
		rt.SpritePolyEnd(3);
		rt.SpriteMove(3, 0, 20);
		// an image whose black pixel is discarded
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 6; i++)
			image.setRGB(i % 3, i / 3, i == 1 ? 0 : 0xff00ff);
		File folder = Files.createTempDirectory("sprite").toFile();
		ImageIO.write(image, "png", new File(folder, "image.png"));
		rt.SpriteLoad(4, folder.toURI().toString(), "image.png", 0x000000);
		rt.SpriteMove(4, 40, 20);
		// 4x2 rotated a quarter turn, and 4x2 scaled twice
		rt.SpriteCreate(5, 1, 4, 2);
		rt.SpriteSetColour(5, 0x00ffff);
		rt.SpriteFillArea(5, 0, 0, 4, 2);
		rt.SpriteMove(5, 30, 5);
		rt.SpriteRotate(5, 90);
		rt.SpriteCreate(7, 1, 4, 2);
		rt.SpriteSetColour(7, 0x808080);
		rt.SpriteFillArea(7, 0, 0, 4, 2);
		rt.SpriteMove(7, 30, 12);
		rt.SpriteScale(7, 2, 2);
		// overlaps sprite 1 only, then is merged into it and moved away
		rt.SpriteCreate(6, 1, 4, 4);
		rt.SpriteSetColour(6, 0xff8000);
		rt.SpriteFillArea(6, 0, 0, 4, 4);
		rt.SpriteMove(6, 12, 12);
		// the white background is solid too; Integer.MIN_VALUE would not be
		assertEquals((1L << 6) | 1L, rt.SpriteCollision(1, -1L));
		assertEquals(1L, rt.SpriteCollision(1, ~(1L << 6)));
		rt.SpriteMerge(1, 6, 0, 0);
		rt.SpriteMove(6, 44, 0);

		int count = frames.count;
		rt.Refresh(0);
		assertEquals(count + 1, frames.count);
		pixel(0x000000, 6, 6);
		pixel(0x00ff00, 7, 7);
		pixel(0xff8000, 14, 14);
		pixel(0xffffff, 15, 15);
		pixel(0x0000ff, 20, 0);
		pixel(0x0000ff, 23, 3);
		pixel(0x0000ff, 20, 9);
		pixel(0x0000ff, 29, 3);
		pixel(0xffffff, 27, 0);
		pixel(0xffff00, 1, 21);
		pixel(0xffffff, 8, 28);
		pixel(0xff00ff, 40, 20);
		pixel(0xffffff, 41, 20);
		pixel(0xff00ff, 42, 21);
		pixel(0x00ffff, 31, 7);
		pixel(0xffffff, 33, 5);
		pixel(0x808080, 35, 14);
		pixel(0xffffff, 37, 12);
		pixel(0xff8000, 47, 3);

		// the canvas shows the same display
		BufferedImage shown = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		applet.quickFireCanvas.paint(shown.getGraphics());
		assertEquals(0xff00ff00, shown.getRGB(7, 7));

		rt.Refresh(25);
		count = frames.count;
		Thread.sleep(500);
		assertTrue(frames.count >= count + 5);
		rt.Refresh(0);
		Thread.sleep(100);
		count = frames.count;
		Thread.sleep(200);
		assertEquals(count, frames.count);
	}
}
