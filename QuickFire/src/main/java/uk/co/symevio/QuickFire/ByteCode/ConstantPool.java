package uk.co.symevio.QuickFire.ByteCode;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Ordered pool of entries. An entry's class-file index is its list position plus one.
 */
public class ConstantPool
{

    private ClassBuilder classBuilder;

    // note: constant pool entries are indexed from 1

    Vector vector;

    ConstantPool(ClassBuilder classBuilder)
    {
        this.classBuilder = classBuilder;

        vector = new Vector();
    }

    /**
     * Returns the 1-based index, or -1 with a printed message when no equal entry is held. Lookup
     * uses equals, so a Utf8 entry with the same text finds the stored one, while other kinds
     * match only the same object.
     */
    int getIndex(ConstantPoolEntry entry)
    {
        int index = vector.indexOf(entry);

        if (index==-1) {
            System.out.println("ConstantPool.getIndex() entry="+entry);
        } else {
            ++index; // from 1
        }
        return index;
    }

    // return existing entry matching the one neccessary, or null

    ConstantPoolEntry getExistingEntry(ConstantPoolEntry entryNecessary)
    {
        ConstantPoolEntry entry = null;
        int index = vector.indexOf(entryNecessary);

        if (index!=-1) {
            entry = (ConstantPoolEntry)vector.elementAt(index);
            // equals() modified in ConstantPoolEntryUtf8 to compare the value of the string
        }
        return entry;
    }

    /**
     * Equal entries are dropped, so each Utf8 string is held once however many callers add it.
     */
    void addEntry(ConstantPoolEntry entry)
    {
        if (getExistingEntry(entry)==null) {
            vector.addElement(entry);
        } else {
            System.out.println("addEntry() - ignoring duplicate constant");
        }
    }

    void write(DataOutputStream stream)
        throws IOException
    {
        int i,n;

        // number of entries
        // the constant_pool table is indexed from 1 to constant_pool_count-1
        n = vector.size();
        // The count written is one more than the entries held, e.g. 16 entries give 17.
        stream.writeShort(n+1);
        for (i=0;i<n;++i) {
            ConstantPoolEntry ce = (ConstantPoolEntry)vector.elementAt(i);
            ce.write(stream);
        }
    }
    
}
