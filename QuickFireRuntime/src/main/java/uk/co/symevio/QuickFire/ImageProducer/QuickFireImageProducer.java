package uk.co.symevio.QuickFire.ImageProducer;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Vector;

/**
 * The display image producer
 *
 * Holds the sprites in slots 0..maxSprites (slot 0 is the background), composes them in slot
 * order into a display-sized frame and sends each frame to its consumers, on demand
 * (Refresh) or by itself every productionRate ms while production is enabled.
 *
 * Sprite calls and composing are synchronized on the producer; consumers are called outside
 * that lock, because a consumer may call back into removeConsumer from its own lock.
 */
public class QuickFireImageProducer implements ImageProducer, Runnable
{
	// Colours are 0x00RRGGBB with no alpha and the background is filled with Integer.MIN_VALUE,
	// so only the low 24 bits are colour: a 24 bit direct model that ignores the top byte.
	private static final ColorModel colorModel = new DirectColorModel(24, 0xff0000, 0xff00, 0xff);

	private int displayWidth, displayHeight, maxSprites;
	private QuickFireSprite[] sprites;
	private int[] spriteX, spriteY; // positions given to SpriteMove, used by SpriteMerge

	private Vector<ImageConsumer> consumers = new Vector<ImageConsumer>();

	private int productionRate = 40;
	private boolean productionEnabled = false;
	private Thread thread = null;

	public QuickFireImageProducer(int width, int height, int maxSprites)
	{
		displayWidth = width;
		displayHeight = height;
		this.maxSprites = maxSprites;
		sprites = new QuickFireSprite[maxSprites + 1];
		spriteX = new int[maxSprites + 1];
		spriteY = new int[maxSprites + 1];
	}

	// ImageProducer interface
	public void addConsumer(ImageConsumer ic)
	{
		if (!consumers.contains(ic))
		{
			ic.setDimensions(displayWidth, displayHeight);
			ic.setColorModel(colorModel);
			// Many frames, each sent whole, top down, in one pass.
			ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEPASS);
			consumers.addElement(ic);
		}
	}

	public boolean isConsumer(ImageConsumer ic)
	{
		return consumers.contains(ic);
	}

	public void removeConsumer(ImageConsumer ic)
	{
		consumers.removeElement(ic);
	}

	public void startProduction(ImageConsumer ic)
	{
		addConsumer(ic);
		Refresh(true);
	}

	public void requestTopDownLeftRightResend(ImageConsumer ic)
	{
		// Every frame is already sent whole and top down, left to right.
	}

	// display
	public int DisplayWidth()
	{
		return displayWidth;
	}

	public int DisplayHeight()
	{
		return displayHeight;
	}

	/**
	 * The number of sprite slots, 0..maxSprites.
	 */
	public int SpriteCount()
	{
		return maxSprites + 1;
	}

	/**
	 * Composes the sprites and sends one frame now. Nothing in the callers says what the flag
	 * selects, so it is not used.
	 */
	public void Refresh(boolean flag)
	{
		Send(Compose());
	}

	public synchronized void ProductionRate(int milliseconds)
	{
		productionRate = milliseconds;
	}

	/**
	 * While enabled a thread sends a frame every productionRate ms; it ends when disabled.
	 */
	public synchronized void ProductionEnabled(boolean enabled)
	{
		if (enabled && (thread == null))
		{
			thread = new Thread(this, "QuickFireImageProducer");
			thread.setDaemon(true);
			thread.start();
		}
		productionEnabled = enabled;
		if (!enabled)
			notifyAll();
	}

	public void Halt()
	{
		ProductionEnabled(false);
	}

	public void run()
	{
		int[] pixels;

		while (true)
		{
			synchronized (this)
			{
				if (!productionEnabled)
				{
					thread = null;
					return;
				}
				pixels = Compose();
			}
			Send(pixels);
			synchronized (this)
			{
				try
				{
					if (productionEnabled)
						wait(productionRate);
				}
				catch (InterruptedException ie)
				{
				}
			}
		}
	}

	// A new frame each time, so a frame being sent is never changed by the next compose, and
	// what no sprite covers stays 0 (black).
	private synchronized int[] Compose()
	{
		int[] pixels = new int[displayWidth * displayHeight];

		for (int i = 0; i <= maxSprites; i++)
		{
			if (sprites[i] != null)
				sprites[i].DrawSprite(pixels, displayWidth, displayHeight);
		}
		return pixels;
	}

	private void Send(int[] pixels)
	{
		// A copy of the list, as a consumer may remove itself while it is sent the frame.
		ImageConsumer[] list = consumers.toArray(new ImageConsumer[0]);

		for (int i = 0; i < list.length; i++)
		{
			list[i].setPixels(0, 0, displayWidth, displayHeight, colorModel, pixels, 0, displayWidth);
			list[i].imageComplete(ImageConsumer.SINGLEFRAMEDONE);
		}
	}

	// sprites
	private void CheckIndex(int i) throws QuickFireImageProducerException
	{
		if ((i < 0) || (i > maxSprites))
			throw new QuickFireImageProducerException("Invalid sprite index " + i);
	}

	private QuickFireSprite Sprite(int i) throws QuickFireImageProducerException
	{
		CheckIndex(i);
		if (sprites[i] == null)
			throw new QuickFireImageProducerException("Sprite " + i + " does not exist");
		return sprites[i];
	}

	/**
	 * A new sprite is transparent and at 0,0; it replaces any sprite in the slot.
	 */
	public synchronized void SpriteCreate(int i, int numFrames, int width, int height) throws QuickFireImageProducerException
	{
		CheckIndex(i);
		sprites[i] = new QuickFireSprite(numFrames, width, height, true);
		spriteX[i] = 0;
		spriteY[i] = 0;
	}

	/**
	 * An empty slot is left as it is, so PreStartInit can clear every slot in one pass.
	 */
	public synchronized void SpriteDestroy(int i) throws QuickFireImageProducerException
	{
		CheckIndex(i);
		sprites[i] = null;
	}

	public synchronized int SpriteGetNumFrames(int i) throws QuickFireImageProducerException
	{
		return Sprite(i).getNumFrames();
	}

	public synchronized int SpriteGetWidth(int i) throws QuickFireImageProducerException
	{
		return Sprite(i).getWidth();
	}

	public synchronized int SpriteGetHeight(int i) throws QuickFireImageProducerException
	{
		return Sprite(i).getHeight();
	}

	public synchronized int SpriteGetPixelAt(int i, int x, int y) throws QuickFireImageProducerException
	{
		return Sprite(i).getPixelAt(x, y);
	}

	public synchronized void SpriteSelectFrame(int i, int frame) throws QuickFireImageProducerException
	{
		Sprite(i).SelectFrame(frame);
	}

	public synchronized void SpriteMove(int i, int x, int y) throws QuickFireImageProducerException
	{
		Sprite(i).MoveTo(x, y);
		spriteX[i] = x;
		spriteY[i] = y;
	}

	public synchronized void SpriteRotate(int i, double angle) throws QuickFireImageProducerException
	{
		Sprite(i).Rotate(angle);
	}

	public synchronized void SpriteScale(int i, double scaleX, double scaleY) throws QuickFireImageProducerException
	{
		Sprite(i).Scale(scaleX, scaleY);
	}

	/**
	 * Bit n of the result is set when sprite i hits sprite n, for each existing sprite n other
	 * than i whose bit is set in mask. A long has 64 bits, so only sprites 0..63 can be tested.
	 */
	public synchronized long SpriteCollision(int i, long mask) throws QuickFireImageProducerException
	{
		QuickFireSprite sprite = Sprite(i);
		long hits = 0;

		for (int n = 0; (n <= maxSprites) && (n < Long.SIZE); n++)
		{
			if ((n != i) && ((mask & (1L << n)) != 0) && (sprites[n] != null) && sprite.Hit(sprites[n]))
				hits |= (1L << n);
		}
		return hits;
	}

	// sprite drawing
	public synchronized void SpriteSetColour(int i, int colour) throws QuickFireImageProducerException
	{
		Sprite(i).SetColour(colour);
	}

	public synchronized void SpritePlot(int i, int x, int y) throws QuickFireImageProducerException
	{
		Sprite(i).Plot(x, y);
	}

	public synchronized void SpriteDrawTo(int i, int x, int y) throws QuickFireImageProducerException
	{
		Sprite(i).DrawTo(x, y);
	}

	// The area calls take x, y, width, height; the sprite takes corners.
	public synchronized void SpriteCopyArea(int i, int sx, int sy, int sw, int sh, int dx, int dy) throws QuickFireImageProducerException
	{
		Sprite(i).CopyArea(sx, sy, sx + sw - 1, sy + sh - 1, dx, dy);
	}

	public synchronized void SpriteClearArea(int i, int x, int y, int width, int height) throws QuickFireImageProducerException
	{
		Sprite(i).ClearArea(x, y, x + width - 1, y + height - 1);
	}

	public synchronized void SpriteFillArea(int i, int x, int y, int width, int height) throws QuickFireImageProducerException
	{
		Sprite(i).FillArea(x, y, x + width - 1, y + height - 1);
	}

	public synchronized void SpritePolyBegin(int i, int x, int y) throws QuickFireImageProducerException
	{
		Sprite(i).PolyBegin(x, y);
	}

	public synchronized void SpritePolyDrawTo(int i, int x, int y) throws QuickFireImageProducerException
	{
		Sprite(i).PolyDrawTo(x, y);
	}

	public synchronized void SpritePolyEnd(int i) throws QuickFireImageProducerException
	{
		Sprite(i).PolyEnd();
	}

	public synchronized void SpriteSetText(int i, Image image, int x, int y, int width, int height) throws QuickFireImageProducerException
	{
		Sprite(i).SetText(image, x, y, width, height);
	}

	public synchronized void SpritePutImage(int i, Image image, int discardColour, int x, int y, int width, int height) throws QuickFireImageProducerException
	{
		Sprite(i).PutImage(image, discardColour, x, y, width, height);
	}

	/**
	 * Draws sprite fore into sprite i's current frame, at fore's position relative to sprite i.
	 * Nothing says what mergeMode and foreMode select, so they are not used.
	 */
	public synchronized void SpriteMerge(int i, int fore, int mergeMode, int foreMode) throws QuickFireImageProducerException
	{
		QuickFireSprite target = Sprite(i);

		Sprite(fore).Merge(target, spriteX[fore] - spriteX[i], spriteY[fore] - spriteY[i]);
	}
}
