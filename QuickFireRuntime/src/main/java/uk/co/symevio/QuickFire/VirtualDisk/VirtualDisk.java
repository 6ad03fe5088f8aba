/*
 * Keeps a named store of objects in memory and can upload the whole store to a URL. Every write
 * and delete sets modifiedFlag, and so does a rename whose source exists. PostVirtualDisk
 * serializes the entire object, flag included, and sends it through PostByteArrayFile as a
 * multipart/form-data upload. It clears the flag only when the server's reply contains "OK", so an
 * unchanged disk is never re-sent and a failed upload is retried on the next call.
 */
package uk.co.symevio.QuickFire.VirtualDisk;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

public class VirtualDisk implements Serializable {
  
  /**
   * Maps entry names to stored objects. Values must be Serializable for PostVirtualDisk to
   * succeed; otherwise writeObject throws an IOException and the post reports false.
   */
  private Hashtable hashtable = new Hashtable();
  /**
   * Not transient, so it is saved with the disk. A copy written by PostVirtualDisk therefore
   * always carries true.
   */
  private boolean modifiedFlag = false;
  
  
  public boolean isModified() {
    
    return modifiedFlag;
    
  }
  
  /**
   * Returns null rather than an empty array when there are no entries, and callers test for null.
   * The order of names is the hashtable's enumeration order, not sorted.
   */
  public String[] GetDirectory() {
    
    String[] dirList = null;
    
    int numberOfElements = hashtable.size();
    
    if(numberOfElements > 0) {
      
      Enumeration elements = hashtable.keys();
      
      if(elements != null) {
        
        int i = 0;
        dirList = new String[numberOfElements];
        while(elements.hasMoreElements()) {
          
          dirList[i++] = (String)elements.nextElement();
          
        }
        
      }
      
    }
    
    return dirList;
    
  }
  
  public void DeleteObject(String name) {
    
    hashtable.remove(name);
    modifiedFlag = true;
    
  }
  
  /**
   * Does nothing when the source name is absent. An existing entry under the target name is
   * overwritten. Renaming a name to itself deletes the entry and writes it back unchanged.
   */
  public void RenameObject(String from, String to) {
    
    Object object = ReadObject(from);
    if(object != null) {
      
      DeleteObject(from);
      WriteObject(to, object);
      
      modifiedFlag = true;
      
    }
    
  }
  
  public Object ReadObject(String name) {
    
    return hashtable.get(name);
    
  }
  
  public void WriteObject(String name, Object object) {
    
    hashtable.put(name, object);
    
    modifiedFlag = true;
    
  }
  
  /**
   * When nothing has changed since the last successful post, this returns true without contacting
   * the server.
   */
  public boolean PostVirtualDisk(String urlString, String fileName) {
    

  	boolean posted = false;
   
    if(modifiedFlag) {

			try {

				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(512);

				ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
				// Serializes this whole object, including the hashtable and every value in it.
				objectOutputStream.writeObject(this);

				posted = PostByteArrayFile(urlString, fileName, byteArrayOutputStream.toByteArray());

			}
			catch(IOException e) {

				System.out.println("IOException: " + e.getMessage());

			}
	    
	    if(posted) {
	    	
	    	// Cleared only on success, so a later call sends the disk again after a failure.
	    	modifiedFlag = false;
	    	
	    }
	    
    } else {
    	
    	posted = true;
    	
    }
    
    return posted;
    
  }
  
  /**
   * Builds the full request body in memory, sends it, and then scans the reply. Any connection,
   * I/O or URL error is printed and yields false.
   */
  private boolean PostByteArrayFile(String urlString, String fileName, byte[] byteArray) {
 
  	boolean posted = false;
    
    try {
      
      URL url = new URL(urlString);
      
      URLConnection connection = url.openConnection();
      
      long postIdentity = System.currentTimeMillis();
      // The boundary is made unique per request from the current millisecond time.
      String boundaryString = "--------------------------" + postIdentity;
      // Opens each part. The closing delimiter also appends "--" after the boundary.
      String boundaryMessage = "--" + boundaryString + "\r\n";

      connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundaryString);
      connection.setUseCaches(false);
      connection.setDoInput(true);
      connection.setDoOutput(true);

      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(512);
      DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

      dataOutputStream.writeBytes(boundaryMessage);
      dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"filename\"; filename=\"" + fileName + "\"\r\n");
      dataOutputStream.writeBytes("Content-Type: application/octet-stream\r\n");
      dataOutputStream.writeBytes("\r\n");
      // writeBytes emits one byte per char, keeping the low 8 bits. The payload itself is written
      // as raw bytes.
      dataOutputStream.write(byteArray);
      dataOutputStream.writeBytes("\r\n");
      dataOutputStream.writeBytes("--" + boundaryString + "--" + "\r\n\r\n");
      dataOutputStream.close();

      // Closing the output stream completes the request before the reply is read.
      try (OutputStream outputStream = connection.getOutputStream()) {
        byteArrayOutputStream.writeTo(outputStream);
      }

      InputStream inputStream = connection.getInputStream();
      try (DataInputStream dataInputStream = new DataInputStream(inputStream)) {

        String line = dataInputStream.readLine();
        while(line != null) {

        	// Any line containing the substring OK marks success, and later lines cannot undo it.
        	if(line.indexOf("OK") != -1) {
        		
        		posted = true;
        		
        	}
        	
          line = dataInputStream.readLine();

        }

      }

    } catch (MalformedURLException e) {

      System.out.println("MalformedURLException: " + e.getMessage());

    } catch (IOException e) {

      System.out.println("IOException: " + e.getMessage());

    }

    return posted;
    
  }
  
}
