/*
 * Operand that reads and writes a Symbol's run-time storage. Without an index it uses the symbol's
 * single valObject. With an index it evaluates the index operand as an int and, after a bounds
 * check, uses that slot of symbol.array. The numeric Put methods box values into Integer, Long,
 * Float or Double. The numeric Get methods accept any Number and convert it, so a value stored at
 * one width can be read at another. Reading null raises a not-initialised error and reading a
 * non-number raises a bad-operand error, both carrying the operand's source offset.
 */
package uk.co.symevio.QuickFire.Compiler;

import java.io.PrintStream;

class SymbolOperand extends Operand {
    /**
     * Left null only by the no-argument constructor.
     */
    Symbol symbol;
    /**
     * When non-null, the operand becomes an element access. The index is evaluated afresh on every
     * get or put, so it reflects its value at that moment.
     */
    Operand index;
    /**
     * A frame set through SetFunctionFrame. When non-null, it overrides the symbol's own frame.
     */
    FunctionFrame symbolFunctionFrame = null;
    /**
     * These three values are copied from the symbol at construction, so later changes to the
     * symbol are not seen here.
     */
    int symbolClass;
    int symbolType;
    String symbolName;

    /**
     * An indexed operand prints its index through the index operand's own Print, as in a[i].
     */
    void Print(PrintStream stream) {
        if (symbolName == null) {
            stream.print("symbolName==null");
        }
        else {
            stream.print(symbolName);
        }

        if (index != null) {
            stream.print("[");
            index.Print(stream);
            stream.print("]");
        }
    }

    boolean isArrayAccess() {
        return (index != null);
    }

    /**
     * Checks symbolType directly rather than GetType. An array operand therefore counts as
     * non-numeric even when it is indexed.
     */
    boolean isNumericOperand() {
        switch (symbolType) {
            case SymbolType.INTEGER :
            case SymbolType.LONG :
            case SymbolType.FLOAT :
            case SymbolType.DOUBLE :
                return true;
            default:
                return false;
        }
    }

    boolean isStringOperand() {
        switch (symbolType) {
            case SymbolType.STRING :
                return true;
            default:
                return false;
        }
    }

    boolean isFunctionCallOperand() {
        return (symbolClass == SymbolClass.FUNCTION);
    }

    boolean isSystemCallOperand() {
        return (symbolClass == SymbolClass.SYSCALL);
    }

    /**
     * An indexed access yields the element type, e.g. INTEGER_ARRAY with an index gives INTEGER.
     * Without an index, the declared type is returned. Indexing a non-array type prints a warning
     * and returns the declared type unchanged.
     */
    int GetType() {
        int operandType = symbolType;
        if (index != null) {
            switch (symbolType) {
                case SymbolType.INTEGER_ARRAY :
                    operandType = SymbolType.INTEGER;
                    break;
                case SymbolType.LONG_ARRAY :
                    operandType = SymbolType.LONG;
                    break;
                case SymbolType.FLOAT_ARRAY :
                    operandType = SymbolType.FLOAT;
                    break;
                case SymbolType.DOUBLE_ARRAY :
                    operandType = SymbolType.DOUBLE;
                    break;
                case SymbolType.STRING_ARRAY :
                    operandType = SymbolType.STRING;
                    break;
                default:
                    System.out.println(
                        "Attempt to access non-array using array index: " +
                         "symbolName=" + symbolName + " " +
                         "symbolType=" + symbolType);
            }
        }

        return operandType;
    }

    Symbol GetSymbol() {
        return symbol;
    }
    Operand GetIndex() {
        return index;
    }
    String GetSymbolName() {
        return symbolName;
    }

    FunctionFrame GetFunctionFrame() {
        // A frame set through SetFunctionFrame comes first, then the symbol's own.
        if (symbolFunctionFrame != null || symbol == null) {
            return symbolFunctionFrame;
        }
        return symbol.GetFunctionFrame();
    }

    void SetFunctionFrame(FunctionFrame functionFrame) {
        symbolFunctionFrame = functionFrame;
    }

    void SetIndexOperand(Operand operand) {
        index = operand;
    }

    SymbolOperand() {
    }

    /**
     * symbol must be non-null, because it is dereferenced here to copy its class, type and name.
     */
    SymbolOperand(Symbol symbol, int sourceOffset) {
        super(sourceOffset);

        this.symbol = symbol;
        index = null;
        symbolClass  = symbol.GetSymbolClass();
        symbolType   = symbol.GetSymbolType();
        symbolName   = symbol.GetSymbolName();
    }

    /**
     * The valid range comes from the current array length. For example, index 5 on four elements
     * gives "valid=[0 ... 3]".
     */
    void ThrowArrayOutOfBounds(int index) {
        String msg = symbolName +
                     ": Array out of bounds, index=" + index +
                     ", valid=[0 ... " + (symbol.array.length-1) + "]";

        throw new QuickFireRuntimeError(msg, sourceOffset);
    }

    void ThrowVariableNotInitialised() {
        String msg = symbolName + ": Not initialised";

        throw new QuickFireRuntimeError(msg, sourceOffset);
    }

    /**
     * Stores the object as given, with no boxing or type check. The index is evaluated first, and
     * that evaluation can itself throw.
     */
    public void PutObject(Object object) {
        if (index != null) {
            int i = index.GetInteger();
            if (i < 0 || i >= symbol.array.length) {
                ThrowArrayOutOfBounds(i);
            }
            symbol.array[i] = object;
        }
        else {
            symbol.valObject = object;
        }
    }

    /**
     * Replaces the whole element store, by reference, but only for array-type symbols. Otherwise
     * it prints a message and leaves the symbol unchanged. The size recorded by setArraySize is
     * not updated, and later bounds checks use the new array's length.
     */
    public void PutObjectArray(Object[] objectArray) {
        if (symbol.isArray()) {
            symbol.array = objectArray;
        }
        else {
            System.out.println("SymbolOperand: PutObjectArray() to non array");
        }
    }

    /**
     * Boxing into Integer lets any numeric getter convert the value later. For example, after
     * PutInteger(7), GetDouble returns 7.0.
     */
    public void PutInteger(int ival) {
        if (index != null) {
            int i = index.GetInteger();
            if (i < 0 || i >= symbol.array.length) {
                ThrowArrayOutOfBounds(i);
            }
            symbol.array[i] = new Integer(ival);
        }
        else {
            symbol.valObject = new Integer(ival);
        }
    }
    public void PutLong(long lval) {
        if (index != null) {
            int i = index.GetInteger();
            if (i < 0 || i >= symbol.array.length) {
                ThrowArrayOutOfBounds(i);
            }
            symbol.array[i] = new Long(lval);
        }
        else {
            symbol.valObject = new Long(lval);
        }
    }
    public void PutFloat(float fval) {
        if (index != null) {
            int i = index.GetInteger();
            if (i < 0 || i >= symbol.array.length) {
                ThrowArrayOutOfBounds(i);
            }
            symbol.array[i] = new Float(fval);
        }
        else {
            symbol.valObject = new Float(fval);
        }
    }
    public void PutDouble(double dval) {
        if (index != null) {
            int i = index.GetInteger();
            if (i < 0 || i >= symbol.array.length) {
                ThrowArrayOutOfBounds(i);
            }
            symbol.array[i] = new Double(dval);
        }
        else {
            symbol.valObject = new Double(dval);
        }
    }
    /**
     * The string is stored as given. Storing null makes a later GetString raise the
     * not-initialised error.
     */
    public void PutString(String sval) {
        if (index != null) {
            int i = index.GetInteger();
            if (i < 0 || i >= symbol.array.length) {
                ThrowArrayOutOfBounds(i);
            }
            symbol.array[i] = sval;
        }
        else {
            symbol.valObject = sval;
        }
    }

    /**
     * Returns the raw stored content with no conversion. A null is returned as-is rather than
     * raising an error.
     */
    public Object GetObject() {
        Object object;
        if (index != null) {
            int i = index.GetInteger();
            if (i < 0 || i >= symbol.array.length) {
                ThrowArrayOutOfBounds(i);
            }
            object = symbol.array[i];
        }
        else {
            object = symbol.valObject;
        }

        return object;
    }

    /**
     * Returns the live array, not a copy, for array-type symbols, and null for any other type.
     */
    public Object[] GetObjectArray() {
        Object[] objectArray;

        if (symbol.isArray()) {
            objectArray = symbol.array;
        }
        else {
            objectArray = null;
        }

        return objectArray;
    }

    /**
     * Any Number is narrowed through intValue. For example, a stored Double 2.9 reads as 2, and a
     * stored String raises Bad Operand.
     */
    public int GetInteger() {
        int ival = 0;

        Object object;
        if (index != null) {
            int i = index.GetInteger();
            if (i < 0 || i >= symbol.array.length) {
                ThrowArrayOutOfBounds(i);
            }
            object = symbol.array[i];
        }
        else {
            object = symbol.valObject;
        }

        // convert object value
        if (object instanceof Number) {
            ival = ((Number)object).intValue();
        }
        else if (object == null) {
            // A null slot or value means nothing has been stored there yet.
            ThrowVariableNotInitialised();
        }
        else {
            ThrowBadOperand();
        }

        return ival;
    }
    /**
     * Any Number is converted through longValue, so a stored Integer widens without loss.
     */
    public long GetLong() {
        long lval = 0L;

        Object object;
        if (index != null) {
            int i = index.GetInteger();
            if (i < 0 || i >= symbol.array.length) {
                ThrowArrayOutOfBounds(i);
            }
            object = symbol.array[i];
        }
        else {
            object = symbol.valObject;
        }

        // convert object value
        if (object instanceof Number) {
            lval = ((Number)object).longValue();
        }
        else if (object == null) {
            ThrowVariableNotInitialised();
        }
        else {
            ThrowBadOperand();
        }

        return lval;
    }
    /**
     * A stored Double or Long is narrowed through floatValue and may lose precision.
     */
    public float GetFloat() {
        float fval = 0.0f;

        Object object;
        if (index != null) {
            int i = index.GetInteger();
            if (i < 0 || i >= symbol.array.length) {
                ThrowArrayOutOfBounds(i);
            }
            object = symbol.array[i];
        }
        else {
            object = symbol.valObject;
        }

        // convert object value
        if (object instanceof Number) {
            fval = ((Number)object).floatValue();
        }
        else if (object == null) {
            ThrowVariableNotInitialised();
        }
        else {
            ThrowBadOperand();
        }

        return fval;
    }
    /**
     * Any Number is widened or converted through doubleValue.
     */
    public double GetDouble() {
        double dval = 0.0;

        Object object;
        if (index != null) {
            int i = index.GetInteger();
            if (i < 0 || i >= symbol.array.length) {
                ThrowArrayOutOfBounds(i);
            }
            object = symbol.array[i];
        }
        else {
            object = symbol.valObject;
        }

        // convert object value
        if (object instanceof Number) {
            dval = ((Number)object).doubleValue();
        }
        else if (object == null) {
            ThrowVariableNotInitialised();
        }
        else {
            ThrowBadOperand();
        }

        return dval;
    }
    /**
     * Only a stored String is accepted, and numbers are not converted to text. For example, after
     * PutInteger(3), GetString raises Bad Operand.
     */
    public String GetString() {
        String sval = null;

        Object object;
        if (index != null) {
            int i = index.GetInteger();
            if (i < 0 || i >= symbol.array.length) {
                ThrowArrayOutOfBounds(i);
            }
            object = symbol.array[i];
        }
        else {
            object = symbol.valObject;
        }

        // convert object value
        if (object instanceof String) {
            sval = (String)object;
        }
        else if (object == null) {
            ThrowVariableNotInitialised();
        }
        else {
            ThrowBadOperand();
        }

        return sval;
    }

}
