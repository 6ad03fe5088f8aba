package uk.co.symevio.QuickFire.ByteCode;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes a single SourceFile attribute. Its two name strings go into the shared constant pool on
 * construction, so their indices exist before the pool is written.
 */
public class Attribute {

    // a SourceFile attribute is the only one written at the moment
    // so just assume it is, rather than having an
    // entry hierachy

    private ClassBuilder classBuilder;
    private ConstantPool constantPool;

    private ConstantPoolEntry sourceFileEntry;
    private ConstantPoolEntry filenameEntry;

    Attribute(ClassBuilder classBuilder)
    {
        this.classBuilder = classBuilder;
        constantPool = classBuilder.getConstantPool();

        sourceFileEntry = new ConstantPoolEntryUtf8("SourceFile");
        constantPool.addEntry(sourceFileEntry);

        filenameEntry = new ConstantPoolEntryUtf8("test.java");
        constantPool.addEntry(filenameEntry);
    }

    /**
     * Layout is the u2 name index, a u4 length of 2, then the u2 pool index of the file name,
     * eight bytes in all.
     */
    void write(DataOutputStream stream)
        throws IOException
    {
        // attribute name
        stream.writeShort(constantPool.getIndex(sourceFileEntry));
        // attribute length
        stream.writeInt(2); // u2
        // attribute contents
        // filename
        stream.writeShort(constantPool.getIndex(filenameEntry));
    }

}
