package uk.co.symevio.QuickFire.ByteCode;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One constant pool item. write() emits its tag byte followed by its body.
 */
abstract class ConstantPoolEntry
{
    // write the entry in the correct format
    abstract void write(DataOutputStream stream)
        throws IOException;
}
