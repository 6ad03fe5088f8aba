/*
 * Interactive console tool that manages one current VirtualDisk and the file name it is saved
 * under. It reads commands from standard input one line at a time and dispatches on the first
 * word. Disks are stored as Java-serialized files through LoadVirtualDisk and SaveVirtualDisk.
 * import and export copy host files into and out of the disk as String entries. The local flag
 * modifiedSinceSave triggers automatic saves before switching disks and on exit.
 */
package uk.co.symevio.QuickFire.VirtualDisk;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.StringTokenizer;

/**
 * Package-private holder of static helpers plus the console entry point; it keeps no instance
 * state.
 */
class VirtualDiskManager {
  
  /**
   * Returns null if the file is missing or unreadable, or if its top-level object is not a
   * VirtualDisk; in that last case the object is printed.
   */
  static VirtualDisk LoadVirtualDisk(String fileName) {
    
    VirtualDisk virtualDisk = null;
    
    try (FileInputStream fileInputStream = new FileInputStream(fileName)) {
      
      if(fileInputStream != null) {
        
        // The constructor reads the serialization stream header, so an empty or non-serialized
        // file fails here with an IOException.
        ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
        if(objectInputStream != null) {
          
          // Restores the saved hashtable and modifiedFlag exactly as they were written.
          Object object = objectInputStream.readObject();
          if(object instanceof VirtualDisk) {
            
            virtualDisk = (VirtualDisk)object;
            
          } else {
            
            System.out.println("object = " + object);
            
          }
          
        }
        
      }
      
    } catch (FileNotFoundException e1) {
      
      System.out.println("FileNotFoundException: " + e1.getMessage());
      
    } catch (ClassNotFoundException e2) {
      
      System.out.println("ClassNotFoundException: " + e2.getMessage());
      
    } catch (OptionalDataException e3) {
      
      // This handler must precede the IOException handler because OptionalDataException is its
      // subclass; in the reverse order the code would not compile.
      System.out.println("OptionalDataException: " + e3.getMessage());
      
    } catch (IOException e4) {
      
      System.out.println("IOException: " + e4.getMessage());
      
    }
    
    return virtualDisk;
    
  }
  
  /**
   * Creates or overwrites the file. Errors are only printed and nothing is returned, so callers
   * cannot detect a failed save.
   */
  static void SaveVirtualDisk(String fileName, VirtualDisk virtualDisk) {
    
    try (FileOutputStream fileOutputStream = new FileOutputStream(fileName)) {
      
      if(fileOutputStream != null) {
        
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
        if(objectOutputStream != null) {
          
          objectOutputStream.writeObject(virtualDisk);
          // Only the file stream is closed by the try-with-resources, never the
          // ObjectOutputStream. This flush is what pushes its buffered bytes into the file before
          // closing.
          objectOutputStream.flush();
          
        }
        
      }
      
    }
    catch(FileNotFoundException e1) {
      
      System.out.println("FileNotFoundException: " + e1.getMessage());
      
    } catch (OptionalDataException e2) {
      
      System.out.println("OptionalDataException: " + e2.getMessage());
      
    } catch (IOException e3) {
      
      System.out.println("IOException: " + e3.getMessage());
      
    }
    
  }
  
  /**
   * Sizes the buffer from available(), which for a local file is normally its remaining length. An
   * empty file returns null, exactly as a missing one does.
   */
  static byte[] LoadByteArray(String fileName) {
  	
    byte[] byteArray = null;
    
    try (FileInputStream fileInputStream = new FileInputStream(fileName)) {
      
      if(fileInputStream != null) {
      	
      	int bytesAvailable = fileInputStream.available();
      	
      	if(bytesAvailable > 0) {
      		
      		byteArray = new byte[bytesAvailable];
      		
      		fileInputStream.read(byteArray);
      		
      	}
      	
      }
      
    } 
    catch (FileNotFoundException e1) {
      
      System.out.println("FileNotFoundException: " + e1.getMessage());

      
    } catch (IOException e3) {
      
      System.out.println("IOException: " + e3.getMessage());
      
    }
    
    return byteArray;
    
  }
  
  /**
   * Creates or truncates the file. FileNotFoundException is handled by the IOException catch.
   */
  static void SaveByteArray(String fileName, byte[] byteArray) {
  	
    try (FileOutputStream fileOutputStream = new FileOutputStream(fileName)) {
      
      if(fileOutputStream != null) {
      	
        fileOutputStream.write(byteArray);
          
      }
      
    }
    
    catch (IOException e1) {
      
      System.out.println("IOException: " + e1.getMessage());
      
    }
    
  }
  
  public static void main(String args[]) {
    
    boolean quit = false;
    
    String virtualDiskName = null;
    VirtualDisk virtualDisk = null;
    // Separate from VirtualDisk's own flag. It is true only while virtualDisk is non-null, because
    // every path that sets it has a disk loaded or just created.
    boolean modifiedSinceSave = false;
    
    System.out.println("Virtual Disk Manger");
    System.out.println("-------------------");
    
    // readLine reads raw bytes up to a line terminator and returns null at end of input.
    DataInputStream keyboard = new DataInputStream(System.in);
    
    do {
      
      try {
        
        System.out.print("> ");
        
        String input = keyboard.readLine();
        if(input != null) {
          
          StringTokenizer stringTokenizer = new StringTokenizer(input);
          if(stringTokenizer.hasMoreTokens()) {
            
            String token = stringTokenizer.nextToken();
            // An exact, case-sensitive match on the first word. Any unrecognised word prints the
            // usage list.
            if(token.compareTo("create") == 0) {
              
              // Accepts several names, each replacing the previous disk. For "create a b", disk a
              // is saved as an empty file before b becomes current. With no name nothing changes.
              while(stringTokenizer.hasMoreTokens()) {
                
                if(modifiedSinceSave) {
                  
                  System.out.println("Saving current virtual disk: " + virtualDiskName);
                  SaveVirtualDisk(virtualDiskName, virtualDisk);
                  
                }
                
                virtualDiskName = stringTokenizer.nextToken();
                
                System.out.println("Creating new disk: " + virtualDiskName);
                
                virtualDisk = new VirtualDisk();
                // Marks the new disk unsaved, so it is written on exit even if nothing was added.
                modifiedSinceSave = true;
                
              }
              
            } else if(token.compareTo("load") == 0) {
              
              // Saves the current disk first if needed, then replaces it. After a failed load,
              // virtualDisk is null while virtualDiskName keeps the failed name, and disk commands
              // report that none is loaded.
              while(stringTokenizer.hasMoreTokens()) {
                
                if(modifiedSinceSave) {
                  
                  System.out.println("Saving current virtual disk: " + virtualDiskName);
                  SaveVirtualDisk(virtualDiskName, virtualDisk);
                  modifiedSinceSave = false;
                  
                }
                
                virtualDiskName = stringTokenizer.nextToken();
                
                System.out.println("Loading virtual disk: " + virtualDiskName);
                
                virtualDisk = LoadVirtualDisk(virtualDiskName);
                if(virtualDisk == null) {
                  
                  System.out.println("Virtual disk not found: " + virtualDiskName);
                  
                }
                
              }
              
            } else if(token.compareTo("save") == 0) {
              
              if(virtualDisk != null) {
                
                // Writes only when something changed, so an unchanged loaded disk is not
                // rewritten.
                if(modifiedSinceSave) {
                  
                  SaveVirtualDisk(virtualDiskName, virtualDisk);
                  
                }
                
              } else {
                
                System.out.println("No virtual disks loaded!");
                
              }
              
            } else if(token.compareTo("dir") == 0) {
              
              if(virtualDisk != null) {
                
                // A null result means the disk has no entries.
                String[] dir = virtualDisk.GetDirectory();
                if(dir != null) {
                  
                  for(int i=0;i<dir.length;i++) {
                    
                    System.out.println(dir[i]);
                    
                  }
                  
                } else {
                  
                  System.out.println("Empty disk");
                  
                }
                
              } else {
                
                System.out.println("No virtual disks loaded!");
                
              }
              
            } else if(token.compareTo("delete") == 0) {
              
              if(virtualDisk != null) {
                
                while(stringTokenizer.hasMoreTokens()) {
                  
                  // Marks the disk unsaved even when the name was not present.
                  virtualDisk.DeleteObject(stringTokenizer.nextToken());
                  modifiedSinceSave = true;
                  
                }
                
              } else {
                
                System.out.println("No virtual disks loaded!");
                
              }
              
            } else if(token.compareTo("rename") == 0) {
              
              if(virtualDisk != null) {
                
                // Needs both names. With fewer than two, nothing happens and no message is
                // printed.
                if(stringTokenizer.hasMoreTokens()) {
                  
                  String fromName = stringTokenizer.nextToken();
                  if(stringTokenizer.hasMoreTokens()) {
                    
                    String toName = stringTokenizer.nextToken();
                    virtualDisk.RenameObject(fromName, toName);
                    // Set even when fromName did not exist and the rename changed nothing.
                    modifiedSinceSave = true;
                    
                  }
                  
                }
                
              } else {
                
                System.out.println("No virtual disks loaded!");
                
              }
              
            } else if(token.compareTo("import") == 0) {
              
              if(virtualDisk != null) {
                
                while(stringTokenizer.hasMoreTokens()) {
                  
                  String objectName = stringTokenizer.nextToken();
                  // The host path doubles as the entry name, so "import notes.txt" stores that
                  // file's text under "notes.txt". Missing or empty files are skipped.
                  byte[] byteArray = LoadByteArray(objectName);
                  if(byteArray != null) {
                  	
                  	// The deprecated high-byte constructor with 0 maps each byte to a char of 0 to
                  	// 255, with no charset decoding.
                  	String string = new String(byteArray, 0);
                  	if(string != null) {
                  		
                  		virtualDisk.WriteObject(objectName, string);
                  		modifiedSinceSave = true;
                  		
                  	}
                  	
                  }
                  
                }
                
              } else {
                
                System.out.println("No virtual disks loaded!");
                
              }
              
            } else if(token.compareTo("export") == 0) {
              
              if(virtualDisk != null) {
                
                while(stringTokenizer.hasMoreTokens()) {
                  
                  String objectName = stringTokenizer.nextToken();
                  Object object = virtualDisk.ReadObject(objectName);
                  if(object != null) {
                  	
                  	// Only String entries are exported. Other objects and empty strings are
                  	// skipped without a message.
                  	if(object instanceof String) {
                  		
                  		String string = (String)object;
                  		
                  		int length = string.length();
                  		if(length > 0) {
                  			
                  			byte[] byteArray = new byte[length];
                  			
                  			// The deprecated getBytes keeps the low 8 bits of each char, the
                  			// inverse of the import conversion, so file bytes round-trip
                  			// unchanged.
                  			string.getBytes(0, length, byteArray, 0);
                  			
                  			// Writes to a host file with the same name as the entry, replacing any
                  			// existing file.
                  			SaveByteArray(objectName, byteArray);
                  			
                  		}
                  		
                  	}
                  	
                  }
                }
                
              } else {
                
                System.out.println("No virtual disks loaded!");
                
              }
              
            } else if(token.compareTo("quit") == 0) {
              
              quit=true;
              
            } else {
              
              System.out.println("create virtualDisk             - Create new virtual disk");
              System.out.println("load virtualDisk               - Load specified virtual disk");
              System.out.println("save                           - Save virtual disk");
              System.out.println("dir                            - Get directory listing");
              System.out.println("delete filename [filename...]  - Delete specified files");
              System.out.println("rename fromFilename toFilename - Rename specified file");
              System.out.println("import filename [filename...]  - Import specified files");
              System.out.println("export filename [filename...]  - Export specified files");
              System.out.println("quit                           - Leave Program");
              
            }
            
          }
          
        }
        
      } catch (IOException e) {
        
        System.out.println("IOException: " + e.getMessage());
        // An error reading the console ends the loop, but the exit save below still runs.
        quit = true;
        
      }
      
    } while(!quit);
    
    // Saves once more on exit. By the invariant on modifiedSinceSave, virtualDisk is non-null
    // whenever this runs.
    if(modifiedSinceSave) {
      
      System.out.println("Saving current virtual disk: " + virtualDiskName);
      SaveVirtualDisk(virtualDiskName, virtualDisk);
      
    }
    
  }
  
}
