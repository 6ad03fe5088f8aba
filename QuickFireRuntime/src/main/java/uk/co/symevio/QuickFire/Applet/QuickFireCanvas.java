/*
 * Displays the image producer's output and records mouse and key state for the runtime thread to
 * poll. AWT listener methods write the volatile fields, and the getters read them, with GetChar
 * clearing its value as it reads.
 */
package uk.co.symevio.QuickFire.Applet;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import uk.co.symevio.QuickFire.ImageProducer.QuickFireImageProducer;

public class QuickFireCanvas extends Canvas implements MouseMotionListener, MouseListener, KeyListener
{
	// image producer variables
	private QuickFireImageProducer quickFireImageProducer;
	private Image quickFireImage;

	// user interface variables
    private Dimension minSize;

	// event variables
	private volatile int mouseX;
	private volatile int mouseY;
	private volatile int mouseButton;
	private volatile int keyTyped;
	private volatile int keyPressed;

	// constructor
    public QuickFireCanvas(int width, int height,QuickFireImageProducer imageProducer)
    {
    	super();

    	quickFireImageProducer = imageProducer;
        // The producer is wrapped once, and paint keeps drawing this same image.
        quickFireImage = createImage(imageProducer);
        minSize = new Dimension( width, height);

        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(this);
    }

    // user interface methods
    public Dimension preferredSize()
    {
        // The layout size is fixed at the width and height given to the constructor.
        return(minimumSize());
    }

    public Dimension minimumSize()
    {
        return(minSize);
    }

	// drawing methods
    public void paint(Graphics gc)
    {
        gc.drawImage(quickFireImage, 0, 0, this);
    }
    public void update(Graphics gc)
    {
        // Paints without the default background clear, which avoids flicker.
        paint(gc);
    }
    
    // pre start methods
    public void PreStartInit()
    {
        keyTyped = 0;
        keyPressed = 0;
    }

    // event methods
    public int MouseX()
    {
    	return mouseX;
    }
    public int MouseY()
    {
    	return mouseY;
    }
    public int MouseButton()
    {
    	return mouseButton;
    }
    public synchronized int GetChar()
    {
		// Consumes the character: only one is held, so a second key typed before this call
		// replaces the first.
		int temp = keyTyped;
		keyTyped = 0;
		return temp;
    }
    public int Inkey()
    {
    	// Holds the code of the last key pressed; any key release sets it to 0, even while another
    	// key is still down.
    	return keyPressed;
    }

    // MouseMotionListener interface
    public void mouseMoved(MouseEvent e)
    {
    	mouseX = e.getX();
    	mouseY = e.getY();
    }
    public void mouseDragged(MouseEvent e)
    {
    	mouseX = e.getX();
    	mouseY = e.getY();
    }

    // MouseListener interface
    public void mousePressed(MouseEvent e)
    {
    	// Any button sets 1, so buttons are not told apart.
    	mouseButton = 1;
    }
    public void mouseReleased(MouseEvent e)
    {
    	mouseButton = 0;
    }
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    // KeyListener interface
    public synchronized void keyTyped(KeyEvent e)
    {
        // key typed events carry the character, not a key code
        keyTyped = e.getKeyChar();
    }
	public void keyPressed(KeyEvent e)
	{
		keyPressed = e.getKeyCode();
	}
	public void keyReleased(KeyEvent e)
	{
		keyPressed = 0;
	}
}
