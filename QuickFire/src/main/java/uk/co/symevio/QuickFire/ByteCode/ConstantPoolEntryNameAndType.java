/*
 * Constant pool NameAndType entry: tag 12, then the u2 pool indexes of the Utf8 name and the Utf8
 * descriptor. In Main, 5 and 6 pair <init> with ()V.
 */
package uk.co.symevio.QuickFire.ByteCode;

import java.io.DataOutputStream;
import java.io.IOException;

class ConstantPoolEntryNameAndType extends ConstantPoolEntry
{
    private int nameIndex;
    private int descIndex;

    ConstantPoolEntryNameAndType(int nameIndex,int descIndex)
    {
        this.nameIndex = nameIndex;
        this.descIndex = descIndex;
    }

    void write(DataOutputStream stream)
        throws IOException
    {
        stream.writeByte(12);
        stream.writeShort(nameIndex);
        stream.writeShort(descIndex);
    }

}
