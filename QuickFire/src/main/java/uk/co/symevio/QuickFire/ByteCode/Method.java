/*
 * Assembles the bytecode of one method in an in-memory buffer and writes it as a method_info with
 * a Code attribute. Each opcode method appends its opcode byte, plus a u2 pool index where it
 * takes one. It also pushes or pops a marker on a simulated operand stack, whose peak depth is
 * kept in maxStack. The constructor adds the Code and LineNumberTable names to the pool, so a
 * Method must be built before the pool is written.
 */
package uk.co.symevio.QuickFire.ByteCode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.EmptyStackException;
import java.util.Stack;

public class Method {

    private ConstantPool constantPool;
    private ConstantPoolEntry lineNumberTable;
    private ConstantPoolEntry code;

    private ByteArrayOutputStream byteArrayOutputStream;
    private DataOutputStream codeOutputStream;

    /**
     * Holds one marker per operand stack slot the emitted code would occupy; only its size
     * matters.
     */
    private Stack stack;
    private int maxStack;

    private int accessFlags;

    Method(ClassBuilder classBuilder)
    {
        constantPool = classBuilder.getConstantPool();

        code = new ConstantPoolEntryUtf8("Code");
        constantPool.addEntry(code);

        lineNumberTable = new ConstantPoolEntryUtf8("LineNumberTable");
        constantPool.addEntry(lineNumberTable);

        byteArrayOutputStream = new ByteArrayOutputStream();
        codeOutputStream = new DataOutputStream(byteArrayOutputStream);

        stack = new Stack();
        maxStack = 0;
    }

    void setAccessFlags(int accessFlags)
    {
        this.accessFlags = accessFlags;
    }

    private void appendByte(byte b)
        throws IOException
    {
        codeOutputStream.writeByte(b);
    }

    private void appendShort(short s)
        throws IOException
    {
        codeOutputStream.writeShort(s);
    }

    private void pushObject()
    {
        stack.push("Object");
        if (stack.size()>maxStack) {
            maxStack = stack.size();
        }
    }

    /**
     * Popping an empty stack throws EmptyStackException, which the opcode methods pass on to their
     * caller.
     */
    private void popObject()
        throws EmptyStackException
    {
        stack.pop();
    }

    public void _nop()
        throws Exception
    {
        codeOutputStream.writeByte(0);
    }

    public void _aconst_null()
        throws Exception
    {
        codeOutputStream.writeByte(1);
        pushObject();
    }

    public void _iconst_m1()
        throws Exception
    {
        codeOutputStream.writeByte(2);
        pushObject();
    }

    public void _iconst_0()
        throws Exception
    {
        codeOutputStream.writeByte(3);
        pushObject();
    }

    public void _iconst_1()
        throws Exception
    {
        codeOutputStream.writeByte(4);
        pushObject();
    }

    public void _iconst_2()
        throws Exception
    {
        codeOutputStream.writeByte(5);
        pushObject();
    }

    public void _iconst_3()
        throws Exception
    {
        codeOutputStream.writeByte(6);
        pushObject();
    }

    public void _iconst_4()
        throws Exception
    {
        codeOutputStream.writeByte(7);
        pushObject();
    }

    public void _iconst_5()
        throws Exception
    {
        codeOutputStream.writeByte(8);
        pushObject();
    }

    public void _lconst_0()
        throws Exception
    {
        codeOutputStream.writeByte(9);
        pushObject();
    }

    public void _lconst_1()
        throws Exception
    {
        codeOutputStream.writeByte(10);
        pushObject();
    }

    public void _fconst_0()
        throws Exception
    {
        codeOutputStream.writeByte(11);
        pushObject();
    }

    public void _fconst_1()
        throws Exception
    {
        codeOutputStream.writeByte(12);
        pushObject();
    }

    public void _fconst_2()
        throws Exception
    {
        codeOutputStream.writeByte(13);
        pushObject();
    }

    public void _dconst_0()
        throws Exception
    {
        codeOutputStream.writeByte(14);
        pushObject();
    }

    public void _dconst_1()
        throws Exception
    {
        codeOutputStream.writeByte(15);
        pushObject();
    }

    public void _aload_0()
        throws Exception
    {
        codeOutputStream.writeByte(42);
        pushObject();
    }

    public void _return()
        throws Exception
    {
        codeOutputStream.writeByte(177);
    }

    /**
     * putfield consumes the object reference and the value, hence two pops. The operand is the
     * pool index of a field reference.
     */
    public void _putfield(short i1)
        throws Exception
    {
        codeOutputStream.writeByte(181);
        codeOutputStream.writeShort(i1);
        popObject();
        popObject();
    }

    /**
     * Pops one marker, the object reference that invokespecial consumes for the no-argument
     * constructor call in Methods.init.
     */
    public void _invokespecial(short i1)
        throws Exception
    {
        codeOutputStream.writeByte(183);
        codeOutputStream.writeShort(i1);
        popObject();
    }

    void write(DataOutputStream stream)
        throws IOException
    {
        // These fixed indexes depend on Main adding <init> and ()V as the fifth and sixth pool
        // entries.
        int nameIndex = 5; // constant pool index of "<init>"
        int descIndex = 6; // constant pool index of "()V"

        // The method carries one attribute, Code.
        int n = 1;

        stream.writeShort(accessFlags);
        stream.writeShort(nameIndex);
        stream.writeShort(descIndex);
        stream.writeShort(n);

        // attribute info

        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // For the sequence from Methods.init this is 10 bytes: aload_0 (1), invokespecial (3),
        // aload_0 (1), iconst_5 (1), putfield (3) and return (1).
        int codeLength = byteArray.length;

        int attributeNameIndex = constantPool.getIndex(code);

        stream.writeShort(attributeNameIndex);

        // attributes count and the LineNumberTable attribute
        int attributes = 2+20;
        // attribute_length counts everything after itself. With a code length of 10 that is
        // 2+2+4+10+2+22 = 42. The 22 covers the attributes count (2) and the 20-byte
        // LineNumberTable: a 6-byte header, 2 bytes of table length and 3 entries of 4 bytes.
        stream.writeInt(2+2+4+codeLength+2+attributes); // stack size, local size, code length, code, exception table

        // The computed maxStack is only printed. For the Methods.init sequence it is 2 (aload_0,
        // then iconst_5, before putfield), the same value written as max_stack below.
        System.out.println("maxStack = "+maxStack);

        stream.writeShort(2); // stack size     2
        // Slot 0 holds this.
        stream.writeShort(1); // local size     2
        stream.writeInt(codeLength); // u4 code length   4
        stream.write(byteArray); // code attribute    codeLength
        stream.writeShort(0); // exception table
        stream.writeShort(1); // attributes count

        // LineNumberTable attribute 

        stream.writeShort(constantPool.getIndex(lineNumberTable));
        // Length 14: the u2 table length plus three entries of 4 bytes.
        stream.writeInt(10+4);

        stream.writeShort(3); // line number table length

        // The start_pc values 0, 4 and 9 are the offsets of the first aload_0, the second aload_0
        // and return in the 10-byte code. Each one must begin an instruction.
        stream.writeShort(0); // start_pc
        stream.writeShort(1); // line_number

        stream.writeShort(4); // start_pc
        stream.writeShort(3); // line_number

        stream.writeShort(9); // start_pc
        stream.writeShort(1); // line_number
    }

};
