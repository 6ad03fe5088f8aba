/*
 * Holds interface records and writes the interfaces table as a u2 count followed by each record.
 * init adds nothing, so unless addEntry is called the table is just a zero count.
 */
package uk.co.symevio.QuickFire.ByteCode;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Interfaces {

    ClassBuilder classBuilder;

    Vector vector;

    Interfaces(ClassBuilder classBuilder)
    {
        this.classBuilder = classBuilder;
        vector = new Vector();
    }

    void init()
    {
    }

    void addEntry(Interface entry)
    {
        vector.addElement(entry);
    }

    void write(DataOutputStream stream)
        throws IOException
    {
        int n, i;
        // interfaces
        n = vector.size();
        stream.writeShort(n);
        for (i=0;i<n;++i) {
            Interface ie = (Interface)vector.elementAt(i);
            ie.write(stream);
        }
    }
};
