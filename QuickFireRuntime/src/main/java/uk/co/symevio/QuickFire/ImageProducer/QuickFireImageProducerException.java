package uk.co.symevio.QuickFire.ImageProducer;

/**
 * Thrown by the image producer and its sprites when a call names a sprite or frame that does
 * not exist.
 */
public class QuickFireImageProducerException extends Exception
{
	public QuickFireImageProducerException(String message)
	{
		super(message);
	}
}
