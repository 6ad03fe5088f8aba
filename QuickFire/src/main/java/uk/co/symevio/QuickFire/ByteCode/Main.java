/*
 * Builds one class by hand and writes it to TestClass.class. Each pool entry that refers to others
 * is created only after those entries are added, because getIndex returns -1 for an entry not yet
 * in the pool. The resulting indexes go to ClassBuilder.init, whose parts emit code and records
 * that use them. write then serializes everything.
 */
package uk.co.symevio.QuickFire.ByteCode;

import java.io.IOException;

public class Main
{
    public static void main(String[] args)
        throws IOException
    {
        ClassBuilder classBuilder = new ClassBuilder();
        ConstantPool constantPool = classBuilder.getConstantPool();

        // name
        ConstantPoolEntryUtf8 nameEntry = new ConstantPoolEntryUtf8("java/lang/Object");
        // First entry, so it gets index 1.
        constantPool.addEntry(nameEntry);

        // class
        // This is a direct reference to an imported class, so do we leave it out here
        // and add it to the imports section?

        ConstantPoolEntryClass classEntry = new ConstantPoolEntryClass(constantPool.getIndex(nameEntry));
        // Class entry at index 2, naming index 1; it becomes the superclass.
        constantPool.addEntry(classEntry);

        // name of this class
        ConstantPoolEntryUtf8 nameEntryTest1 = new ConstantPoolEntryUtf8("test");
        constantPool.addEntry(nameEntryTest1);

        // and this class
        ConstantPoolEntryClass classEntryTest1 = new ConstantPoolEntryClass(constantPool.getIndex(nameEntryTest1));
        // The Utf8 test sits at 3 and this Class entry at 4.
        constantPool.addEntry(classEntryTest1);

        // Here thisClassIndex is 4 and superClassIndex is 2.
        int thisClassIndex = constantPool.getIndex(classEntryTest1);
        int superClassIndex = constantPool.getIndex(classEntry);

        classBuilder.setThisClassIndex(thisClassIndex);
        classBuilder.setSuperClassIndex(superClassIndex);

        ConstantPoolEntryUtf8 nameEntryInit = new ConstantPoolEntryUtf8("<init>");
        // Method.write writes the fixed indexes 5 and 6 as the method's name and descriptor. So
        // <init> and ()V must stay at exactly these positions.
        constantPool.addEntry(nameEntryInit);

        ConstantPoolEntryUtf8 descEntryInit = new ConstantPoolEntryUtf8("()V");
        constantPool.addEntry(descEntryInit);

        ConstantPoolEntryNameAndType nameAndTypeInit = new ConstantPoolEntryNameAndType(
            constantPool.getIndex(nameEntryInit),
            constantPool.getIndex(descEntryInit)
            );
        constantPool.addEntry(nameAndTypeInit);

        // Method reference with the default tag 10, at index 8. It names Object's <init>()V
        // through Class 2 and NameAndType 7, and the constructor's invokespecial calls it.
        ConstantPoolEntryMethodRef constructorRefEntry = new ConstantPoolEntryMethodRef(
            superClassIndex,
            constantPool.getIndex(nameAndTypeInit)
            );
        constantPool.addEntry(constructorRefEntry);

        // field

        ConstantPoolEntryUtf8 fieldNameEntry = new ConstantPoolEntryUtf8("i");
        constantPool.addEntry(fieldNameEntry);

        ConstantPoolEntryUtf8 fieldDescEntry = new ConstantPoolEntryUtf8("I");
        constantPool.addEntry(fieldDescEntry);

        ConstantPoolEntryNameAndType fieldNameAndTypeEntry = new ConstantPoolEntryNameAndType(
            constantPool.getIndex(fieldNameEntry),
            constantPool.getIndex(fieldDescEntry)
        );
        constantPool.addEntry(fieldNameAndTypeEntry);

        ConstantPoolEntryMethodRef fieldRefEntry = new ConstantPoolEntryMethodRef(
            9,
            thisClassIndex,
            constantPool.getIndex(fieldNameAndTypeEntry)
        );
        constantPool.addEntry(fieldRefEntry);

        int constructorRefIndex = constantPool.getIndex(constructorRefEntry);
        int fieldRefIndex = constantPool.getIndex(fieldRefEntry);
        // init appends Code, LineNumberTable, SourceFile and test.java at 13 to 16, so the pool
        // count written is 17.
        classBuilder.init(
            constructorRefIndex,
            fieldRefIndex,
            constantPool.getIndex(fieldNameAndTypeEntry),
            constantPool.getIndex(fieldNameEntry),
            constantPool.getIndex(fieldDescEntry)
        );

        classBuilder.write();
    }

};
