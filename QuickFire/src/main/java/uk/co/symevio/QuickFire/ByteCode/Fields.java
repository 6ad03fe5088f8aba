/*
 * Holds field records and writes the fields table as a u2 count followed by each record. init adds
 * one Field built from name, descriptor and NameAndType indexes that the caller has already placed
 * in the pool, such as 9, 10 and 11 from Main.
 */
package uk.co.symevio.QuickFire.ByteCode;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Fields {

    ConstantPool constantPool;

    Vector vector;
    
    ConstantPoolEntry nameEntry,descEntry;

    Fields(ClassBuilder classBuilder)
    {
        constantPool = classBuilder.getConstantPool();

        vector = new Vector();
    }

    void init(int nameAndTypeIndex,int nameIndex,int descIndex)
    {
        nameEntry = new ConstantPoolEntryUtf8("i");
        descEntry = new ConstantPoolEntryUtf8("I");
        addEntry(new Field(nameAndTypeIndex,nameIndex,descIndex));
    }

    void addEntry(Field field)
    {
        vector.addElement(field);
    }

    void write(DataOutputStream stream)
        throws IOException
    {
        int n, i;
        // fields
        n = vector.size();
        // The count comes first so a reader knows how many records follow.
        stream.writeShort(n);
        for (i=0;i<n;++i) {
            Field field = (Field)vector.elementAt(i);
            field.write(stream);
        }
    }
    
};
