/*
 * Constant pool Class entry: tag 7, then the u2 pool index of the Utf8 entry that names the class.
 */
package uk.co.symevio.QuickFire.ByteCode;

import java.io.DataOutputStream;
import java.io.IOException;

class ConstantPoolEntryClass extends ConstantPoolEntry
{
    private int nameIndex;

    ConstantPoolEntryClass(int nameIndex)
    {
        this.nameIndex = nameIndex;
    }

    void write(DataOutputStream stream)
        throws IOException
    {
        stream.writeByte(7);
        stream.writeShort(nameIndex);
    }

}
