/*
 * Hosts a QuickFire program inside an AWT applet. init picks where file IO goes: a serialized
 * VirtualDisk read from the URL in the QuickFireVirtualDisk parameter, else a RemoteIO built from
 * the code base and the two session parameters, else an empty in-memory VirtualDisk. It then
 * builds a canvas over an image producer and an offscreen text image. Each start resets the
 * producer's sprites, hands the shared objects to a runtime, and runs the class named by
 * QuickFireClass on a QuickFireThread. stop posts a URL-loaded disk back when a poster URL was
 * given, then kills that thread.
 */
package uk.co.symevio.QuickFire.Applet;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import uk.co.symevio.QuickFire.ImageProducer.QuickFireImageProducer;
import uk.co.symevio.QuickFire.ImageProducer.QuickFireImageProducerException;
import uk.co.symevio.QuickFire.Runtime.JvmBase;
import uk.co.symevio.QuickFire.VirtualDisk.VirtualDisk;

/**
 * <p>Title: QuickFire Applet</p>
 * <p>Description: Simple AWT Applet Canvas Support</p>
 *
 * QuickFire - J2SE Applet support.
 */

public class QuickFireApplet extends Applet {
    // - Major version number
    // - Minor version number
	// - Bug Fix/Patch number (leading zeros suppressed) e.g. 0 = Initial version, 1 to 9 = Any bug fixes.
    private int MajorVersion = 2;
    /**
     * Version joins these three numbers with dots, so the defaults read "2.0.0".
     */
    private int MinorVersion = 0;
    private int BugFixVersion = 0;

    /**
     * Set only when a disk was loaded from the parameter URL; the empty fallback disk made in init
     * is never stored here, so isUsingVirtualDisk and SaveVirtualDisk ignore it.
     */
    private VirtualDisk virtualDisk = null;
    private String virtualDiskFileName = null;
    private String quickFireVirtualDiskPoster = null;

    // - IO system handed to the runtime.
    protected QuickFireIO quickFireIO = null;

    // - Active thread instance
    protected Thread thread = null;

    /**
     * Assigned by PreStartInit on every start.
     */
    protected QuickFireAppletRuntime runtime;

    private int appletWidth;
    private int appletHeight;

    private Image textImage;
    private Graphics textGc;

    private QuickFireImageProducer quickFireImageProducer;
    /**
     * Highest sprite index; PreStartInit destroys indices 0 to maxSprites inclusive.
     */
    private int maxSprites;

    protected QuickFireCanvas quickFireCanvas;
    
    public boolean isUsingVirtualDisk() {
    	return virtualDisk != null;
    }

    public String Version() {
        // The leading "" makes + join strings instead of adding ints, which would give 2 rather
        // than "2.0.0".
        return "" + MajorVersion + "." + MinorVersion + "." + BugFixVersion;
    }

    // - Determine the IO system to use.
	protected QuickFireIO CreateQuickFireIO() {
		QuickFireIO io = null;
		// The loop never repeats; it is a block that break can leave early, so a loaded disk skips
		// the remote setup.
		while (io == null) {
			try {
				String virtualDiskUrl = getParameter("QuickFireVirtualDisk");
				quickFireVirtualDiskPoster = getParameter("QuickFireVirtualDiskPoster");
				if (virtualDiskUrl != null) {
					virtualDiskFileName = GetFilename(virtualDiskUrl);
					// If nothing loads or the object is not a VirtualDisk, io stays null and the
					// remote option is tried next; any exception above is swallowed for the same
					// reason.
					Object object = LoadObject(virtualDiskUrl);
					if (object instanceof VirtualDisk) {
						virtualDisk = (VirtualDisk)object;
						io = new VirtualDiskIO(virtualDisk);
					}
				}
			} catch (Exception e) {
			}
			if (io != null) {
				break;
			}
			try {
				String sessionVariable = getParameter("sessionVariable");
				String sessionValue = getParameter("sessionValue");
				if (sessionVariable != null && sessionValue != null) {
					// The remote IO talks to the server the applet came from; URL.getPort gives -1
					// when the code base has no explicit port.
					URL codeBase = getCodeBase();
					String protocol = codeBase.getProtocol();
					String host = codeBase.getHost();
					int port = codeBase.getPort();
					io = new RemoteIO(this, protocol, host, port, sessionVariable, sessionValue);
				}
			} catch (Exception e) {
			}
			break;
		}
		return io;
	}

    public void init() {
		quickFireIO = CreateQuickFireIO();
        // Null means neither option applied, so the program gets an empty disk whose contents are
        // never posted anywhere.
        if (quickFireIO == null) {
            quickFireIO = new VirtualDiskIO(new VirtualDisk());
        }
        CreateComponents();
    }

    protected void CreateComponents() {
        // - Determine the size of the applet window.
        Dimension dimension = this.size(); // Deprecated call (getSize())
        appletWidth = dimension.width;
        appletHeight= dimension.height;

        // 64 is the sprite limit passed to the producer and kept in maxSprites.
        CreateCanvas(appletWidth, appletHeight, 64);

        setLayout(new BorderLayout()); // Add the canvas object to the applet window.
        add(quickFireCanvas, BorderLayout.CENTER);
        // The text image is as wide as the applet and always 50 pixels high.
        textImage = createImage(appletWidth, 50);
        textGc = textImage.getGraphics();
        this.validate();
    }

    public void addNotify() {
        super.addNotify(); // Perform AWT event handling registration.
    }

    public void start() { // This method is automatically called when the applet is being made visible.
        StartProgram(null);
    }

    public boolean SaveVirtualDisk() {
    	boolean result = false;
    	if (virtualDisk != null) {
    		// Both the poster URL and the file name from the disk URL are needed; otherwise
    		// nothing is posted and false is returned.
    		if (quickFireVirtualDiskPoster != null && virtualDiskFileName != null) {
    			result = virtualDisk.PostVirtualDisk(quickFireVirtualDiskPoster, virtualDiskFileName);
    		}
        }
    	return result;
    }

    public void stop() { // The program is ended here; start runs it again from the beginning.
        // The disk is posted before the thread is killed, so whatever the program wrote up to that
        // point is included.
        SaveVirtualDisk();
        StopProgram();
    }

    public void destroy() { // Destroy all threads, free any OS resources.
        if (quickFireImageProducer != null) {
            quickFireImageProducer.Halt();
            quickFireImageProducer = null;
        }
        if (thread != null) {
            thread.stop(); // Deprecated call
            thread = null;
        }
    }

    public QuickFireCanvas CreateCanvas(int width, int height, int maxSprites) {
        quickFireImageProducer = new QuickFireImageProducer(width, height, maxSprites);
        this.maxSprites = maxSprites;
        quickFireCanvas = new QuickFireCanvas(width, height, quickFireImageProducer);
        return quickFireCanvas;
    }

    /**
     * Reflects only the thread field, which StopProgram, destroy and ProgramFinished clear.
     */
    public final boolean isRunning() {
        return !(thread == null);
    }

    public void PreStartInit(QuickFireAppletRuntime runtime) {
        if (quickFireImageProducer != null) {
            try {
                // - Ensure the image producer is setup.
                int displayWidth = quickFireImageProducer.DisplayWidth();
                int displayHeight = quickFireImageProducer.DisplayHeight();
                // The bound is inclusive, so with 64 sprites this makes 65 destroy calls, 0 to 64.
                for (int index=0;index<=maxSprites;index++) {
                    quickFireImageProducer.SpriteDestroy(index);
                }
                // Sprite 0 becomes a full-display layer; for a 320x200 display the fill covers
                // (0,0) to (319,199).
                quickFireImageProducer.SpriteCreate(0, 1, displayWidth, displayHeight);
                quickFireImageProducer.SpriteSetColour(0, Integer.MIN_VALUE);
                quickFireImageProducer.SpriteFillArea(0, 0, 0, displayWidth-1, displayHeight-1);
                quickFireImageProducer.SpriteMove(0, 0, 0);
                quickFireImageProducer.ProductionRate(40);
                quickFireImageProducer.ProductionEnabled(true);
            } catch (QuickFireImageProducerException e) {
            }
        }
        if (quickFireCanvas != null) {
            quickFireCanvas.PreStartInit();
        }
        // StartProgram always passes null, so every start gets a fresh runtime.
        if (runtime == null) {
            this.runtime = new QuickFireAppletRuntime();
        } else {
            this.runtime = runtime;
        }
        // These fields give the runtime the same objects the applet holds, so both act on one
        // canvas, producer, IO system and text image.
        this.runtime.applet = this;
        this.runtime.quickFireCanvas = quickFireCanvas;
        this.runtime.quickFireImageProducer = quickFireImageProducer;
        this.runtime.quickFireIO = quickFireIO;
        this.runtime.textImage = textImage;
        this.runtime.textGc = textGc;
    }

    public void StartProgram(JvmBase jvmBase) {
        // Runs before loading the class, so sprites are reset even when no program starts.
        PreStartInit(null);
        if (jvmBase == null) {
            try {
                String quickFireClass = getParameter("QuickFireClass");
                if (quickFireClass != null) {
                    try {
                        // The class needs an accessible no-argument constructor; a class that is
                        // not a JvmBase throws ClassCastException, which the outer catch reports.
                        jvmBase = (JvmBase)Class.forName(quickFireClass).newInstance();
                    } catch (ClassNotFoundException e) {
                        System.out.println("ClassNotFoundException: " + e.getMessage());
                    } catch (InstantiationException e) {
                        System.out.println("InstantiationException: " + e.getMessage());
                    } catch (IllegalAccessException e) {
                        System.out.println("IllegalAccessException: " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception: " + e);
            }
        }
        // With no class or a failed load no thread starts and isRunning stays false.
        if (jvmBase != null) {
            thread = new QuickFireThread("QuickFireThread", jvmBase, runtime, this); // Create the application thread.
            thread.start(); // Start up the application thread.
        }
    }
    
    public void StopProgram() {
        if (thread != null) {
            thread.stop(); // Deprecated call
            thread = null;
        }
    }

    public void ProgramStarting() { }

    public void ProgramFinished() {
        // Only drops the reference; unlike StopProgram it does not stop the thread.
        if (thread != null) {
            thread = null;
        }
        if (quickFireImageProducer != null) {
            // Turns production off and refreshes with false.
            quickFireImageProducer.ProductionRate(40);
            quickFireImageProducer.ProductionEnabled(false);
            quickFireImageProducer.Refresh(false);
        } else {
            System.out.println("QuickFireApplet.ProgramFinished() - quickFireImageProducer was null");
        }
        if (runtime != null) {
            // Stops every audio sample the runtime is playing.
            runtime.AudioStopAll(); // Stop all playing audio samples.
        } else {
            System.out.println("QuickFireApplet.ProgramFinished() - runtime was null");
        }
    }

    String GetFilename(String source) {
    	String result = null;
    	try {
    		URL url = new URL(source);
    		result = url.getFile();
    	} catch (MalformedURLException e) {
            System.out.println("MalformedURLException: " + e.getMessage());
    	}
    	return result;
    }

    Object LoadObject(String source) {
    	Object result = null;
        try {
	        URL url = new URL(source);
	        URLConnection urlConnection = url.openConnection();
	        // Caching is off so each load reads the current disk from the server.
	        urlConnection.setUseCaches(false);
	        urlConnection.setDoInput(true);
	        urlConnection.setDoOutput(false);
	        try (InputStream is = urlConnection.getInputStream()) {
	            ObjectInputStream ois = new ObjectInputStream(is);
	            if (ois != null) {
	                // The filter is set before readObject so it is applied while the object is
	                // deserialized; a rejected class throws InvalidClassException, an IOException,
	                // so null is returned.
	                ois.setObjectInputFilter(QuickFireIO.FILES);
	                result = ois.readObject();
	            }
	        }
        } catch (ClassNotFoundException e) {
            System.out.println("ClassNotFoundException: " + e.getMessage());
        } catch (MalformedURLException e) {
            System.out.println("MalformedURLException: " + e.getMessage());
        } catch (IOException e) {
            System.out.println("IOException: " + e.getMessage());
        }
        // Null on any reported failure; the caller checks the type before using the result.
        return result;
    }
}
