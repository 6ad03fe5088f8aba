package uk.co.symevio.QuickFire.ByteCode;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Tag 10 entry (a method reference), or tag 9 (a field reference): the u2 index of a Class entry, then the u2 index of a NameAndType entry.
 */
class ConstantPoolEntryMethodRef extends ConstantPoolEntry
{
    private int classIndex;
    private int nameAndTypeIndex;
    private int tag = 10;

    ConstantPoolEntryMethodRef(int classIndex,int nameAndTypeIndex)
    {
        this.classIndex = classIndex;
        this.nameAndTypeIndex = nameAndTypeIndex;
    }

    ConstantPoolEntryMethodRef(int tag,int classIndex,int nameAndTypeIndex)
    {
        this(classIndex, nameAndTypeIndex);
        this.tag = tag;
    }

    void write(DataOutputStream stream)
        throws IOException
    {
        stream.writeByte(tag);
        stream.writeShort(classIndex);
        stream.writeShort(nameAndTypeIndex);
    }

}
