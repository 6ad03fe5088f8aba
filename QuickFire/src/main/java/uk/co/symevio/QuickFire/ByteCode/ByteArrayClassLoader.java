/*
 * Class loader that serves one class from bytes held in memory. addByteArrayClass records a single
 * name and byte array, replacing any earlier pair.
 */
package uk.co.symevio.QuickFire.ByteCode;

public class ByteArrayClassLoader extends ClassLoader
{

    private String name;
    private byte[] byteArray;

    public void addByteArrayClass(String name,byte[] byteArray)
    {
        this.name = name;
        this.byteArray = byteArray;
    }

    @Override
    protected Class loadClass(String name,boolean resolve)
        throws ClassNotFoundException
    {
        Class c = null;

        // Only the recorded name is defined from the array. Every other name, including the new
        // class's superclass, goes to Class.forName.
        if (name.equals(this.name)) {
            c = defineClass(name,byteArray,0,byteArray.length);
            if (resolve) {
                resolveClass(c);
            }
        } else {
            c = Class.forName(name);
        }
        return c;
    }

};
