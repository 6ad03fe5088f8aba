package uk.co.symevio.QuickFire.ImageProducer;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.PixelGrabber;

/** 
  * The QuickFireImageProducer sprite class
  * 
  * This class handles all the required Sprite functions, such as Sprite
  * creation and maintenance (incl transformations), drawing of Sprite 
  * takes place.
  * 
  */
class QuickFireSprite
{
	// The Raw Sprite - defines Frame Buffers for Sprite animation
	private int[] rawSpriteArray; // current frame - points to frames array
	private int rawSpriteArraySize; // size of above
	private int rawSpriteX, rawSpriteY, rawSpriteWidth, rawSpriteHeight;

	private boolean transformRequired;
	private double angle, scaleX, scaleY;

	// The Transformed Sprite
	private int[] tempSpriteArray;
	private int tempSpriteArraySize;
	private int[] spriteArray; // transformed Sprite
	private int spriteArraySize;
	private int spriteX, spriteY, spriteWidth, spriteHeight;

	private int minX, minY, maxX, maxY; // drawing bounds

	// The Frames - separate buffers for each frame of animation	
	private int numFrames, frameNumber;
	private int[][] spriteFrameArray;
	
	private int rgb, lastX, lastY;

	/** Sprite constructor
	  * 
	  * Creates a new sprite object.
	  * 
	  * @param numFrames		the number of frames this 
	  * 			Sprite will have (min:1)
	  * @param width			the width of the Sprite
	  * @param height			the height of the Sprite
	  * @param clear			initialise the frame buffers 
	  *			to transparent (-1) instead of 0
	  */				
	QuickFireSprite(int numFrames, int width, int height, boolean clear)
	{
		int i, spriteInitColour;

		this.numFrames = numFrames;
		spriteFrameArray = new int[this.numFrames][];

		rawSpriteX = 0;
		rawSpriteY = 0;
		rawSpriteWidth = width;
		rawSpriteHeight = height;
		rawSpriteArraySize = (rawSpriteWidth * rawSpriteHeight);

		tempSpriteArray = null;
		tempSpriteArraySize = 0;

		// 0xffffffff is the -1 value that DrawSprite, Merge and Hit treat as transparent; 0 is
		// drawn as an ordinary pixel.
		if (clear)
			spriteInitColour = 0xffffffff;
		else
			spriteInitColour = 0x00000000;

		for (i = 0; i < this.numFrames; i++)
		{
			rawSpriteArray = new int[rawSpriteArraySize];
			for (int j = 0; j < rawSpriteArraySize; j++)
				rawSpriteArray[j] = spriteInitColour;
			spriteFrameArray[i] = rawSpriteArray;
		}

		// Set the current Frame buffer to frameNumber

		rawSpriteArray = spriteFrameArray[0];
		frameNumber = 0;

		minX = 0;
		minY = 0;
		maxX = width - 1;
		maxY = height - 1;

		angle = 0;
		scaleX = 1;
		scaleY = 1;

		transformRequired = true;
	}

	/**
	 * returns the number of animation Frames
	 * @return int
	 */
	int getNumFrames()
	{
		return numFrames;
	}

	/**
	 * returns the Sprite width
	 * @return int
	 */
	int getWidth()
	{
		return rawSpriteWidth;
	}

	/**
	 * returns the Sprite height
	 * @return int
	 */
	int getHeight()
	{
		return rawSpriteHeight;
	}

	
	/**
	  * getPixelAt 
	  *
	  * Returns pixel data for Frame buffer at x,y
	  *
	  * @param int x
	  * @param int y
	  * @return int pixel, or -1 if outside the drawing bounds
	  *
	  */
	int getPixelAt(int x, int y)
	{
		// A transparent pixel also reads as -1, so callers cannot tell it apart from a position
		// outside the bounds.
		int rgb = -1;
		int i;

		if ((x < minX) || (x > maxX) || (y < minY) || (y > maxY))
			return rgb;

		i = (y * rawSpriteWidth) + x;
		rgb = rawSpriteArray[i];

		return rgb;
	}

	/**
	 * sets the current Frame displayed/in use
	 * @param frameNumber
	 */
	public void SelectFrame(int frameNumber) throws QuickFireImageProducerException
	{
		if ((frameNumber < 0) || (frameNumber >= numFrames))
		{
			throw new QuickFireImageProducerException("Invalid frameNumber " + frameNumber + "  for Sprite");
		}

		// Selecting the current frame again does not force a re-transform.
		if (frameNumber != this.frameNumber)
		{
			rawSpriteArray = spriteFrameArray[frameNumber];
			this.frameNumber = frameNumber;
			transformRequired = true;
		}		
	}

	/**
	  * 	MoveTo sets the Sprite X,Y to the coordinates passed
	  * 	as parameters.
	  *
	  *		@param int x
	  *		@param int y
	  */
	public void MoveTo(int x, int y)
	{
		// A move always flags a re-transform, because spriteX and spriteY are only recomputed
		// there.
		rawSpriteX = x;
		rawSpriteY = y;
		transformRequired = true;
	}

		/**
	 * Scale the sprite in X and Y
	 */
	public void Scale(double scaleX, double scaleY)
	{
		// Only a real change flags a re-transform, so repeated calls with the same scale cost
		// nothing.
		if (this.scaleX != scaleX)
		{
			this.scaleX = scaleX;
			transformRequired = true;
		}
		if (this.scaleY != scaleY)
		{
			this.scaleY = scaleY;
			transformRequired = true;
		}
	}

	/**
	 * Rotate the sprite
	 */
	public void Rotate(double angle)
	{
		if (angle != this.angle)
		{
			this.angle = angle;
			transformRequired = true;
		}
	}

	/**
	  * SetColour
	  *
	  * Sets current colour for subsequent Frame Buffer updates
	  */
	public void SetColour(int rgb)
	{
		this.rgb = rgb;
	}

	/**
	 * Sprite drawing methods
	 */
	void Plot(int x, int y)
	{
		int i;

		if ((x >= minX) && (x <= maxX) && (y >= minY) && (y <= maxY))
		{
			i = (y * rawSpriteWidth) + x;
			rawSpriteArray[i] = rgb;
			transformRequired = true;
		}

		// The pen position is updated even when the point lies outside the bounds, so a later
		// DrawTo still starts from here.
		lastX = x;
		lastY = y;
	}

	void DrawTo(int x2, int y2)
	{
		int x1, y1, i, dX, dY, incDec, dXdY, e, x, y, numPoints;
		int endX, endY;

		// The requested endpoint is saved before any swap, so the next DrawTo continues from it.
		endX = x2;
		endY = y2;

		x1 = lastX;
		y1 = lastY;

		// Swapping the endpoints makes x always increase, so only the y direction needs a sign.
		if (x2 < x1)
		{
			i = x1;
			x1 = x2;
			x2 = i;
			i = y1;
			y1 = y2;
			y2 = i;
		}

		dX = x2 - x1;
		if (y2 > y1)
		{
			dY = y2 - y1;
			incDec = 1;
		}
		else
		{
			dY = y1 - y2;
			incDec = -1;
		}

		// absolute error limit determines slope loop
		// first point, in absolute mode

		x = x1;
		y = y1;

		if (dX > dY)
		{
			dXdY = dY;
			numPoints = dX;
			// Starting the error at half a step rounds to the nearest pixel. For (0,0) to (4,2)
			// this plots (0,0) (1,1) (2,1) (3,2) (4,2): numPoints + 1 points, both ends included.
			e = numPoints / 2;

			for (i = 0; i < (numPoints + 1); i++)
			{					
				if ((x >= minX) && (x <= maxX) && (y >= minY) && (y <= maxY))
					rawSpriteArray[(y * rawSpriteWidth) + x] = rgb;

				e = (e + dXdY);
				if (e >= numPoints)
				{
					x += 1;
					y += incDec;
					e -= numPoints;
				}
				else
					x += 1;
			}
		}
		else
		{
			dXdY = dX;
			numPoints = dY;
			e = numPoints / 2;

			for (i = 0; i < (numPoints + 1); i++)
			{
				if ((x >= minX) && (x <= maxX) && (y >= minY) && (y <= maxY))
					rawSpriteArray[(y * rawSpriteWidth) + x] = rgb;

				e = (e + dXdY);
				if (e >= numPoints)
				{
					x += 1;
					y += incDec;
					e -= numPoints;
				}
				else
					y += incDec;
			}
		}

		lastX = endX;
		lastY = endY;

		transformRequired = true;
	}

	/**
	 * SetText
	 * @param textImg		the Image to use
	 * @param x				the x of the Image
	 * @param y				the y of the Image
	 * @param textWidth		the width of the Image
	 * @param textHeight	the height of the Image
	 */
	void SetText(Image textImg, int x, int y, int textWidth, int textHeight)
	{
		int[] pixels;
		int i, j, k, l;
		PixelGrabber pixelGrabber;
		int pixelColour;

		pixels = new int[textWidth * textHeight];

		pixelGrabber = new PixelGrabber(textImg, 0, 0, textWidth, textHeight, pixels, 0, textWidth);

		try
		{
			// If the grab is interrupted, the frame is left unchanged, but it is still flagged for
			// re-transform, and the thread keeps its interrupt.
			pixelGrabber.grabPixels();

			for (i = 0; i < textHeight; i++)
			{
				k = y + i;
				if ((k >= 0) && (k < rawSpriteHeight))
				{
					l = k * rawSpriteWidth;
					for (j = 0; j < textWidth; j++)
					{
						k = x + j;
						if ((k >= 0) && (k < rawSpriteWidth))
						{
							// Only pure white image pixels, whatever their alpha, are painted, and
							// in the current colour; every other pixel leaves the frame as it is.
							pixelColour = pixels[(i * textWidth) + j] & 0x00ffffff;

							if (pixelColour == 0x00ffffff)
							{
								rawSpriteArray[l + k] = rgb;
							}
						}
					}
				}
			}
		}
		catch (InterruptedException ie)
		{
			Thread.currentThread().interrupt();
		}

		transformRequired = true;
	}

	/**
	 * Draws an Image into the Frame Buffer at x,y, skipping pixels
	 * of the discard colour
	 *
	 *	@param Image image
	 *	@param int x,y
	 */
	void PutImage(Image image, int discardColour, int x, int y, int imageWidth, int imageHeight)
	{
		int[] pixels;
		int i, j, k, l;
		PixelGrabber pixelGrabber;
		int pixelColour;

		pixels = new int[imageWidth * imageHeight];

		pixelGrabber = new PixelGrabber(image, 0, 0, imageWidth, imageHeight, pixels, 0, imageWidth);

		try
		{
			pixelGrabber.grabPixels();

			for (i = 0; i < imageHeight; i++)
			{
				k = y + i;
				if ((k >= 0) && (k < rawSpriteHeight))
				{
					l = k * rawSpriteWidth;
					for (j = 0; j < imageWidth; j++)
					{
						k = x + j;
						if ((k >= 0) && (k < rawSpriteWidth))
						{
							// The alpha is stripped, so discardColour can only match when it is
							// given without alpha, and copied pixels can never equal transparent
							// -1.
							pixelColour = pixels[(i * imageWidth) + j] & 0x00ffffff;
							if (pixelColour != discardColour)
								rawSpriteArray[l + k] = pixelColour;
						}
					}
				}
			}
		}
		catch (InterruptedException ie)
		{
			Thread.currentThread().interrupt();
		}

		transformRequired = true;
	}

	void ClearArea(int x1, int y1, int x2, int y2)
	{
		int i, k, l;

		if (x1 < minX) x1 = minX;
		if (x2 >= maxX) x2 = maxX;
		if (y1 < minY) y1 = minY;
		if (y2 >= maxY) y2 = maxY;

		// Cleared pixels become 0, not transparent -1, so they are still drawn over the
		// background.
		i = y1 * rawSpriteWidth;
		for (k = y1; k <= y2; k++)
		{
			for (l = x1; l <= x2; l++)
				rawSpriteArray[i + l] = 0x00000000;
			i += rawSpriteWidth;
		}

		transformRequired = true;
	}

	void FillArea(int x1, int y1, int x2, int y2)
	{
		int i, k, l;

		if (x1 < minX) x1 = minX;
		if (x2 >= maxX) x2 = maxX;
		if (y1 < minY) y1 = minY;
		if (y2 >= maxY) y2 = maxY;

		i = y1 * rawSpriteWidth;
		for (k = y1; k <= y2; k++)
		{
			for (l = x1; l <= x2; l++)
				rawSpriteArray[i + l] = rgb;
			i += rawSpriteWidth;
		}

		transformRequired = true;
	}

	static int npoints = 0;
	public static int[] xp1 = null, c1 = null;
	public static int[] xp2 = null, c2 = null;
	int firstPolyX, firstPolyY, firstPolyRGB;
	int lastPolyX, lastPolyY, lastPolyRGB;

	void DrawSegment(int[] spriteArray, int i, int minX, int minColour, int maxX, int maxColour)
	{
		int j, A1, R1, G1, B1, A2, R2, G2, B2, W;
		double deltaA, deltaR, deltaG, deltaB;
		double startA, startR, startG, startB;

		A1 = ((minColour >> 24) & 0x000000ff);
		R1 = ((minColour >> 16) & 0x000000ff);
		G1 = ((minColour >> 8) & 0x000000ff);
		B1 = (minColour & 0x000000ff);
		A2 = ((maxColour >> 24) & 0x000000ff);
		R2 = ((maxColour >> 16) & 0x000000ff);
		G2 = ((maxColour >> 8) & 0x000000ff);
		B2 = (maxColour & 0x000000ff);

		// The colour step is the difference divided by the pixel count, so the last pixel stops
		// one step short of maxColour.
		W = (maxX - minX) + 1;
		deltaA = (double) (A2 - A1) / W;
		deltaR = (double) (R2 - R1) / W;
		deltaG = (double) (G2 - G1) / W;
		deltaB = (double) (B2 - B1) / W;

		startA = A1;
		startR = R1;
		startG = G1;
		startB = B1;

		for (j = minX; j <= maxX; j++)
		{
			if ((j >= 0) && (j < rawSpriteWidth))
			{
				rawSpriteArray[i + j] = ((int) startA << 24) | ((int) startR << 16) | ((int) startG << 8) | (int) startB;
			}
			startA += deltaA;
			startR += deltaR;
			startG += deltaG;
			startB += deltaB;
		}
	}

	private void CalculatePolyLine(int x1, int y1, int colour1, int x2, int y2, int colour2)
	{
		double LA, LR, LG, LB;
		double deltaLA, deltaLR, deltaLG, deltaLB;
		double x, deltaX;
		double y, deltaY;
		int i, j, k, A1, R1, G1, B1, A2, R2, G2, B2;
		int W, H;

		A1 = ((colour1 >> 24) & 0x000000ff);
		R1 = ((colour1 >> 16) & 0x000000ff);
		G1 = ((colour1 >> 8) & 0x000000ff);
		B1 = (colour1 & 0x000000ff);

		A2 = ((colour2 >> 24) & 0x000000ff);
		R2 = ((colour2 >> 16) & 0x000000ff);
		G2 = ((colour2 >> 8) & 0x000000ff);
		B2 = (colour2 & 0x000000ff);

		// The edge is sampled max(|dx|,|dy|)+1 times, so every row it crosses gets at least one
		// sample.
		W = Math.abs(y2 - y1) + 1;
		H = Math.abs(x2 - x1) + 1;
		W = (W >= H) ? W : H;

		deltaLA = (double) (A2 - A1) / W;
		deltaLR = (double) (R2 - R1) / W;
		deltaLG = (double) (G2 - G1) / W;
		deltaLB = (double) (B2 - B1) / W;

		LA = A1;
		LR = R1;
		LG = G1;
		LB = B1;

		x = x1;
		deltaX = (double) (x2 - x1) / W;

		y = y1;
		deltaY = (double) (y2 - y1) / W;

		for (k = 0; k < W; k++)
		{
			j = (int) y;

			if ((j >= 0) && (j < rawSpriteHeight))
			{
				i = ((int) LA << 24) | ((int) LR << 16) | ((int) LG << 8) | (int) LB;

				// Each row keeps its leftmost and rightmost x together with the colour
				// interpolated at that point; PolyEnd fills between them.
				if (x < xp1[j])
				{
					xp1[j] = (int) x;
					c1[j] = i;
				}
				if (x > xp2[j])
				{
					xp2[j] = (int) x;
					c2[j] = i;
				}
			}
			LA += deltaLA;
			LR += deltaLR;
			LG += deltaLG;
			LB += deltaLB;

			x += deltaX;
			y += deltaY;
		}
	}

	void PolyBegin(int x1, int y1)
	{
		int i;

		// The edge tables are static and shared by every sprite; they only grow, to the tallest
		// sprite that has begun a polygon, and are reset on each PolyBegin.
		if (npoints < rawSpriteHeight)
		{
			npoints = rawSpriteHeight;
			xp1 = new int[npoints];
			c1 = new int[npoints];
			xp2 = new int[npoints];
			c2 = new int[npoints];
		}

		for (i = 0; i < npoints; i++)
		{
			xp1[i] = Integer.MAX_VALUE;
			xp2[i] = Integer.MIN_VALUE;
		}

		lastPolyX = x1;
		firstPolyX = x1;

		lastPolyY = y1;
		firstPolyY = y1;

		lastPolyRGB = rgb;
		firstPolyRGB = rgb;
	}

	void PolyDrawTo(int x1, int y1)
	{
		CalculatePolyLine(lastPolyX, lastPolyY, lastPolyRGB, x1, y1, rgb);

		lastPolyX = x1;
		lastPolyY = y1;

		lastPolyRGB = rgb;
	}

	void PolyEnd()
	{
		int i, j;

		// The closing edge runs back to the first vertex, so callers never repeat the start point.
		CalculatePolyLine(lastPolyX, lastPolyY, lastPolyRGB, firstPolyX, firstPolyY, firstPolyRGB);

		i = 0;
		for (j = 0; j < npoints; j++)
		{
			// Rows still holding MAX_VALUE were never crossed by an edge and are skipped.
			if (xp1[j] != Integer.MAX_VALUE)
			{
				DrawSegment(rawSpriteArray, i, xp1[j], c1[j], xp2[j], c2[j]);
			}
			i += rawSpriteWidth;
		}
		transformRequired = true;
	}

	/**
	 * Copies an area from one part of the Frame buffer to another
	 */
	void CopyArea(int sourceX1, int sourceY1, int sourceX2, int sourceY2, int destX, int destY)
	{
		int i, j, k, l, m, n;
		int dX1, dY1, dX2, dY2, p1X, p1Y, p2X, p2Y;
		int destX2, destY2;
		//
		// ensure we have valid coords
		//
		if ((sourceX2 > sourceX1) && (sourceY2 > sourceY1))
		{
			p1X = sourceX1;

			p1Y = sourceY1;
			p2X = sourceX2;
			p2Y = sourceY2;

			destX2 = destX + (sourceX2 - sourceX1);
			destY2 = destY + (sourceY2 - sourceY1);

			dX1 = destX;
			dY1 = destY;
			dX2 = destX2;
			dY2 = destY2;

			m = 0;
			n = 0;
			k = 0;
			l = 0;

			// m and n are how far the top-left corner moves inwards to stay inside the bounds, and
			// k and l, zero or negative, do the same for the bottom-right. They are applied to
			// source and destination alike so both rectangles stay the same size.
			if (sourceX1 < minX)
				m += (minX - sourceX1);
			if (sourceY1 < minY)
				n += (minY - sourceY1);
			if (sourceX2 > maxX)
				k += (maxX - sourceX2);
			if (sourceY2 > maxY)
				l += (maxY - sourceY2);

			if ((destX + m) < minX)
				m += (minX - (destX + m));
			if ((destY + n) < minY)
				n += (minY - (destY + n));
			if ((destX2 + k) > maxX)
				k += (maxX - (destX2 + k));
			if ((destY2 + l) > maxY)
				l += (maxY - (destY2 + l));

			p1X += m;
			p1Y += n;
			p2X += k;
			p2Y += l;

			dX1 += m;
			dY1 += n;
			dX2 += k;
			dY2 += l;

			j = (p1Y * rawSpriteWidth) + p1X;
			i = (dY1 * rawSpriteWidth) + dX1;

			// When the destination starts earlier in the buffer the rows are copied forwards,
			// otherwise backwards, so an overlapping source is read before it is overwritten.
			// Equal start positions copy nothing.
			if (i < j) // left to right
			{
				for (m = p1Y; m <= p2Y; m++)
				{

					n = 0;
					for (k = p1X; k <= p2X; k++)
					{
						rawSpriteArray[i + n] = rawSpriteArray[j + n];
						n++;
					}
					j += rawSpriteWidth;
					i += rawSpriteWidth;
				}
			}
			else if (i > j) // right to left
			{
				k = p2Y * rawSpriteWidth + p2X;
				l = dY2 * rawSpriteWidth + dX2;

				for (m = p2Y; m >= p1Y; m--)
				{
					n = 0;
					for (i = p2X; i >= p1X; i--)
					{

						rawSpriteArray[l - n] = rawSpriteArray[k - n];
						n++;
					}
					k -= rawSpriteWidth;
					l -= rawSpriteWidth;
				}
			}

			//
			// clear any regions left uninitialised at destination
			//
			// left area
			//
			if (sourceX1 < p1X)
			{
				// Destination parts whose source fell outside the bounds are zeroed rather than
				// left holding old pixels.
				ClearArea(destX, dY1, dX1 - 1, dY2);
			}
			// right area
			//
			if (sourceX2 > p2X)
			{
				ClearArea(dX2 + 1, dY1, destX2, dY2);
			}
			// top area
			//
			if (sourceY1 < p1Y)
			{
				ClearArea(destX, destY, destX2, dY1 - 1);
			}
			// bottom area
			//
			if (sourceY2 > p2Y)
			{
				ClearArea(destX, dY2 + 1, destX2, destY2);
			}
		}
		transformRequired = true;
	}

	private static double DEGRAD = Math.PI / 180.0;

	/**
  * Apply all transforms specified by Rotate and Scale operations,
  * and generate a new transformed Sprite representation. 
  * This routine is called internally whenever a transform, a frame change,
  * a move or an update of the Sprite data has flagged that the
  * transformed representation is out of date.
  */
	private synchronized void DoSpriteTransform()
	{
		double lx, ly, hx, hy;
		double cosTheta, sinTheta;
		double sX, sY, eX, eY, srcX, srcY;
		double tempX, tempY;
		double minX, minY, maxX, maxY, dW, dH;
		double incX, incY;
		int dX, dY, offset;
		int xL, xU, yL, yU;

		// With no rotation or scaling, spriteArray refers to the raw frame itself, so nothing is
		// copied; later edits to the frame show through it directly.
		if ((angle == 0) && (scaleX == 1) && (scaleY == 1))
		{

			// Transforms haven't changed Sprite
			// so use raw copy
			spriteX = rawSpriteX;
			spriteY = rawSpriteY;
			spriteWidth = rawSpriteWidth;
			spriteHeight = rawSpriteHeight;
			spriteArraySize = rawSpriteArraySize;

			spriteArray = rawSpriteArray;
		}
		else
		{
			sinTheta = Math.sin(angle * DEGRAD);
			cosTheta = Math.cos(angle * DEGRAD);

			minX = Double.POSITIVE_INFINITY;
			minY = Double.POSITIVE_INFINITY;
			maxX = Double.NEGATIVE_INFINITY;
			maxY = Double.NEGATIVE_INFINITY;

			dH = rawSpriteHeight * scaleY;
			dW = rawSpriteWidth * scaleX;

			for (yL = 0; yL <= 1; yL++)
			{
				tempY = yL * dH;
				for (xL = 0; xL <= 1; xL++)
				{
					tempX = xL * dW;
					srcX = (cosTheta * tempX) + (sinTheta * tempY);
					srcY = (cosTheta * tempY) - (sinTheta * tempX);
					// Update bounding box
					if (srcX > maxX)
						maxX = srcX;
					if (srcX < minX)
						minX = srcX;
					if (srcY > maxY)
						maxY = srcY;
					if (srcY < minY)
						minY = srcY;
				}
			}
			lx = Math.floor(minX);
			ly = Math.floor(minY);
			hx = Math.ceil(maxX);
			hy = Math.ceil(maxY);

			dX = -(int) lx;
			dY = -(int) ly;

			// For a 10x20 sprite with scaleX 2, scaleY 1 and angle 0, the corners span 0..20 on
			// both axes, so the output is 21x21.
			spriteWidth = ((int) (hx - lx)) + 1;
			spriteHeight = ((int) (hy - ly)) + 1;

			// calculate values to ensure Sprite is centred at RawSprite
			// origin X, Y 
			tempX = spriteWidth - (int) dW;
			tempY = spriteHeight - (int) dH;

			// Half of the growth is taken off each axis so the transformed sprite stays centred on
			// the raw position; in the example above the extra width is 1 and spriteX moves by 0.
			spriteX = rawSpriteX - (int) (tempX / 2);
			spriteY = rawSpriteY - (int) (tempY / 2);

			spriteArraySize = spriteWidth * spriteHeight;

			// The scratch buffer only grows and is reused across transforms, so spriteArray may be
			// longer than spriteArraySize; always index with spriteWidth and spriteHeight, never
			// with the array length.
			if (spriteArraySize > tempSpriteArraySize)
			{
				tempSpriteArraySize = spriteArraySize;
				tempSpriteArray = new int[tempSpriteArraySize];
			}
			spriteArray = tempSpriteArray;

			// scan sprite from top left to bottom right
			sX = (cosTheta * (0 - dX)) - (sinTheta * (0 - dY));
			sX /= scaleX;
			sY = (cosTheta * (0 - dY)) + (sinTheta * (0 - dX));
			sY /= scaleY;

			eX = (cosTheta * (spriteWidth - dX)) - (sinTheta * (0 - dY));
			eX /= scaleX;
			eY = (cosTheta * (0 - dY)) + (sinTheta * (spriteWidth - dX));
			eY /= scaleY;

			incX = (eX - sX) / spriteWidth;
			incY = (eY - sY) / spriteWidth;

			// Each output pixel is mapped back through the inverse rotation and divided by the
			// scale to find its source pixel, so the result has no holes at any angle.
			for (yL = 0; yL < spriteHeight; yL++)
			{
				srcX = (cosTheta * (0 - dX)) - (sinTheta * (yL - dY));
				srcX /= scaleX;

				srcY = (cosTheta * (yL - dY)) + (sinTheta * (0 - dX));
				srcY /= scaleY;

				offset = yL * spriteWidth;

				for (xL = 0; xL < spriteWidth; xL++)
				{
					xU = (int) Math.round(srcX);
					yU = (int) Math.round(srcY);

					// Source positions outside the raw frame become -1, which makes the corners
					// that a rotation adds transparent.
					if ((xU >= 0) && (xU < rawSpriteWidth) && (yU >= 0) && (yU < rawSpriteHeight))
					{
						xU += (yU * rawSpriteWidth);

						spriteArray[offset++] = rawSpriteArray[xU];
					}
					else
						spriteArray[offset++] = 0xffffffff;

					srcX += incX;
					srcY += incY;
				}
			}
		}

		transformRequired = false;
	}

	/**
  * Merge attaches the Sprite onto the Sprite object specified
  * by parameter.
  *
  *	@param  Sprite sprite
  */
	synchronized void Merge(QuickFireSprite sprite, int x, int y)
	{
		int i, j, n, o, p;
		int[] targetArray = null;
		int targetWidth, targetHeight;
		int I, J, K, L;

		// Ensure dependent Sprite is up to date before it is
		// rendered.
		if (transformRequired == true)
			DoSpriteTransform();

		// This sprite is drawn into the target's current raw frame at (x,y); its own position is
		// ignored, and the target is flagged for re-transform.
		targetArray = sprite.rawSpriteArray;

		targetWidth = sprite.rawSpriteWidth;

		targetHeight = sprite.rawSpriteHeight;
		I = 0; // top left of sprite
		J = 0;
		K = spriteWidth; // bottom right of sprite
		L = spriteHeight;

		// The clipping keeps every write inside the target frame, whose size comes from the
		// target's raw width and height.
		if (y < 0)
		{
			I += -y; // origin starts before parent top so clip
		}
		if (y + spriteHeight > targetHeight)
		{
			L -= (y + spriteHeight) - targetHeight; // bottom below parent bottom
		}
		if (x < 0)
		{
			J += -x; // origin starts before parent left so clip
		}
		if (x + spriteWidth > targetWidth)
		{
			K -= (x + spriteWidth) - targetWidth; // X overshoots right edge of parent
		}

		n = I * spriteWidth;
		o = ((y + I) * targetWidth) + x;

		// Copy Sprite data into targetArray over background at
		// (x,y)
		for (i = I; i < L; i++) // Vertical loop -top to bottom
		{
			for (j = J; j < K; j++) // Go through Sprite line L to R
			{
				p = spriteArray[j + n];
				if (p != 0xffffffff)
				{
					targetArray[j + o] = p;
				}
			}
			o += targetWidth; // Move down to new Sprite line
			n += spriteWidth;
		}
		sprite.transformRequired = true;
	}

	/**
 * Draws the transformed Sprite onto the given surface at the Sprite
 * position, clipped to the surface and skipping transparent (-1) pixels.
 *
 * @param surface		the pixel array to draw into
 * @param surfaceWidth	the width of the surface
 * @param surfaceHeight	the height of the surface
 */
	synchronized void DrawSprite(int[] surface, int surfaceWidth, int surfaceHeight)
	{
		int i, j, k, l, m, n, o;
		int I, J, K, L;

		if (transformRequired == true)
			DoSpriteTransform();

		I = 0; // top left of sprite
		J = 0;
		K = spriteWidth; // bottom right of sprite
		L = spriteHeight;

		// Clipping against the surface keeps every write inside the surface array.
		if (spriteY < 0)
			I += -spriteY; // origin starts before parent top so clip
		if (spriteY + spriteHeight > surfaceHeight)
			L -= (spriteY + spriteHeight) - surfaceHeight; // bottom below parent bottom

		if (spriteX < 0)
			J += -spriteX; // origin starts before parent left so clip
		if (spriteX + spriteWidth > surfaceWidth)
			K -= (spriteX + spriteWidth) - surfaceWidth; // X overshoots right edge of parent

		n = I * spriteWidth;
		o = ((spriteY + I) * surfaceWidth) + spriteX;

		m = -1;
		l = -1;
		for (i = I; i < L; i++) //vertical -top to bottom
		{
			for (j = J; j < K; j++) // Line left to right for each line
			{
				k = spriteArray[j + n];
				if (k != 0xffffffff) // transparent
				{
					surface[j + o] = k;
				}
			}
			o += surfaceWidth; // next line
			n += spriteWidth;
		}
	}

	synchronized boolean Hit(QuickFireSprite Sprite)
	{
		int i, j, l, m, o, p;
		int x1, x2, y1, y2;

		// Ensure data structures for involved Sprites are up to date
		if (transformRequired == true)
			DoSpriteTransform();

		if (Sprite.transformRequired == true)
			Sprite.DoSpriteTransform();

		Rectangle spriteRect = new Rectangle(spriteX, spriteY, spriteWidth, spriteHeight);
		Rectangle secondSpriteRect = new Rectangle(Sprite.spriteX, Sprite.spriteY, Sprite.spriteWidth, Sprite.spriteHeight);

		// get x, y of the source sprites
		if (spriteRect.intersects(secondSpriteRect) == true)
		{
			Rectangle hitRect = spriteRect.intersection(secondSpriteRect);

			x1 = hitRect.x - spriteRect.x;
			y1 = hitRect.y - spriteRect.y;

			x2 = hitRect.x - secondSpriteRect.x;
			y2 = hitRect.y - secondSpriteRect.y;

			l = hitRect.width;
			m = hitRect.height;

			o = (y1 * spriteWidth) + x1;
			p = (y2 * Sprite.spriteWidth) + x2;

			// Test aligned pixels; a hit is where both are non-transparent
			for (i = 0; i < m; i++) //vertical -top to bottom
			{
				for (j = 0; j < l; j++) // Line left to right for each line
				{
					// get pixels for both sprites and compare
					if ((spriteArray[o + j] >= 0) && (Sprite.spriteArray[p + j] >= 0))
					{
						return true;
					}
				}
				o += spriteWidth; // next line
				p += Sprite.spriteWidth;
			}

			return false;
		}
		else
			return false;
	}
}
