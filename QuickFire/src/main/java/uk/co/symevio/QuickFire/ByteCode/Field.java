/*
 * One field_info record: u2 access flags, name index, descriptor index and attribute count. The
 * indexes are constant pool indexes counted from 1.
 */
package uk.co.symevio.QuickFire.ByteCode;

import java.io.DataOutputStream;
import java.io.IOException;

class Field {

    // note: all entry indexes refer to the constant pool

    private int nameAndType;
    private int nameIndex;
    private int descIndex;

    private int accessFlags;

    Field(int nameAndType,int nameIndex,int descIndex)
    {
        this.nameAndType = nameAndType;
        this.nameIndex = nameIndex;
        this.descIndex = descIndex;

        // 0 sets no flags, so the field is neither public nor static.
        accessFlags = 0;
    }

    void write(DataOutputStream stream)
        throws IOException
    {
        // With a count of 0, no attribute bodies follow.
        int attributesCount = 0;

        stream.writeShort(accessFlags);
        stream.writeShort(nameIndex);
        stream.writeShort(descIndex);
        stream.writeShort(attributesCount);
    }

}
