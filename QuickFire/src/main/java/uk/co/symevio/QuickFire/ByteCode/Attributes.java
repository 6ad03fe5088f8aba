/*
 * Holds the class-level attributes and writes them as a u2 count followed by each attribute's own
 * bytes. init adds one Attribute, whose constructor adds its strings to the constant pool, so init
 * has to run before the pool is written.
 */
package uk.co.symevio.QuickFire.ByteCode;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Attributes {

    private ClassBuilder classBuilder;

    private Vector vector;

    Attributes(ClassBuilder classBuilder)
    {
        this.classBuilder = classBuilder;

        vector = new Vector();
    }

    void init()
    {
        addEntry(new Attribute(classBuilder));
    }

    void addEntry(Attribute attribute)
    {
        vector.addElement(attribute);
    }

    void write(DataOutputStream stream)
        throws IOException
    {
        int n, i;
        // attributes
        n = vector.size();
        stream.writeShort(n);
        for (i=0;i<n;++i) {
            Attribute attribute = (Attribute)vector.elementAt(i);
            attribute.write(stream);
        }
    }

}
