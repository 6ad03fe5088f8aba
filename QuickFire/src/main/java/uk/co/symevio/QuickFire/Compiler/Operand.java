/*
 * Base type for instruction operands, with defaults for every member. Each value getter and putter
 * throws a "Bad Operand" QuickFireRuntimeError carrying the operand's source offset, and each is*
 * predicate returns false. A subclass overrides only the kinds of access it supports, so any other
 * use fails at run time instead of at compile time. Subclasses must supply GetType and Print.
 */
package uk.co.symevio.QuickFire.Compiler;

import java.io.PrintStream;

public abstract class Operand {
    /**
     * Position in the source text that is reported in errors. It stays 0 when the no-argument
     * constructor is used.
     */
    int sourceOffset;

    boolean isArrayAccess() {
        return false;
    }

    boolean isNumericOperand() {
        return false;
    }
    boolean isStringOperand() {
        return false;
    }
    boolean isArgListOperand() {
        return false;
    }
    boolean isConstantOperand() {
        return false;
    }
    boolean isFunctionCallOperand() {
        return false;
    }
    boolean isSystemCallOperand() {
        return false;
    }
    abstract int GetType();
    abstract void Print(PrintStream stream);
    Symbol GetSymbol() {
        return null;
    }
    Operand GetIndex() {
        return null;
    }
    /**
     * Operands without a symbol report this fixed placeholder name.
     */
    String GetSymbolName() {
        return "unnamed";
    }
    ArgList GetArgList() {
        return null;
    }
    FunctionFrame GetFunctionFrame() {
        return null;
    }
    /**
     * The base class ignores the frame. Only subclasses that override this method record it.
     */
    void SetFunctionFrame(FunctionFrame functionFrame) {
    }
    void SetIndexOperand(Operand operand) {
    }

    Operand() {
    }

    Operand(int sourceOffset) {
        this.sourceOffset = sourceOffset;
    }

    /**
     * QuickFireRuntimeError extends Error, so callers need no throws clause and catch(Exception)
     * blocks do not catch it.
     */
    void ThrowBadOperand() {
        throw new QuickFireRuntimeError("Bad Operand", sourceOffset);
    }

    public void PutObject(Object object) {
        ThrowBadOperand();
    }
    public void PutObjectArray(Object[] objectArray) {
        ThrowBadOperand();
    }
    public void PutInteger(int ival) {
        ThrowBadOperand();
    }
    public void PutLong(long lval) {
        ThrowBadOperand();
    }
    public void PutFloat(float fval) {
        ThrowBadOperand();
    }
    public void PutDouble(double dval) {
        ThrowBadOperand();
    }
    public void PutString(String sval) {
        ThrowBadOperand();
    }

    public Object GetObject() {
        // ThrowBadOperand always throws, so this return and the ones in the other getters are
        // never reached. Java still needs them, because it cannot tell that the call never
        // returns.
        ThrowBadOperand();

        return null;
    }
    public Object[] GetObjectArray() {
        ThrowBadOperand();

        return null;
    }
    public int GetInteger() {
        ThrowBadOperand();

        return 0;
    }
    public long GetLong() {
        ThrowBadOperand();

        return 0;
    }
    public float GetFloat() {
        ThrowBadOperand();

        return 0.0f;
    }
    public double GetDouble() {
        ThrowBadOperand();

        return 0.0;
    }
    public String GetString() {
        ThrowBadOperand();

        return null;
    }

};
