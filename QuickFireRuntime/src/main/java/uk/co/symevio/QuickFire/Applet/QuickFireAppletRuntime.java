/*
 * Runs the QuickFire runtime calls inside an applet by passing them to shared helpers. Sprite,
 * drawing and display calls go to the image producer, input reads go to the canvas, and file calls
 * use in-memory streams that the IO store loads and saves whole. A file is a slot in parallel
 * arrays: open fills a slot from a stored DataFile, create starts an empty buffer, the typed read
 * and write calls work on that slot, and close saves any written bytes and frees it. Most producer
 * exceptions are swallowed, so a failing call returns 0 or does nothing.
 */
package uk.co.symevio.QuickFire.Applet;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import uk.co.symevio.QuickFire.DataFile.DataFile;
import uk.co.symevio.QuickFire.ImageProducer.QuickFireImageProducer;
import uk.co.symevio.QuickFire.ImageProducer.QuickFireImageProducerException;
import uk.co.symevio.QuickFire.Runtime.QuickFireStandardRuntime;

public class QuickFireAppletRuntime extends QuickFireStandardRuntime  
{
	// instance variables
	Applet applet;
	QuickFireCanvas quickFireCanvas;
	QuickFireImageProducer quickFireImageProducer;
	/**
	 * Store behind open and close: files are held there as DataFile objects, read in full by open
	 * and written in full by close.
	 */
	QuickFireIO quickFireIO;

	// graphics variables
	Image textImage;
	/**
	 * Scratch surface for the SpritePrint methods, which draw the text here before handing
	 * textImage to the producer.
	 */
	Graphics textGc;

	// mouse variables
	int mouseX;
	int mouseY;
	int mouseButton;

	int keyTyped = 0;
	int keyPressed = 0;

	// constructor
	public QuickFireAppletRuntime()
	{
	}

	// file functions
    static final int MaxFiles = 10;
    /**
     * Parallel arrays indexed by file descriptor, where a non-null filename marks a slot in use. A
     * slot from create has only output streams and one from open has only input streams, so writes
     * need a created fd and reads need an opened one.
     */
    String filename[] = new String[MaxFiles];
    boolean flushRequired[] = new boolean[MaxFiles];
    ByteArrayOutputStream byteArrayOutputStream[] = new ByteArrayOutputStream[MaxFiles];
    DataOutputStream dataOutputStream[] = new DataOutputStream[MaxFiles];
    ByteArrayInputStream byteArrayInputStream[] = new ByteArrayInputStream[MaxFiles];
    DataInputStream dataInputStream[] = new DataInputStream[MaxFiles];

    /**
     * Returns the lowest free slot, or -1 when all MaxFiles are in use.
     */
    int getFD()
    {
    	int fd = -1;

    	for ( int i = 0; i<MaxFiles; i++ )
    	{
    		if ( filename[i]==null )
    		{
    			fd = i;
    			break;
    		}
    	}
    	return fd;
    }
    public int create(String name)
    {
    	// Returns -1 without touching any array when all MaxFiles slots are taken.
    	int fd = getFD();
    	if ( fd != -1 )
    	{
    		filename[fd] = name;
    		// 512 is only the starting capacity and the buffer grows as needed; nothing reaches
    		// the store until close.
    		byteArrayOutputStream[fd]  = new ByteArrayOutputStream( 512 );
    		dataOutputStream[fd] = new DataOutputStream( byteArrayOutputStream[fd] );
    		// Starts false so that a created file with no writes is not stored at all when it is
    		// closed.
    		flushRequired[fd] = false;
    	}
    	return fd;
    }
    
    public int open(String name)
    {
    	int fd = -1;
    	
    	// A result that is not a DataFile, including null, yields -1 and leaves every slot free.
    	Object object=quickFireIO.ReadObject(name);
        if ( object!=null && object instanceof DataFile)
        {
        	DataFile dataFile = (DataFile)object;
        	// getFD does not check names, so opening the same name twice takes two slots, each
        	// with its own read position.
        	fd = getFD();
        	if ( fd != -1 )
        	{
        		// Reads start at byte 0 of the stored array and move forward in the order the
        		// values were written.
        		byteArrayInputStream[fd] = new ByteArrayInputStream( dataFile.GetByteArray() );
        		dataInputStream[fd] = new DataInputStream( byteArrayInputStream[fd] );
        		filename[fd] = name;
        		flushRequired[fd] = false;
        	}
        }
        return fd;
    }
    
    
    

    /**
     * Returns the bytes left to read, so 0 means end of data. Returns -1 for an fd outside
     * 0..MaxFiles-1 or on an IOException.
     */
    public int eof( int fd )
    {
    	int eof = -1;

    	// Range check only; a created slot has no input stream here.
    	if ( fd>=0 && fd<MaxFiles )
    	{
    		try
    		{
    			// For a byte array stream this is the count still unread: a 10-byte file gives 10,
    			// then 6 after one readInt.
    			eof = dataInputStream[fd].available();
    		} catch (IOException ioe) {}
    	}
    	return eof;
    }
    
	// serial p file write methods
	public int writeByte( int fd, int value )
	{
		int length;

		try
    	{
    		// fd must be a slot from create; an index outside 0..MaxFiles-1 raises
    		// ArrayIndexOutOfBoundsException, which is not caught.
    		dataOutputStream[fd].writeByte( value );
    		// Setting this makes close save the buffer.
    		flushRequired[fd] = true;
    		// Returns the number of bytes written. Byte.SIZE/8 is 1, and the other write methods
    		// give 2, 4, 8, 4 and 8 the same way; 0 means the write threw.
    		length = Byte.SIZE/8;
    	} catch (IOException ioe) {length = 0;}

    	return length;
	}

	public int writeShort( int fd, int value )
	{
		int length;

		try
    	{
    		dataOutputStream[fd].writeShort( value );
    		flushRequired[fd] = true;
    		length = Short.SIZE/8;
    	} catch (IOException ioe) {length = 0;}

    	return length;
	}

	public int writeInt( int fd, int value )
	{
		int length;

		try
    	{
    		dataOutputStream[fd].writeInt( value );
    		flushRequired[fd] = true;
    		length = Integer.SIZE/8;
    	} catch (IOException ioe) {length = 0;}

    	return length;
	}

	public int writeLong( int fd, long value )
	{
		int length;

		try
    	{
    		dataOutputStream[fd].writeLong( value );
    		flushRequired[fd] = true;
    		length = Long.SIZE/8;
    	} catch (IOException ioe) {length = 0;}

    	return length;
	}

	public int writeFloat( int fd, float value )
	{
		int length;

		try
    	{
    		dataOutputStream[fd].writeFloat( value );
    		flushRequired[fd] = true;
    		length = Float.SIZE/8;
    	} catch (IOException ioe) {length = 0;}

    	return length;
	}

	public int writeDouble( int fd, double value )
	{
		int length;

		try
    	{
    		dataOutputStream[fd].writeDouble( value );
    		flushRequired[fd] = true;
    		length = Double.SIZE/8;
    	} catch (IOException ioe) {length = 0;}

    	return length;
	}

	public int writeString( int fd, String value )
	{
		int length;

		try
    	{
    		dataOutputStream[fd].writeUTF( value );
    		flushRequired[fd] = true;
    		// Returns the character count. writeUTF emits a two-byte length followed by modified
    		// UTF-8, so the bytes added can differ, e.g. "abc" adds 5 bytes but returns 3.
    		length = value.length();
    	} catch (IOException ioe) {length = 0;}

    	return length;
	}

	// serial p file read methods
	public int readByte( int fd )
	{
		int value;
		try
		{
			// Reads must match the types and order of the writes. Reading past the end throws
			// EOFException, an IOException, so the caller gets 0.
			value = dataInputStream[fd].readByte();
		} catch (IOException ioe) {value = 0;}
		return value;
	}
	public int readShort( int fd )
	{
		int value;
		try
		{
			value = dataInputStream[fd].readShort();
		} catch (IOException ioe) {value = 0;}
		return value;
	}
	public int readInt( int fd )
	{
		int value;
		try
		{
			value = dataInputStream[fd].readInt();
		} catch (IOException ioe) {value = 0;}
		return value;
	}
	public long readLong( int fd )
	{
		long value;
		try
		{
			value = dataInputStream[fd].readLong();
		} catch (IOException ioe) {value = 0;}
		return value;
	}
	public float readFloat( int fd )
	{
		float value;
		try
		{
			value = dataInputStream[fd].readFloat();
		} catch (IOException ioe) {value = 0;}
		return value;
	}
	public double readDouble( int fd )
	{
		double value;
		try
		{
			value = dataInputStream[fd].readDouble();
		} catch (IOException ioe) {value = 0;}
		return value;
	}
	public String readString( int fd )
	{
		String value;
		try
		{
			// Returns "" on failure, which looks the same as a stored empty string.
			value = dataInputStream[fd].readUTF();
		} catch (IOException ioe) {value = "";}
		return value;
	}

    public int close( int fd )
    {
    	int result;
    	// Only files that received writes are saved; a file from open keeps this false, so closing
    	// it writes nothing back.
    	if ( flushRequired[fd] )
    	{
          	DataFile dataFile = new DataFile(byteArrayOutputStream[fd].toByteArray());
          	int status=quickFireIO.WriteObject(filename[fd],dataFile);
          	// A save that went over quota but still succeeded counts as success.
          	if ( status == QuickFireIO.OK || status == QuickFireIO.QUOTA_EXCEEDED_OK )
          	{
          		result = 0;
          	}
          	else
          	{
          		result = -1;
          	}
    	}
    	else
    	{
    		result = 0;
    	}
    	// The slot is cleared whatever the save result, so getFD can hand it out again.
    	filename[fd] = null;
		byteArrayOutputStream[fd] = null;
		dataOutputStream[fd] = null;
		byteArrayInputStream[fd] = null;
		dataInputStream[fd] = null;
		return result;
    }




    // system functions
    long throttleStarttime = 0;
    /**
     * Throttle state: the start time, the tick length and the number of ticks requested since
     * ThrottleSet.
     */
    int throttleMilliseconds = 0;
    int throttleCounter = 0;

    public void ThrottleSet( int milliseconds )
    {
    	throttleStarttime = System.currentTimeMillis();
    	throttleMilliseconds = milliseconds;
    	throttleCounter = 0;
    }

    public int ThrottleTime() // +ve = sleep, -ve = don't sleep as already passed
    {
    	throttleCounter++;
		// Each call moves the target on by one tick and returns the target minus now. With
		// ThrottleSet(20) at 1000 ms, the first call at 1015 returns 20+1000-1015 = 5 (sleep 5),
		// and a call at 1030 returns -10 (already late).
		return (int)(throttleMilliseconds * throttleCounter + throttleStarttime - System.currentTimeMillis());
    }
    public void Sleep(int milliseconds)
    {
    	// An interrupt ends the sleep early and is ignored.
    	try {Thread.sleep( milliseconds );} catch (InterruptedException ex) {}
    }
    public void Yield()
    {
    	Thread.yield();
    }
    public void Print( String s )
    {
    	System.out.println( s );
    }

    // sprite functions
	public int SpriteCount()
	{
		// Unlike the other sprite calls, this one has no exception to absorb.
		return quickFireImageProducer.SpriteCount();
	}
    public int SpriteGetFrameCount(int spriteIndex)
    {
    	int spriteFrameCount = 0;
        try
        {
        	// Stays 0 if the producer throws, e.g. for a bad index; the other getters below return
        	// 0 the same way.
        	spriteFrameCount = quickFireImageProducer.SpriteGetNumFrames(spriteIndex);
        } catch ( QuickFireImageProducerException qfipe ) {}
        return spriteFrameCount;
    }
    public int SpriteGetWidth(int spriteIndex)
    {
    	int spriteWidth = 0;
        try
        {
        	spriteWidth = quickFireImageProducer.SpriteGetWidth(spriteIndex);
        } catch ( QuickFireImageProducerException qfipe ) {}
        return spriteWidth;
    }
    public int SpriteGetHeight(int spriteIndex)
    {
    	int spriteHeight = 0;
        try
        {
        	spriteHeight = quickFireImageProducer.SpriteGetHeight(spriteIndex);
        } catch ( QuickFireImageProducerException qfipe ) {}
        return spriteHeight;
    }
    public int SpriteGetPixelAt(int spriteIndex,int x, int y)
    {
    	int colour = 0;
        try
        {
        	colour = quickFireImageProducer.SpriteGetPixelAt(spriteIndex,x,y);
        } catch ( QuickFireImageProducerException qfipe ) {}
        return colour;
    }
    
    public void SpriteCreate(int spriteIndex,int frameCount,int width,int height)
    {
    	try
        {
    		// A failed create is silent, so later calls on the index may also fail silently.
    		quickFireImageProducer.SpriteCreate(spriteIndex,frameCount,width,height);
        } catch ( QuickFireImageProducerException qfipe ) {}
    }
    public void SpriteSelectFrame(int spriteIndex,int frame)
    {
    	try
        {
        	quickFireImageProducer.SpriteSelectFrame(spriteIndex,frame);
        } catch ( QuickFireImageProducerException qfipe ) {}
    }
    public void SpriteMove(int spriteIndex, int x, int y)
    {
        try
        {
        	quickFireImageProducer.SpriteMove(spriteIndex, x, y);
        } catch ( QuickFireImageProducerException qfipe ) {}
    }
    public void SpriteRotate(int spriteIndex,double angle)
    {
        try
        {
        	quickFireImageProducer.SpriteRotate(spriteIndex,angle);
        } catch ( QuickFireImageProducerException qfipe ) {}
    }
    public void SpriteScale(int spriteIndex,double scaleX,double scaleY)
    {
        try
        {
        	quickFireImageProducer.SpriteScale(spriteIndex,scaleX,scaleY);
        } catch ( QuickFireImageProducerException qfipe ) {}
    }
    public long SpriteCollision(int spriteIndex,long spriteMask)
    {
    	long collision = 0;
        try
        {
        	// 0 when the producer throws.
        	collision = quickFireImageProducer.SpriteCollision(spriteIndex,spriteMask);
        } catch ( QuickFireImageProducerException qfipe ) {}
        return collision;
    }

    // sprite draw functions

    public void SpriteSetColour(int spriteIndex,int colour)
    {
    	try
        {
        	quickFireImageProducer.SpriteSetColour(spriteIndex,colour);
        } catch ( QuickFireImageProducerException qfipe ) {}

    }

    public void SpritePlot(int spriteIndex,int x,int y)
    {
    	try
        {
        	quickFireImageProducer.SpritePlot(spriteIndex,x,y);
        } catch ( QuickFireImageProducerException qfipe ) {}
    }
    public void SpriteDrawTo(int spriteIndex,int x,int y)
    {
    	try
        {
        	quickFireImageProducer.SpriteDrawTo(spriteIndex,x,y);
        } catch ( QuickFireImageProducerException qfipe ) {}
    }
    public void SpriteCopyArea(int spriteIndex,int sx,int sy,int sw,int sh,int dx,int dy)
    {
    	try
        {
        	quickFireImageProducer.SpriteCopyArea(spriteIndex,sx, sy, sw, sh, dx, dy);
        } catch ( QuickFireImageProducerException qfipe ) {}
    }
    public void SpritePolyBegin(int spriteIndex,int x,int y)
    {
    	try
        {
        	quickFireImageProducer.SpritePolyBegin(spriteIndex,x,y);
        } catch ( QuickFireImageProducerException qfipe ) {}
    }
    public void SpritePolyDrawTo(int spriteIndex,int x,int y)
    {
    	try
        {
        	quickFireImageProducer.SpritePolyDrawTo(spriteIndex,x,y);
        } catch ( QuickFireImageProducerException qfipe ) {}
    }
    public void SpritePolyEnd(int spriteIndex)
    {
    	try
        {
        	quickFireImageProducer.SpritePolyEnd(spriteIndex);
        } catch ( QuickFireImageProducerException qfipe ) {}
    }

    public void SpriteClearArea(int spriteIndex,int x,int y,int width,int height)
    {
    	try
        {
        	quickFireImageProducer.SpriteClearArea(spriteIndex,x,y,width,height);
        } catch ( QuickFireImageProducerException qfipe ) {}
    }

    public void SpriteFillArea(int spriteIndex,int x,int y,int width,int height)
    {
    	try
        {
        	quickFireImageProducer.SpriteFillArea(spriteIndex,x,y,width,height);
        } catch ( QuickFireImageProducerException qfipe ) {}
    }


    public void SpritePrintLeft(int spriteIndex,String text,int x,int y)
    {
    	// The guard keeps stringWidth from giving a zero-width rectangle for an empty string.
    	if ( text.length() > 0 )	// empty text is not drawn
    	{
	    	try
	        {
	            FontMetrics fontMetrics = textGc.getFontMetrics();
	            int textWidth = fontMetrics.stringWidth(text);
	            int ascent = fontMetrics.getMaxAscent();
	            int textHeight = ascent + fontMetrics.getMaxDescent();
	
	        	/* draw text into text buffer */
	            textGc.setColor(new Color(0));
	            // Clears only a text-sized area to black, then draws white text on the baseline at
	            // ascent, so the tallest glyph starts at row 0 of textImage.
	            textGc.fillRect(0, 0, textWidth, textHeight);
	            textGc.setColor(new Color(0xFFFFFF));
	            textGc.drawString(text, 0, ascent);
	
	    		// y marks the bottom of the text box: with ascent 12 and descent 3 the height is
	    		// 15, so y=100 puts the top at 85.
	    		quickFireImageProducer.SpriteSetText
	    		(
	    			spriteIndex,
	    			textImage,
	    			x,
	    			y-textHeight,
	    			textWidth,
	    			textHeight
	    		);
	
	        } catch ( QuickFireImageProducerException qfipe ) {}
    	}
    }
    public void SpritePrintCenter(int spriteIndex,String text,int x,int y)
    {
    	if ( text.length() > 0 )	// empty text is not drawn
    	{
	    	try
	        {
	            FontMetrics fontMetrics = textGc.getFontMetrics();
	            int textWidth = fontMetrics.stringWidth(text);
	            int ascent = fontMetrics.getMaxAscent();
	            int textHeight = ascent + fontMetrics.getMaxDescent();
	
	        	/* draw text into text buffer */
	            textGc.setColor(new Color(0));
	            textGc.fillRect(0, 0, textWidth, textHeight);
	            textGc.setColor(new Color(0xFFFFFF));
	            textGc.drawString(text, 0, ascent);
	    		
	            // Centres on x: for a width of 41, textWidth/2 is 20, so x=100 gives left=80.
	            int left = x-textWidth/2;
	    		quickFireImageProducer.SpriteSetText
	    		(
	    			spriteIndex,
	    			textImage,
	    			left,
	    			y-textHeight,
	    			textWidth,
	    			textHeight
	    		);
	
	        } catch ( QuickFireImageProducerException qfipe ) {}
    	}
    }
    public void SpritePrintRight(int spriteIndex,String text,int x,int y)
    {
    	if ( text.length() > 0 )	// empty text is not drawn
    	{
	    	try
	        {
	            FontMetrics fontMetrics = textGc.getFontMetrics();
	            int textWidth = fontMetrics.stringWidth(text);
	            int ascent = fontMetrics.getMaxAscent();
	            int textHeight = ascent + fontMetrics.getMaxDescent();
	
	        	/* draw text into text buffer */
	            textGc.setColor(new Color(0));
	            textGc.fillRect(0, 0, textWidth, textHeight);
	            textGc.setColor(new Color(0xFFFFFF));
	            textGc.drawString(text, 0, ascent);
	
	    		// Right-aligns so the text ends at x: a width of 41 at x=100 starts at 59.
	    		quickFireImageProducer.SpriteSetText
	    		(
	    			spriteIndex,
	    			textImage,
	    			x - textWidth,
	    			y-textHeight,
	    			textWidth,
	    			textHeight
	    		);
	
	        } catch ( QuickFireImageProducerException qfipe ) {}
    	}
    }

    // sprite properties functions
    public void SpriteMerge(int spriteIndex,int foreSpriteIndex,int mergeMode,int foreMode)
    {
    	try
        {
        	quickFireImageProducer.SpriteMerge(spriteIndex, foreSpriteIndex, mergeMode, foreMode);
        } catch ( QuickFireImageProducerException qfipe ) {}
    }

    // display functions
    public int DisplayWidth()
    {
    	return quickFireImageProducer.DisplayWidth();
    }
    public int DisplayHeight()
    {
    	return quickFireImageProducer.DisplayHeight();
    }
    public void Refresh(int param)
    {
    	// Values 1..60 are frames per second; anything other than 1..60, 0 or -1 changes nothing.
    	if ( param > 0 && param <= 60 )
    	{ // automatic refresh
	    	// Integer division: 25 gives 40 ms, and 60 gives 16 rather than 16.67.
	    	int milliseconds = 1000 / param;
	    	quickFireImageProducer.ProductionRate(milliseconds);
	    	quickFireImageProducer.ProductionEnabled(true);
	    	quickFireCanvas.repaint();
    	}
    	else if (param == 0)
    	{ // automatic refresh off
	    	// Turns timed production off and asks the producer for one Refresh(true); the rate is
	    	// set back to 40 ms.
	    	quickFireImageProducer.ProductionRate(40);
	    	quickFireImageProducer.ProductionEnabled(false);
	    	quickFireImageProducer.Refresh(true);
		}
    	else if (param == -1)
		{ // automatic refresh off
	    	// Same as 0, but calls Refresh(false).
	    	quickFireImageProducer.ProductionRate(40);
	    	quickFireImageProducer.ProductionEnabled(false);
	    	quickFireImageProducer.Refresh(false);
    	}
    }


	// event functions
	public int MouseX()
	{
		// Input is read from the canvas, whose AWT listeners update the values.
		return quickFireCanvas.MouseX();
	}
	public int MouseY()
	{
		return quickFireCanvas.MouseY();
	}
	public int MouseButton()
	{
		return quickFireCanvas.MouseButton();
	}
	public int GetChar()
	{
		return quickFireCanvas.GetChar();
	}
	public int Inkey()
	{
		return quickFireCanvas.Inkey();
	}
	// events are handled by the QuickFireCanvas

    private Toolkit toolkit = null;
    private Image image;

    public void SpriteLoad(int spriteIndex,String documentUrl, String filename,int type)
    {
        // The default toolkit is fetched once and kept for later loads.
        if (toolkit==null)
        {
        	toolkit=Toolkit.getDefaultToolkit();
        }
        try
        {
        	URL url;
        	try
        	{// case applet is running in a WEBrowser
        		// A NullPointerException here is taken as "no browser", and the passed documentUrl
        		// is used as the base instead.
        		url=applet.getDocumentBase();
        	}
        	catch ( NullPointerException npe )
        	{// case applet is running as standalone application
        		url=new URL(documentUrl);
        	}
            // A relative filename resolves against the base; an absolute URL replaces it.
            url=new URL(url,filename);
            
            /* load image */
            image = toolkit.getImage(url);
            if ( image != null )
            {
	            try
		    	{
		    		MediaTracker mediaTracker = new MediaTracker(quickFireCanvas);
		    		mediaTracker.addImage(image,1);
		        	// Blocks until the image has loaded or failed, so that the width and height
		        	// read below are known.
		        	mediaTracker.waitForID(1);
	
		    		/* establish image dimensions */
		    		int imageWidth = image.getWidth(null);
		    		int imageHeight = image.getHeight(null);
		
					// create the sprite using dimensions of image
		            try
		        	{
		        		// The sprite is remade with one frame the size of the image, and the image
		        		// is copied in at 0,0 using the given type.
		        		quickFireImageProducer.SpriteCreate(spriteIndex, 1, imageWidth, imageHeight);
		        		quickFireImageProducer.SpritePutImage
		        		(
		        			spriteIndex,
		        			image,
		        			type,
		        			0,
		        			0,
		        			imageWidth,
		        			imageHeight
		        		);
		
		        	} catch ( QuickFireImageProducerException qfipe ) {}
		        }
		        catch (InterruptedException ie)
		        {
		            // When interrupted, the sprite is not created.
		            System.out.println("InterruptedException: "+ie.getMessage());
		        }
	        }
	        else
	        {
		        System.out.println("Failed to load image");
	        }
        }
        catch (MalformedURLException mue)
        {
            System.out.println("MalformedURLException: "+mue.getMessage());
        }
    }
    
    /************* audio methods **********************/
    
    Hashtable audioClips = new Hashtable();
    
    /**
     * Resolves the URL the same way as SpriteLoad, then stores the clip under name.
     */
    public void AudioLoad(String name,String documentUrl, String filename)
    {
        try
        {
        	URL url;
        	try
        	{// case applet is running in a WEBrowser
        		url=applet.getDocumentBase();
        	}
        	catch ( NullPointerException npe )
        	{// case applet is running as standalone application
        		url=new URL(documentUrl);
        	}
            url=new URL(url,filename);
            
            /* load audio */
        	try
        	{// case applet is running in a WEBrowser
        		// This path needs the applet context; a NullPointerException falls back to the
        		// static Applet.newAudioClip.
        		AudioClip audioClip = applet.getAudioClip(url);
        		// Loading again under an existing name replaces the earlier clip.
        		audioClips.put(name,audioClip);
        	}
        	catch ( NullPointerException npe )
        	{// case applet is running as standalone application
        		AudioClip audioClip = Applet.newAudioClip(url);
        		audioClips.put(name,audioClip);
        	}
        }
        catch (MalformedURLException mue)
        {
            System.out.println("MalformedURLException: "+mue.getMessage());
        }
    }
    public void AudioPlay(String name)
	{
    	// Unknown names are ignored here, and in AudioStart and AudioStop.
    	AudioClip audioClip = (AudioClip)audioClips.get(name);
		if ( audioClip != null )
		{
			audioClip.play();
		}
	}
    public void AudioStart(String name)
	{
		AudioClip audioClip = (AudioClip)audioClips.get(name);
		if ( audioClip != null )
		{
			// Repeats until AudioStop or AudioStopAll.
			audioClip.loop();
		}
	}
    public void AudioStop(String name)
	{
		AudioClip audioClip = (AudioClip)audioClips.get(name);
		if ( audioClip != null )
		{
			audioClip.stop();
		}
	}
    public void AudioStopAll()
	{
		AudioClip audioClip;
		// Stops every stored clip but keeps them, so each can be played again.
		Enumeration e = audioClips.elements();
		while ( e.hasMoreElements() == true )
		{
			audioClip = (AudioClip) e.nextElement();
			if ( audioClip != null )
			{
				audioClip.stop();
			}
		}
	}
}
