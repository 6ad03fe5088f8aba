/*
 * Holds methods and writes the methods table as a u2 count followed by each method. init builds
 * the single constructor. It calls the superclass <init> through invokespecial, stores 5 into the
 * field through putfield, and returns.
 */
package uk.co.symevio.QuickFire.ByteCode;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Methods {

    private ClassBuilder classBuilder;

    private Vector vector;

    Methods(ClassBuilder classBuilder)
    {
        this.classBuilder = classBuilder;
        vector = new Vector();
    }

    /**
     * The indexes are cast to short, and writeShort writes the low 16 bits, so values up to 65535
     * still come out as the right u2.
     */
    void init(int constructorRefIndex,int fieldRefIndex)
    {
        Method m = new Method(classBuilder);

        // 0x0001 is ACC_PUBLIC.
        m.setAccessFlags(0x0001);

        // Any exception while emitting, including EmptyStackException from a pop, is printed and
        // swallowed. The partly built method is still added.
        try {
            m._aload_0();
            m._invokespecial((short)constructorRefIndex);
            m._aload_0();
            m._iconst_5();
            m._putfield((short)fieldRefIndex);
            m._return();
        } catch (IOException ioe) {
            System.out.println("Methods.init() IOException: "+ioe.getMessage());
        } catch (Exception e) {
            System.out.println("Methods.init() Exception: "+e.getMessage());
        }

        addEntry(m);
    }

    void addEntry(Method method)
    {
        vector.addElement(method);
    }

    void write(DataOutputStream stream)
        throws IOException
    {
        int n, i;
        // methods
        n = vector.size();
        stream.writeShort(n);
        for (i=0;i<n;++i) {
            Method method = (Method)vector.elementAt(i);
            method.write(stream);
        }
    }
    
};
