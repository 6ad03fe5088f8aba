/*
 * Owns the parts of one class file and writes them, in class file order, to TestClass.class.
 * Callers fill the constant pool, set the this and super class indexes, and call init so each part
 * adds its records and its own pool entries. Then they call write. The pool is written first, so
 * every entry must exist before write runs.
 */
package uk.co.symevio.QuickFire.ByteCode;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClassBuilder {

    private ConstantPool constantPool;
    private Interfaces interfaces;
    private Fields fields;
    private Methods methods;
    private Attributes attributes;
    private int thisClassIndex;
    private int superClassIndex;

    /**
     * The constant pool is created first because the Fields constructor reads it back from this
     * builder.
     */
    ClassBuilder()
    {
        constantPool = new ConstantPool(this);
        interfaces = new Interfaces(this);
        fields = new Fields(this);
        methods = new Methods(this);
        attributes = new Attributes(this);
    }

    /**
     * The Method and Attribute objects built here append further Utf8 entries to the pool.
     * Appending leaves the indexes passed in unchanged.
     */
    void init(int constructorRefIndex,int fieldPutRefIndex,int fieldNameAndTypeIndex,int fieldNameIndex,int fieldDescIndex)
    {
        interfaces.init();
        fields.init(fieldNameAndTypeIndex,fieldNameIndex,fieldDescIndex);
        methods.init(constructorRefIndex,fieldPutRefIndex);
        attributes.init();
    }

    ConstantPool getConstantPool()
    {
        return constantPool;
    }

    Interfaces getInterfaces()
    {
        return interfaces;
    }

    Fields getFields()
    {
        return fields;
    }

    Methods getMethods()
    {
        return methods;
    }

    Attributes getAttributes()
    {
        return attributes;
    }

    void setThisClassIndex(int index)
    {
        thisClassIndex = index;
    }

    void setSuperClassIndex(int index)
    {
        superClassIndex = index;
    }

    void write()
        throws IOException
    {
        try (FileOutputStream fileOutputStream = new FileOutputStream("TestClass.class")) {
            DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);

            // 0xcafebabe, then minor 3 and major 45, give class file version 45.3.
            int magicNumber = 0xcafebabe;
            int minorVersion = 3;
            int majorVersion = 45;

            // write magic

            dataOutputStream.writeInt(magicNumber);

            // write minor version

            dataOutputStream.writeShort(minorVersion);

            // write major version

            dataOutputStream.writeShort(majorVersion);

            // 33 is 0x0021, which is ACC_PUBLIC with ACC_SUPER.
            int accessFlags = 33;

            // write constant pool

            constantPool.write(dataOutputStream);

            // write access flags

            dataOutputStream.writeShort(accessFlags);

            // write this_class and super_class

            dataOutputStream.writeShort(thisClassIndex);
            // Both indexes stay 0 unless the setters ran first.
            dataOutputStream.writeShort(superClassIndex);

            interfaces.write(dataOutputStream);
            fields.write(dataOutputStream);
            methods.write(dataOutputStream);
            attributes.write(dataOutputStream);

        } catch (IOException ioe) {
            // The message is printed and the exception rethrown; try-with-resources still closes
            // the file.
            System.out.println("IOException: "+ioe.getMessage());
            throw ioe;
        }
    }

};
