/*
 * Compiler symbol record. Name, class (a SymbolClass code) and type (a SymbolType code) are fixed
 * at construction. Run-time storage sits beside them: valObject holds a scalar value and array
 * holds elements. backendObject is a slot that JvmData fills. owner links to the SymbolTable that
 * last added the symbol, and GetFunctionFrame reaches the enclosing frame through it.
 */
package uk.co.symevio.QuickFire.Compiler;

import java.io.PrintStream;
import java.util.Vector;

class Symbol {
    SymbolTable owner;         // owning symbol table
    FunctionFrame functionFrame;    // function stack frame
    Vector argList;         // function arg list
    private String symbolName;      // symbol name
    private int symbolClass;      // symbol classification e.g. variable
    private int symbolType;        // type e.g. int, float
    int ival;          // symbol value - integer
    long lval;         // symbol value - long
    float fval;        // symbol value - float
    double dval;       // symbol value - double
    String sval;       // symbol value - string
    Object symbolData;       // symbol specific data
    /**
     * -1 means no size has been set. Print shows 0 as "[]" and a positive size n as "[n]".
     */
    private int nelements;         // how many elements in arrays
    Object backendObject;

    Object valObject;
    Object[] array;

    Symbol(String symbolName, int symbolClass, int symbolType) {
        this.owner         = null;
        this.functionFrame = null;
        this.argList       = null;
        this.symbolName    = symbolName;
        this.symbolClass   = symbolClass;
        this.symbolType	= symbolType;
        this.symbolData    = null;
        this.nelements		= -1;
        this.backendObject = null;
        this.valObject = null;
        this.array = null;
    }

    /**
     * Only a positive size allocates storage, and a size of zero or less sets array to null. For
     * example, setArraySize(4) gives four null slots, which read as not initialised until they are
     * written.
     */
    void setArraySize(int nelements) {
        this.nelements = nelements;
        if (nelements > 0) {
            this.array = new Object[nelements];
        }
        else {
            this.array = null;
        }
    }
    int getArraySize() {
        return nelements;
    }
    /**
     * Decided by type alone, not by nelements. A symbol with an array type but no size set still
     * reports true.
     */
    boolean isArray() {
        switch (symbolType) {
            case SymbolType.INTEGER_ARRAY :
            case SymbolType.LONG_ARRAY :
            case SymbolType.FLOAT_ARRAY :
            case SymbolType.DOUBLE_ARRAY :
            case SymbolType.STRING_ARRAY :
                return true;
            default:
                return false;
        }
    }

    void Print(PrintStream stream) {
        // Only a constant of string type is printed in double quotes.
        if (symbolType == SymbolType.STRING && symbolClass == SymbolClass.CONSTANT) {
            stream.print("\"" + symbolName + "\"");
        }
        else {
            stream.print(symbolName);
        }
        if (nelements == 0) {
            stream.print("[]");
        }
        else if (nelements > 0) {
            stream.print("[" + nelements + "]");
        }
    }

    boolean isFunction() {
        return (symbolClass == SymbolClass.FUNCTION);
    }

    boolean isSyscall() {
        return (symbolClass == SymbolClass.SYSCALL);
    }

    void SetData(Object data) {
        symbolData = data;
    }

    Object GetData() {
        return symbolData;
    }

    /**
     * Goes through the owning table's owner. A symbol not yet added to a table, or one whose table
     * has no frame, yields null.
     */
    FunctionFrame GetFunctionFrame() {

        if (this.owner != null) {
            return this.owner.owner;
        }
        else {
            return null;
        }
    }

    String GetSymbolName() {
        return symbolName;
    }

    int GetSymbolClass() {
        return symbolClass;
    }
    int GetSymbolType() {
        return symbolType;
    }

};
