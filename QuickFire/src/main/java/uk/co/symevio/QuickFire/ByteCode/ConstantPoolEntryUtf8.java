/*
 * Constant pool Utf8 entry: tag 1, then writeUTF's u2 byte length and the modified UTF-8 bytes.
 */
package uk.co.symevio.QuickFire.ByteCode;

import java.io.DataOutputStream;
import java.io.IOException;

class ConstantPoolEntryUtf8 extends ConstantPoolEntry
{
    private String string;

    ConstantPoolEntryUtf8(String string)
    {
        this.string = string;
    }

    /**
     * Equality is by string content. So ConstantPool's indexOf finds an earlier entry with the
     * same text, and addEntry skips the duplicate.
     */
    @Override
    public boolean equals(Object o)
    {
        boolean equal = false;
        if (o instanceof ConstantPoolEntryUtf8) {
            ConstantPoolEntryUtf8 ce = (ConstantPoolEntryUtf8)o;
            if (string.equals(ce.string)) {
                equal = true;
            }
        }
        return equal;
    }

    void write(DataOutputStream stream)
        throws IOException
    {
        stream.writeByte(1);
        stream.writeUTF(string);
    }

}
