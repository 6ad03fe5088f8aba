package uk.co.symevio.QuickFire.ByteCode;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Tag 10 entry: the u2 index of a Class entry, then the u2 index of a NameAndType entry.
 */
class ConstantPoolEntryMethodRef extends ConstantPoolEntry
{
    private int classIndex;
    private int nameAndTypeIndex;

    ConstantPoolEntryMethodRef(int classIndex,int nameAndTypeIndex)
    {
        this.classIndex = classIndex;
        this.nameAndTypeIndex = nameAndTypeIndex;
    }

    void write(DataOutputStream stream)
        throws IOException
    {
        stream.writeByte(10);
        stream.writeShort(classIndex);
        stream.writeShort(nameAndTypeIndex);
    }

}
